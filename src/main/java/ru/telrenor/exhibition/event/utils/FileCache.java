package ru.telrenor.exhibition.event.utils;

import android.content.Context;

import java.io.File;

/**
 * Downloaded files kept in the application's cache folder, one file per URL.
 */
public class FileCache {

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * The file for the URL, named by its hash code; it exists only once something was saved in it.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
