// Stand-in for xUtils 2 (not served here): loads pictures from http(s) URLs or files into ImageViews.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {
	private final Context context;
	private boolean diskCacheEnabled;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/** Only remembered: nothing is cached on disk. */
	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	/**
	 * Unlike xUtils, which caches bitmaps in memory and on disk, every call here starts a new
	 * thread and reads and decodes the image again.
	 */
	public void display(final ImageView view, final String uri, BitmapDisplayConfig config) {
		if (loadingImage != 0) view.setImageResource(loadingImage);
		final BitmapSize max = config == null ? null : config.getBitmapMaxSize();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					bmp = decode(read(uri), max);
				} catch (Exception e) {
					// shown as the failed image below
				}
				final Bitmap result = bmp;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) view.setImageBitmap(result);
						else if (loadFailedImage != 0) view.setImageResource(loadFailedImage);
					}
				});
			}
		}).start();
	}

	private static byte[] read(String uri) throws IOException {
		if (uri == null || uri.length() == 0) throw new IOException("no uri");
		String lower = uri.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) return HttpUtils.fetch(uri);
		String path = lower.startsWith("file:") ? Uri.parse(uri).getPath() : uri;
		return HttpUtils.readAll(new FileInputStream(path));
	}

	/** Decodes with the smallest power-of-two sample size that fits within max (if given). */
	private static Bitmap decode(byte[] data, BitmapSize max) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
			while ((opts.outWidth + sample - 1) / sample > max.getWidth()
					|| (opts.outHeight + sample - 1) / sample > max.getHeight()) sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
