/*
 * Shows a two-tab screen for the quest item, with a program list in one tab and a map in the
 * other, each built as a child fragment by a FragmentTabHost. Each tab title serves three
 * purposes: it is the tab spec id, the indicator's text and the indicator's tag, so
 * customizeIndicators can match the selected tab id against the tags. For participants, onStart
 * makes the activity's top-right container launch a ZXing QR scan. The scan result reaches
 * onActivityResult, which sends the scanned text to postQrRedeem and shows a progress dialog until
 * a hook runs. On success it shows the API message, and when the response names a poll it also
 * refreshes polls and opens that poll or the poll list.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.quest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.PollInfo;
import ru.telrenor.exhibition.event.model.UserRole;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.maps.MapViewFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.program.ProgramFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.voting.PollFormFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.voting.VotingsFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.exhibition.event.widget.TypefaceGetter;
import ru.telrenor.mea.eldorado2018.R;

public class QuestProgramTabFragment extends BaseItemFragment {

	/**
	 * Ordinals are the indexes into mIndicators and are passed as tabId to addTab; adding a
	 * constant grows that array automatically.
	 */
	public static enum TABS {
		programs_my, programs_map
	};

	private static int mItemName = R.string.item_quest;
	private static int mItemIcon = R.drawable.ic_menu_quest;
	private static int mItemIconSmall = R.drawable.ic_menu_quest_small;

	/**
	 * One indicator per TABS constant, filled by addTab at index tabId; entries stay null until
	 * createTabs runs.
	 */
	private TextView[] mIndicators = new TextView[TABS.values().length];

	/**
	 * Reads the quest flag from the event's content visibility settings; it is static so it can be
	 * checked before any instance exists.
	 */
	public static boolean isVisibleForUser() {
		return (getEventInfo().contentVisibility.getQuest());
	}

	public QuestProgramTabFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_program_tab,
				container, false);

		FragmentTabHost tabHost = (FragmentTabHost) rootView
				.findViewById(android.R.id.tabhost);

		createTabs(tabHost);

		return rootView;
	}

	private void createTabs(FragmentTabHost tabHost) {
		// setup must run before any addTab; tabcontent is the container for each tab's fragment,
		// and the child fragment manager makes those fragments children of this one.
		tabHost.setup(getActivity(), getChildFragmentManager(),
				android.R.id.tabcontent);
		tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		// The title string becomes the tab spec id, so two tabs with the same title would share an
		// id.
		addTab(tabHost, TABS.programs_my.ordinal(), getActivity().getString(
				R.string.item_quest), ProgramFragment.class);

		addTab(tabHost, TABS.programs_map.ordinal(),
				getString(R.string.partner_map), MapViewFragment.class);

        // Styles the first tab as selected at start, because the change listener is only attached
        // after the tabs are added.
        if (mIndicators[0]!=null)
        {
            customizeIndicators((String) mIndicators[0].getTag());
        }

		// Each switch passes the new tab's spec id, which is its title and so equals that
		// indicator's tag.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				customizeIndicators(tabId);
			}
		});
	}

	/**
	 * Both content classes receive identical arguments (program_type 1, map_position -1, hide_date
	 * true), whichever tab is being added.
	 */
	private void addTab(FragmentTabHost tabHost, int tabId, String tabTitle,
			Class contentClass) {
		Bundle bundle = new Bundle();
		bundle.putInt("program_type", 1);
		bundle.putInt("map_position", -1);
		bundle.putBoolean("hide_date", true);

		TextView title = (TextView) View.inflate(getActivity(),
				R.layout.program_tab, null);
		title.setText(tabTitle);
		// The tag holds the title so customizeIndicators can compare it with the tab id passed to
		// the change listener.
		title.setTag(tabTitle);
		mIndicators[tabId] = title;

		tabHost.addTab(tabHost.newTabSpec(tabTitle).setIndicator(title),
				contentClass, bundle);
	}

	/**
	 * Example: switching to the map tab passes the partner_map title, so that indicator gets
	 * MEDIUM and the quest indicator gets REGULAR; null slots are skipped.
	 */
	private void customizeIndicators(String currentTabId) {
		for (TextView indicator : mIndicators) {
			if (indicator != null) {
				if (indicator.getTag().equals(currentTabId)) {
					indicator.setTypeface(TypefaceGetter.getTypeface(
							getActivity(), TypefaceGetter.MEDIUM));
				} else {
					indicator.setTypeface(TypefaceGetter.getTypeface(
							getActivity(), TypefaceGetter.REGULAR));
				}
			}
		}
	}
	
	/**
	 * Supplies the top-right view; onStart attaches the scan click to the activity's
	 * top_right_custom_container rather than to this view directly.
	 */
	@Override
	public View getTopRightView(Activity activity) {
		return activity.getLayoutInflater().inflate(R.layout.qr_filter, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only participants get the scan click. This runs on every start, and setOnClickListener
		// replaces any listener set earlier.
		if (getUserInfo().me.role == UserRole.PARTICIPANT) {
			View v = getActivity().findViewById(R.id.top_right_custom_container);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performQrScan();
				}
			});
		}
	}
	
	void performQrScan() {
		// forSupportFragment routes the scan result back to this fragment's onActivityResult.
		IntentIntegrator.forSupportFragment(this).initiateScan();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult gives null for request codes that are not the integrator's; a
		// cancelled scan gives null contents. Both cases return early without calling the server.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

		Log.d("SBE/QR","RC:"+requestCode+":"+resultCode+":result:"+(result==null?result:result.getContents()));
		if (result == null || result.getContents() == null)
			return;

		// The dialog is final so both hooks can reach it; each hook dismisses it before showing
		// anything.
		final ProgressDialog mProgress = new ProgressDialog(getActivity());
		mProgress.setIndeterminate(true);
		mProgress.setMessage("Проверка кода");
		mProgress.show();
		ApiResponseRunnable successHook = new ApiResponseRunnable() {
			@Override
			public void run() {
				mProgress.dismiss();

				response.data.optJSONObject("data").optInt("points");
				// optInt falls back to 0 when the poll key is missing or not numeric, and 0 means
				// no linked poll. Example: {"poll":12} toasts and then opens poll 12, while
				// {"poll":0} only toasts.
				final int pollId = response.data.optJSONObject("data").optInt("poll",0);
				if (pollId != 0) {
					ViewUtils.createToastDialog(getActivity(), getApiMessage(), Toast.LENGTH_LONG).show();
                    // Refresh polls, then open the linked poll if it can still be answered
                    getApiService().getUpdateForPolls(new Runnable() {
                        @Override
                        public void run() {
                            PollFormFragment detailFragment = new PollFormFragment();
                            // The lookup runs after the poll refresh; an unknown, answered or
                            // closed poll sends the user to the VotingsFragment list instead.
                            PollInfo poll = getEventInfo().findPollById(pollId);
                            if (poll!=null && !poll.is_answered && !poll.isClosedState())
                            {
                                Bundle args = new Bundle();
                                args.putInt("poll_id", pollId);
                                detailFragment.setArguments(args);
                                ((SlidingMenuActivity) getActivity()).putContentOnTop(detailFragment);
                            }else {
                                ((SlidingMenuActivity) getActivity()).putContentOnTop(new VotingsFragment());
                            }
                        }
                    });

				}
				else
					ViewUtils.createToastDialog(getActivity(), getApiMessage(), Toast.LENGTH_LONG).show();
			}
		};

		ApiResponseRunnable failureHook = new ApiResponseRunnable() {
			@Override
			public void run() {
				mProgress.dismiss();
				ViewUtils.createToastDialog(getActivity(), getApiMessage(), Toast.LENGTH_LONG).show();
			}
		};
		
		// The scanned contents go unmodified to the redeem call along with both hooks.
		getApiService().postQrRedeem(result.getContents(), successHook, failureHook);
	}
	
	/**
	 * A static accessor, so the anonymous hooks reach the application's ApiService without holding
	 * a reference to it.
	 */
	public static ApiService getApiService() {
        return EventApplication.getInstance().getApiService();
    }
}
