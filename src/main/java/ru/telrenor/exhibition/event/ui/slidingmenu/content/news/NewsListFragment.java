/*
 * Builds the news screen by inflating one news_item row per entry of the event's news list into
 * the fragment_list container. Each row shows the title, the date formatted in Russian and the
 * extract. Each row's click listener keeps its own News, puts the post's full HTML in a Bundle
 * under "html" and asks the hosting SlidingMenuActivity to put a NewsFragment on top.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ru.telrenor.exhibition.event.model.News;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.Utils;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The news of the event: title, date and extract; a tap shows the post in full.
 */
public class NewsListFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_news;
	private static int mItemIcon = R.drawable.ic_menu_news;
	private static int mItemIconSmall = R.drawable.ic_menu_news_small;

	/**
	 * Static, so it needs no instance; the answer is the news flag of the event's content
	 * visibility.
	 */
	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getNews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View out = inflater.inflate(R.layout.fragment_list, container, false);
		ViewGroup list = (ViewGroup) out.findViewById(R.id.list);

		// One formatter serves every row. MMMM with the Russian locale spells the month out in
		// Russian. The zone is fixed to Utils.DEFAULT_TIMEZONE, so the shown times do not follow
		// the device's zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy, HH:mm", new Locale("ru"));
		dateFormat.setTimeZone(Utils.DEFAULT_TIMEZONE);

		for (final News news : getEventInfo().news) {
			View item = inflater.inflate(R.layout.news_item, list, false);
			((TextView) item.findViewById(R.id.news_title)).setText(news.getTitle());
			((TextView) item.findViewById(R.id.news_date)).setText(dateFormat.format(news.getDate()));
			((TextView) item.findViewById(R.id.news_extract)).setText(news.getExtract());
			// news is final, so each listener keeps the entry of its own row rather than the last
			// one in the loop.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					// The key must match the "html" argument that NewsFragment takes.
					b.putString("html", news.fullHtml());
					Fragment page = new NewsFragment();
					page.setArguments(b);
					((SlidingMenuActivity) getActivity()).putContentOnTop(page);
				}
			});
			list.addView(item);
		}
		return out;
	}
}
