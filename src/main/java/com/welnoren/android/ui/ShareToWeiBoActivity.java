/*
 * Runs one send through a small cycle. send checks the text and reads a token, then either opens
 * the sign-in page or posts on a worker thread. onActivityResult stores the returned token and
 * calls send again, and handler brings worker results back to the UI thread. type is set in
 * onCreate and chooses the service at every step; any value other than "Sina" or "QQ" is handled
 * as Renren. The Sina and Tencent posts are built here as multipart forms, while the Renren calls
 * go through Renre.
 */
package com.welnoren.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.net.NetManger;
import com.welnoren.android.util.Renre;
import com.welnoren.android.util.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares a text, and an image when there is one, to Sina Weibo ("Sina"), Tencent Weibo ("QQ") or
 * Renren ("sohu"). The extras: type, content (the text, shown for editing) and filePath (a local
 * image for Sina and QQ, an image address for Renren). Without a stored token for the service, send
 * first opens the service's sign-in page in WebViewActivity, which returns the callback address
 * with result code 1 (QQ), 2 (Sina) or 3 (Renren's pin); the token is stored, then the text is
 * posted.
 */
public class ShareToWeiBoActivity extends BaseActivity implements View.OnClickListener {
	/** The service of the share on screen; ShareUtil clears it before each launch. */
	public static String type;

	/**
	 * Sent as client_id in the sign-in address; Tencent's key is also sent as oauth_consumer_key
	 * in every post.
	 */
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	EditText contentText;
	ProgressBar progress;
	/**
	 * Stays null when the extra is absent, and post then sends the text alone.
	 */
	String filePath;

	/** what 1: Renren's token is stored, send; 2: posted; 3: the post failed; 4: sign-in failed. */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome ends a wait, so the bar is hidden before the case is chosen; in case
			// 1, send shows it again once it starts posting.
			progress.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				// After Renren's sign-in, send runs again from the start, so the newly stored
				// token is read the usual way.
				send();
				break;
			case 2:
				Toast.makeText(ShareToWeiBoActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				// Only success closes the screen; a failure keeps the text in place for another
				// try.
				finish();
				break;
			case 3:
				Toast.makeText(ShareToWeiBoActivity.this, "分享失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(ShareToWeiBoActivity.this, "授权失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharetoweibo);
		// Set before anything else runs, since readToken, authorizeUrl and post all branch on it;
		// being static, it is shared with every other instance.
		type = getIntent().getStringExtra("type");
		filePath = getIntent().getStringExtra("filePath");
		contentText = (EditText) findViewById(R.id.contentText);
		contentText.setText(getIntent().getStringExtra("content"));
		progress = (ProgressBar) findViewById(R.id.progress);
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send) {
			send();
		}
	}

	private void send() {
		final String content = contentText.getText().toString();
		// Text that is blank or only spaces stops here, before any sign-in or network call.
		if (content.trim().length() == 0) {
			Toast.makeText(this, "请输入分享内容", Toast.LENGTH_SHORT).show();
			return;
		}
		final String[] token = readToken();
		// With no token, sign-in opens and send returns; onActivityResult calls send again once
		// the token is stored, so the user need not press send twice.
		if (token == null) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", authorizeUrl());
			// onActivityResult tells the services apart by the result code that WebViewActivity
			// returns, not by this request code.
			startActivityForResult(intent, 0);
			return;
		}
		progress.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// post runs on the worker because it blocks on the network; its true or false
				// becomes message 2 or 3.
				handler.sendEmptyMessage(post(content, token) ? 2 : 3);
			}
		}).start();
	}

	/** The stored token of the service, with Sina's expiry or Tencent's openid; null when none. */
	private String[] readToken() {
		if ("Sina".equals(type)) {
			return SpUtil.readSinaToken(this);
		} else if ("QQ".equals(type)) {
			return SpUtil.readQQToken(this);
		}
		String token = SpUtil.readsohuToken(this);
		// Renren's single token is wrapped in a one-element array so that post can read token[0]
		// for every service.
		return token == null ? null : new String[] { token };
	}

	private String authorizeUrl() {
		try {
			// Sina and Tencent use response_type=token, so the token comes back in the callback
			// address itself; the redirect address is encoded because it sits inside a query.
			if ("Sina".equals(type)) {
				return "https://api.weibo.com/oauth2/authorize?client_id=" + SINA_APP_KEY + "&response_type=token&display=mobile&redirect_uri="
						+ URLEncoder.encode("weiboandroidsdk://TimeLineActivity", "UTF-8");
			} else if ("QQ".equals(type)) {
				return "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + QQ_APP_KEY + "&response_type=token&redirect_uri="
						+ URLEncoder.encode("qweibo4android://oauthactivity", "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any type other than Sina or QQ gets Renren's pin sign-in address.
		return Renre.reqPin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sign-in that returns no data stores nothing and posts nothing.
		if (data == null || data.getData() == null) {
			return;
		}
		Uri callback = data.getData();
		switch (resultCode) {
		case 1:
			// The token sits in the callback's query; getQueryParameter gives null for a missing
			// parameter, and that null is passed on as it is.
			SpUtil.saveQQToken(this, callback.getQueryParameter("access_token"), callback.getQueryParameter("openid"));
			send();
			break;
		case 2:
			SpUtil.saveSinaToken(this, callback.getQueryParameter("access_token"), callback.getQueryParameter("expires_in"));
			send();
			break;
		case 3:
			// Renren returns a code that still has to be exchanged for a token over the network,
			// so the exchange runs on a worker and reports through handler: 1 sends, 4 shows the
			// sign-in failure.
			final String pin = callback.getQueryParameter("code");
			progress.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						SpUtil.savesohuToken(ShareToWeiBoActivity.this, Renre.getToken(pin), pin);
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/** Posts the text, and the image of filePath when there is one, with the stored token. */
	private boolean post(String content, String[] token) {
		// The Renren post counts as a success whenever Renre.update returns.
		if (!"Sina".equals(type) && !"QQ".equals(type)) {
			Renre.update(content, token[0], filePath);
			return true;
		}
		// A filePath naming a missing file is dropped, so the post falls back to the text-only
		// endpoint instead of failing.
		File pic = filePath == null ? null : new File(filePath);
		if (pic != null && !pic.exists()) {
			pic = null;
		}
		// LinkedHashMap keeps insertion order, so access_token is always the first part of the
		// form.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String url;
		fields.put("access_token", token[0]);
		if ("Sina".equals(type)) {
			fields.put("status", content);
			// Sina uses one endpoint for text alone and another for text with a picture; Tencent
			// below does the same.
			url = pic == null ? "https://api.weibo.com/2/statuses/update.json" : "https://api.weibo.com/2/statuses/upload.json";
		} else {
			// Besides the token, Tencent needs the app key and the openid stored with the token;
			// format asks for a JSON reply.
			fields.put("oauth_consumer_key", QQ_APP_KEY);
			fields.put("openid", token[1]);
			fields.put("format", "json");
			fields.put("content", content);
			url = pic == null ? "https://open.t.qq.com/api/t/add" : "https://open.t.qq.com/api/t/add_pic";
		}
		// The timestamp makes it unlikely that the boundary appears inside the text or image
		// bytes, where it would end a part early.
		String boundary = "----share" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// Each field becomes one part: the boundary line, its Content-Disposition header, a
			// blank line, the UTF-8 value and a CRLF.
			write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
		}
		if (pic != null) {
			// The picture goes last, as the part named "pic", carrying the file's name and the raw
			// bytes that Renre.getBytesFromFile reads.
			write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + pic.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			byte[] image = Renre.getBytesFromFile(filePath);
			body.write(image, 0, image.length);
			write(body, "\r\n");
		}
		// The closing boundary carries a trailing "--" to end the form.
		write(body, "--" + boundary + "--\r\n");
		// Success means only that the server answered with a non-error status; the reply body is
		// never checked for an API error code.
		return NetManger.request(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()) != null;
	}

	private static void write(ByteArrayOutputStream body, String text) {
		// Encoding as UTF-8 keeps Chinese text intact, and ByteArrayOutputStream.write throws no
		// IOException, so no try is needed.
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		body.write(bytes, 0, bytes.length);
	}
}
