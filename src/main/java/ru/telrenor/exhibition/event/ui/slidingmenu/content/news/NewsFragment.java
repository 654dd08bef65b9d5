package ru.telrenor.exhibition.event.ui.slidingmenu.content.news;

import ru.telrenor.exhibition.event.ui.base.HtmlPageFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * One news post in full (argument "html").
 */
public class NewsFragment extends HtmlPageFragment {

	private static int mItemName = R.string.item_news;
}
