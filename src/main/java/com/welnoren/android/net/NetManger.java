/*
 * Every call blocks until the reply is read or a timeout fires. doGet and doPost build their
 * request and both end in request, which opens one HttpURLConnection, writes a body only for a
 * POST and reads the whole reply into memory as raw bytes. The two text helpers then turn those
 * bytes into UTF-8 strings.
 */
package com.welnoren.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP calls of the app. The replies are read as UTF-8 text; every failure, a refused connection
 * or an HTTP error alike, gives null, so callers only check for null.
 */
public class NetManger {

	public static boolean checkNetWork(Context context) {
		// A connected active network gives true even if the servers do not answer; no active
		// network gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String doGet(String url) {
		byte[] body = request(url, null, null);
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	/** Sends params (none when null) as a UTF-8 form. */
	public static String doPost(String url, Map<String, String> params) {
		StringBuilder form = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Each key and value is URL-encoded as UTF-8 and joined with "&", so {a: "x
					// y", b: "1"} becomes "a=x+y&b=1"; a null key or value makes encode throw, and
					// the whole call gives null.
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			return null;
		}
		// A null or empty params map still sends a POST with an empty body, because request
		// chooses the method by content being non-null, not by its length.
		byte[] body = request(url, "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes(StandardCharsets.UTF_8));
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	/** The reply's body to a GET when content is null, else to a POST of content; null on failure. */
	public static byte[] request(String url, String contentType, byte[] content) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 10 s and each read may wait up to 20 s; a timeout throws,
			// so the call returns null.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (content != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(content);
				out.close();
			}
			// getInputStream throws for an HTTP status of 400 or more, which is how an error reply
			// becomes null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4 KB at a time until the end of the stream, so the whole body is held in
			// memory before it is returned.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
