/*
 * Maps the integer typeface codes read by the Event widgets to font files under the assets fonts
 * folder. Each loaded Typeface is kept in a static map keyed by file name, so widgets asking for
 * the same code share one instance.
 */
package ru.telrenor.exhibition.event.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceGetter {
	public static final int NOT_DEFINED = 0;
	public static final int LIGHT 		= 1;
	public static final int REGULAR 	= 2;
	public static final int MEDIUM 		= 3;
	public static final int ITALIC 		= 4;
	
	private static final String NOT_DEFINED_NAME= null;
	private static final String LIGHT_NAME 		= "gotlight.ttf";
	private static final String REGULAR_NAME 	= "gotregular.ttf";
	private static final String MEDIUM_NAME 	= "gotmedium.ttf";
	private static final String ITALIC_NAME		= "gotitalic.ttf";
	
	private static final String ASSETS_SUB_PATH = "fonts/";
	
	static HashMap<String, Typeface> cachedTypeface = new HashMap<>();

    /**
     * For example, REGULAR (2) selects gotregular.ttf. The first call loads fonts/gotregular.ttf
     * from assets and stores it under that name, and later calls return the stored instance.
     * NOT_DEFINED or any unknown code leaves the name null and returns null.
     */
    public static Typeface getTypeface(Context context, int type) {
		String fileName = NOT_DEFINED_NAME;
		switch (type) {
			case NOT_DEFINED :
				break;
			case LIGHT :
				fileName = LIGHT_NAME;
				break;
			case REGULAR :
				fileName = REGULAR_NAME;
				break;
			case MEDIUM :
				fileName = MEDIUM_NAME;
				break;
			case ITALIC :
				fileName = ITALIC_NAME;
				break;
			default :
				break;
		}
		
		Typeface cached = null;
		if (fileName != null) {
			cached = cachedTypeface.get(fileName);
			if (cached == null)	{
				cached = Typeface.createFromAsset(context.getAssets(), ASSETS_SUB_PATH + fileName);
				cachedTypeface.put(fileName, cached);
			}
		}
		
		return cached;
	}
}
