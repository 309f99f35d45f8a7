/*
 * display sets the placeholder, records in wantedUrls which url the view now wants, and hands the
 * loading to ThreadUtils. load reuses or downloads the file under cacheDir, then decodes and
 * optionally scales it. The bitmap is posted to the main thread and shown only if the view still
 * wants that url.
 */
package com.drasatro.common.utils.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.drasatro.common.utils.HashUtils;
import com.drasatro.common.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import app.cache.CacheConfig;

/**
 * Shows a placeholder at once, then the image from the url, downloaded on a worker thread and
 * cached per cache type under the url and its etag.
 */
public class ImageLoader {

	/** The url each view waits for; used on the main thread only. */
	private static final Map<ImageView, String> wantedUrls = new WeakHashMap<ImageView, String>();

	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, CacheConfig.CacheType cacheType) {
		// Each cache type gets its own folder: HEAD_CACHE gives the folder img_head_cache.
		cacheDir = new File(context.getCacheDir(), "img_" + cacheType.name().toLowerCase(Locale.US));
	}

	/**
	 * This is an inner class, so it is created through a loader instance: loader.new
	 * LoadOptions(...).
	 */
	public class LoadOptions {
		final int placeholderRes;
		final int width;
		final int height;
		final String etag;

		/** A width or height of 0 or less keeps the image's own size. */
		public LoadOptions(int placeholderRes, int width, int height, String etag) {
			this.placeholderRes = placeholderRes;
			this.width = width;
			this.height = height;
			// A null etag becomes empty, which makes load download the image again every time.
			this.etag = etag == null ? "" : etag;
		}
	}

	public void display(final String url, final ImageView view, final LoadOptions options) {
		if (options.placeholderRes != 0) {
			view.setImageResource(options.placeholderRes);
		}
		if (TextUtils.isEmpty(url)) {
			// Removing the entry makes any load still running for this view discard its result.
			wantedUrls.remove(view);
			return;
		}
		wantedUrls.put(view, url);
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, options);
				if (bitmap == null) {
					return;
				}
				// Views may only be touched on the main thread, so the bitmap is handed over
				// through the main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A view rebound to another url in the meantime holds a different entry,
						// so the stale bitmap is dropped.
						if (url.equals(wantedUrls.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** A cached file is reused only for a non-empty etag; null on any failure. */
	private Bitmap load(String url, LoadOptions options) {
		try {
			// The file name is the HashUtils.md5 of url and etag together, so a new etag gives a
			// new file.
			File file = new File(cacheDir, HashUtils.md5(url + "#" + options.etag));
			if (options.etag.length() == 0 || !file.isFile()) {
				download(url, file);
			}
			InputStream in = new FileInputStream(file);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap != null && options.width > 0 && options.height > 0) {
				// Scales to exactly width by height, ignoring the aspect ratio.
				bitmap = Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
			}
			return bitmap;
		} catch (Exception e) {
			// Any failure, from the network to decoding, gives null, and display then leaves the
			// placeholder in place.
			return null;
		}
	}

	private void download(String url, File file) throws IOException {
		cacheDir.mkdirs();
		// Writing to a temp file and then renaming means a half-finished download never carries
		// the cache name.
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Only 200 is accepted; any other final status throws.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!temp.renameTo(file)) {
			throw new IOException("cannot store " + file);
		}
	}
}
