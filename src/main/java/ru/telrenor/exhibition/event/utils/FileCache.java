// TODO #3: on-disk cache of downloaded files, keyed by URL
package ru.telrenor.exhibition.event.utils;

import android.content.Context;

import java.io.File;

public class FileCache {

	public FileCache(Context context) {
	}

	public File getFile(String url) {
		return null;
	}
}
