/*
 * Hosts the networking section as two tabs in a FragmentTabHost of child fragments: the QR code
 * screen and the connected-participants list. Each tab's indicator is stored in mIndicators at its
 * enum ordinal and tagged with its title, which is also the tab id. This lets the change listener
 * give the selected title the medium typeface and the others the regular one. Clicking the
 * activity's top-right container starts a ZXing scan, and a scanned code is posted to the API. The
 * reply's total is then written into the QR tab's network count.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.networking;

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
import ru.telrenor.exhibition.event.model.UserRole;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.exhibition.event.widget.TypefaceGetter;
import ru.telrenor.mea.eldorado2018.R;

public class NetworkingTabFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_networking;
	private static int mItemIcon = R.drawable.ic_menu_networking;
	private static int mItemIconSmall = R.drawable.ic_menu_networking_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getQuest() && getUserInfo().me.role != UserRole.CURATOR;
	}

	public enum TABS {
		networking_qr, networking_contacts
	};

	/**
	 * Holds one slot per TABS value, filled by addTab at the tab's ordinal; a slot stays null
	 * until its tab is added.
	 */
	private TextView mIndicators[] = new TextView[TABS.values().length];

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_program_tab, container, false);
		FragmentTabHost tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
		createTabs(tabHost);
		return rootView;
	}

	private void createTabs(FragmentTabHost tabHost) {
		tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
		tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		addTab(tabHost, TABS.networking_qr.ordinal(), getActivity().getString(R.string.my_net_qr), NetworkingQRFragment.class);
		addTab(tabHost, TABS.networking_contacts.ordinal(), getString(R.string.my_net_contacts), NetworkedParticipantsFragment.class);

		// Styles the first tab as selected at setup, because the change listener is registered
		// only after the tabs are added.
		if (mIndicators[0] != null)
			customizeIndicators((String) mIndicators[0].getTag());

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				customizeIndicators(tabId);
			}
		});
	}

	/**
	 * Every tab receives the same argument bundle, whatever its class. The title serves as both
	 * the indicator's tag and the tab spec id, so tab titles must differ.
	 */
	private void addTab(FragmentTabHost tabHost, int tabId, String tabTitle, Class contentClass) {
		Bundle bundle = new Bundle();
		bundle.putInt("program_type", 1);
		bundle.putInt("map_position", 0);
		bundle.putBoolean("hide_date", true);

		TextView title = (TextView) View.inflate(getActivity(), R.layout.program_tab, null);
		title.setText(tabTitle);
		title.setTag(tabTitle);
		mIndicators[tabId] = title;
		tabHost.addTab(tabHost.newTabSpec(tabTitle).setIndicator(title), contentClass, bundle);
	}

	private void customizeIndicators(String currentTabId) {
		for (TextView indicator : mIndicators) {

			if (indicator != null) {
				// Matches by tag because onTabChanged delivers the tab spec id, which addTab set
				// to the same title string.
				if (indicator.getTag().equals(currentTabId)) {
					indicator.setTypeface(TypefaceGetter.getTypeface(getActivity(), TypefaceGetter.MEDIUM));
				} else {
					indicator.setTypeface(TypefaceGetter.getTypeface(getActivity(), TypefaceGetter.REGULAR));
				}
			}
		}
	}

	public View getTopRightView(Activity activity) {
		return activity.getLayoutInflater().inflate(R.layout.qr_filter, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Looked up in the activity rather than in this fragment's view; the listener is set again
		// on every start.
		View v = getActivity().findViewById(R.id.top_right_custom_container);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performQrScan();
			}
		});
	}

	void performQrScan() {
		IntentIntegrator.forSupportFragment(this).initiateScan();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult gives null for request codes that are not the scanner's, and
		// contents are null when the scan is cancelled. Only a result with contents is sent to the
		// server.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		Log.d("SBE/QR", "RC:" + requestCode + ":" + resultCode + ":result:"
				+ (result == null ? result : result.getContents()));
		if (result != null && result.getContents() != null) {

			// Declared final so that both hooks can dismiss it, whichever way the request ends.
			final ProgressDialog mProgress = new ProgressDialog(getActivity());
			mProgress.setIndeterminate(true);
			mProgress.setMessage("Проверка кода");
			mProgress.show();

			ApiResponseRunnable successHook = new ApiResponseRunnable() {

				@Override
				public void run() {
					mProgress.dismiss();
					ViewUtils.createToastDialog(getActivity(), getApiMessage(), Toast.LENGTH_LONG).show();
					// Reads data.total from the response, defaulting to 0. The count view is found
					// through the activity and exists only while the QR tab's layout is attached.
					int total = response.data.optJSONObject("data").optInt("total", 0);
					View tv = getActivity().findViewById(R.id.my_total_network);
					if (tv != null) {
						((TextView) tv).setText(String.valueOf(total));
					}
				}
			};

			ApiResponseRunnable failureHook = new ApiResponseRunnable() {

				@Override
				public void run() {
					mProgress.dismiss();
					ViewUtils.createToastDialog(getActivity(), getApiMessage(), Toast.LENGTH_LONG).show();
				}
			};
			getApiService().postQrConnect(result.getContents(), successHook, failureHook);
		}
	}

	/**
	 * Static accessor for the application's shared ApiService, used by onActivityResult.
	 */
	public static ApiService getApiService() {
		return EventApplication.getInstance().getApiService();
	}
}
