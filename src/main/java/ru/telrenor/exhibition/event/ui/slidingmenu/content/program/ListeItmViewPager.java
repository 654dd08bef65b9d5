// TODO #4: view pager for a program row, sized to its content
package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ListeItmViewPager extends ViewPager {

	public ListeItmViewPager(Context context) {
		super(context);
	}

	public ListeItmViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
