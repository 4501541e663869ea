/*
 * Serves bitmaps from a file cache first and from the network second, with one cache file per
 * image address. loadDrawable decides on the calling thread: a hit returns at once, and a miss
 * hands the same File to loadImageFromUrl on a worker thread. mainHandler then carries the result
 * back to the main looper, so a callback may touch views directly.
 */
package com.welnoren.android.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.welnoren.android.net.NetManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads images off the main thread. An image already kept as a file is returned at once; otherwise
 * loadDrawable returns null, fetches the image on a new thread, keeps the file at
 * APIContants.imageCachePath + the name PicDetailActivity.getFileName builds (the parent folder
 * without a trailing "/mobile", then the file name) and reports the bitmap, or null on failure, to the
 * callback on the main thread.
 */
public class AsyncImageLoader {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	public static Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		final File file = new File(APIContants.imageCachePath + getFileName(imageUrl));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that exists but does not decode falls through to a fresh download, which
			// rewrites it when the new bytes decode.
			if (bitmap != null) {
				return bitmap;
			}
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl, file);
				mainHandler.post(new Runnable() {
					public void run() {
						imageCallback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		}).start();
		// A null return only means the image comes later through imageCallback, where a null
		// bitmap means the download or decode failed.
		return null;
	}

	/** Fetches the image, keeps its bytes in file and decodes them; null when any step fails. */
	private static Bitmap loadImageFromUrl(String imageUrl, File file) {
		byte[] data = NetManger.request(imageUrl, null, null);
		// Bytes that do not decode are not written, so only decodable replies are saved as cache
		// files.
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null) {
			try {
				// mkdirs creates the cache folder on the first save; a write error is only logged,
				// and the decoded bitmap is still returned.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/** "h/pics/mobile/c_F.jpg" gives "picsc_F.jpg", as PicDetailActivity names its share file. */
	private static String getFileName(String url) {
		// Without "/mobile", "h/a/b.png" gives the folder "h/a" and the name "ab.png"; a url with
		// no "/" makes lastIndexOf return -1 and substring throw.
		String folder = url.substring(0, url.lastIndexOf("/"));
		if (folder.lastIndexOf("/mobile") != -1) {
			folder = folder.substring(0, folder.lastIndexOf("/mobile"));
		}
		return folder.substring(folder.lastIndexOf("/") + 1) + url.substring(url.lastIndexOf("/") + 1);
	}
}
