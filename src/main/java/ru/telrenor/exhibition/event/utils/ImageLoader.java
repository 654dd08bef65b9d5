package ru.telrenor.exhibition.event.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the net in ImageViews: the placeholder first, then the image, loaded in the
 * background through a memory cache and the FileCache on disk. The image is set only while the
 * view's tag still holds its URL (callers set the tag), as a view may be reused for another URL.
 */
public class ImageLoader {

	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final FileCache fileCache;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(String url, int stubId, ImageView imageView) {
		DisplayImage(url, stubId, imageView, null);
	}

	/**
	 * The scale type, when not null, is set with the image.
	 */
	public void DisplayImage(final String url, int stubId, final ImageView imageView, final ImageView.ScaleType scaleType) {
		imageView.setImageResource(stubId);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							if (scaleType != null) {
								imageView.setScaleType(scaleType);
							}
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * From memory, else from the file cache, else downloaded into it. Null when that fails.
	 */
	private Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		File f = fileCache.getFile(url);
		try {
			if (!f.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				try {
					Utils.CopyStream(is, os);
				} finally {
					os.close();
					is.close();
					conn.disconnect();
				}
			}
			bitmap = BitmapFactory.decodeFile(f.getPath());
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		} catch (Exception e) {
			Log.e("SBE/ImageLoader", "Cannot load " + url, e);
			f.delete(); // a partial download is not kept as the cached image
		}
		return bitmap;
	}
}
