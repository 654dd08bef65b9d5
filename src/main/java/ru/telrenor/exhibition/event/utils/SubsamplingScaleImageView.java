// TODO #3: zoomable map image view that loads a large image from a file
package ru.telrenor.exhibition.event.utils;

import android.content.Context;
import android.util.AttributeSet;

public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

	public SubsamplingScaleImageView(Context context) {
		super(context);
	}

	public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFile(String path) {
	}
}
