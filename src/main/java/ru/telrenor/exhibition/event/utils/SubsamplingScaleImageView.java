/*
 * Subclass of the library's zoomable large-image view that adds setImageFile, which hands a file
 * path to the library as a URI image source.
 */
package ru.telrenor.exhibition.event.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;

/**
 * A zoomable view for large images, shown from a file.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

	public SubsamplingScaleImageView(Context context) {
		super(context);
	}

	public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFile(String path) {
		setImage(ImageSource.uri(path));
	}
}
