package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.model.ViewableScheduleItem;
import ru.telrenor.exhibition.event.ui.alerts.MyScheduledReceiver;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The pages of a program row: its report, or the parallel reports of its slot. Each page shows
 * title, time and place with the favourite mark; a tap on the page opens the report when
 * openReport, a tap on the mark goes to the OnFavoriteChangeListener.
 */
public class ListItemPagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<ViewableScheduleItem> mItems;
	private final int mCount;
	private final boolean mOpenReport;
	private boolean mZeroPadding;
	private boolean mNeedDate;
	private int mLayout = R.layout.report_header_item;
	private ProgramListAdapter.OnFavoriteChangeListener mListener;

	/**
	 * current is the row's item as the caller holds it; the pages come from item alone.
	 */
	public ListItemPagerAdapter(Context context, ViewableScheduleItem item, int count, boolean openReport,
			ViewableScheduleItem current) {
		mContext = context;
		mItems = item.items != null ? item.items : Collections.singletonList(item);
		mCount = count;
		mOpenReport = openReport;
	}

	public void setmZeroPadding(boolean zeroPadding) {
		mZeroPadding = zeroPadding;
	}

	public void setNeedDate(boolean needDate) {
		mNeedDate = needDate;
	}

	public void setLayout(int layout) {
		mLayout = layout;
	}

	public void setOnFavoriteChangeListener(ProgramListAdapter.OnFavoriteChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the state of the mark's item again and sets or cancels its reminder.
	 */
	public void updateAdapter(View v) {
		ViewableScheduleItem item = (ViewableScheduleItem) v.getTag();
		((TextView) v).setText(item.isSelected() ? "★" : "☆");
		MyScheduledReceiver.setReminder(mContext, item);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ViewableScheduleItem item = mItems.get(position);
		ReportInfo report = item.report;
		View page = View.inflate(mContext, mLayout, null);
		if (mZeroPadding) {
			page.setPadding(0, 0, 0, 0);
		}
		((TextView) page.findViewById(R.id.report_title)).setText(report.title);
		((TextView) page.findViewById(R.id.report_time)).setText(mNeedDate ? report.getFullDate() : report.getTimeInterval());
		((TextView) page.findViewById(R.id.report_place)).setText(report.place);
		TextView mark = (TextView) page.findViewById(R.id.favorite);
		mark.setTag(item);
		mark.setText(item.isSelected() ? "★" : "☆");
		mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onFavoriteChanged(ListItemPagerAdapter.this, v);
				}
			}
		});
		if (mOpenReport) {
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgramListAdapter.openReport((Activity) mContext, item.report);
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
