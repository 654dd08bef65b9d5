// TODO #3: asynchronous image loader with memory and file cache for ImageViews
package ru.telrenor.exhibition.event.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, int stubId, ImageView imageView) {
	}

	public void DisplayImage(String url, int stubId, ImageView imageView, ImageView.ScaleType scaleType) {
	}
}
