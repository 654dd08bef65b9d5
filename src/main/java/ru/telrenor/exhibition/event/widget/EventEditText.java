/*
 * Sets the font of an EditText from the typeface attribute of the EventTextView styleable declared
 * in layout XML. After EditText's own setup, init reads that value and passes it to
 * TypefaceGetter, whose cache is shared with the other Event widgets.
 */
package ru.telrenor.exhibition.event.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import ru.telrenor.mea.eldorado2018.R;

public class EventEditText extends EditText {

	public EventEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public EventEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EventEditText(Context context) {
		super(context);
		// With no AttributeSet there is nothing to read, so the field keeps its default font.
		init(null);
	}

	private void init(AttributeSet attrs) {
		if (isInEditMode())
			return;
		
		if (attrs != null) {
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.EventTextView);
			int type = attributes.getInt(R.styleable.EventTextView_typeface, TypefaceGetter.NOT_DEFINED);
			Typeface typeface = TypefaceGetter.getTypeface(getContext(), type);
			if (typeface != null)
				setTypeface(typeface);
			
			attributes.recycle();
		}
	}	
}
