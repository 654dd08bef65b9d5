/*
 * Shows one report: a header pager with favorite and registration toggles, above a tab host of
 * child fragments for the report's experts, grades, materials, notes and polls. onCreateView reads
 * report_id and is_service, builds the tabs, then binds the header to the current program's
 * schedule item or to one built from the report. A header toggle goes to onFavoriteChangedHelper,
 * which either registers or unregisters through the API behind a blocking progress dialog, or
 * flips the favorite locally and posts the favourites list. Tab titles double as tab ids and
 * indicator tags, which the context menu uses to switch tabs and restyle indicators; the menu can
 * also hand the report to a calendar app.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ConferenceInfo;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.model.ContentVisibility;
import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.model.ViewableLists;
import ru.telrenor.exhibition.event.model.ViewableScheduleItem;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.exhibition.event.service.NetworkUtil;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.program.ListItemPagerAdapter;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.program.ListItemViewPager;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.program.ProgramListAdapter;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.exhibition.event.widget.TypefaceGetter;
import ru.telrenor.mea.eldorado2018.R;

// Report header with tabs; is_service hides the marks, notes and polls tabs
public class ReportTabFragment extends BaseItemFragment {

    /**
     * Ordinals index mIndicators, so experts is slot 1. No tab is added for description, so its
     * slot stays null.
     */
    public enum TABS {description, experts, marks, materials, notes, polls};
    /**
     * Holds each added tab's indicator by TABS ordinal; slots of skipped tabs stay null, which
     * customizeIndicators allows for.
     */
    private TextView[] mIndicators = new TextView[TABS.values().length];

    private static int mItemName = R.string.report;

    private boolean mIsService;
    private ReportInfo mReport;

    ListItemViewPager reportHeader;
    ViewableScheduleItem mReportItem;

    /**
     * Static, so it can be asked before any instance exists; it reflects only the event's program
     * visibility flag.
     */
    public static boolean isVisibleForUser() {
        return getEventInfo().contentVisibility.getProgram();
    }

    /**
     * Assigned in onCreateView and used later by the tab-building code and the context menu
     * handler to switch tabs.
     */
    FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_report_tab, null);

        int report_id = getArguments().getInt("report_id");
        // Read before createTabs runs, because the tab choices consult it; an absent key gives
        // false.
        mIsService = getArguments().getBoolean("is_service");
        mReport = EventApplication.getInstance().getEventInfo().findReportById(report_id);


        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // Building the tabs also fills mIndicators and the has_materials and has_votes fields.
        createTabs(tabHost);

        reportHeader = new ListItemViewPager(getActivity());

        boolean isPersonal = EventApplication.getInstance().getEventInfo().isPersonal(report_id);


        // The current program's item for this report is preferred. A standalone item is built from
        // the report and its personal flag only when the program has none, and the header toggles
        // later change whichever object is used here.
        mReportItem = getEventInfo().programsCurrent.findByReportId(mReport);
        if(mReportItem == null) {
            mReportItem = ViewableLists.reportToViewableScheduleItem(mReport, isPersonal);
        }

        ListItemViewPager viewPagerContainer = (ListItemViewPager) rootView.findViewById(R.id.viewPagerContainer);
        final ListItemPagerAdapter listItemPagerAdapter = new ListItemPagerAdapter(getActivity(), mReportItem, 1, false, mReportItem);
        listItemPagerAdapter.setmZeroPadding(true);
        listItemPagerAdapter.setNeedDate(true);
        listItemPagerAdapter.setLayout(R.layout.report_header_item);

        viewPagerContainer.setAdapter(listItemPagerAdapter);

        viewPagerContainer.setCurrentItem(0);
        viewPagerContainer.setOffscreenPageLimit(0);
        // Header toggles arrive here with the tapped view, whose tag holds the schedule item.
        listItemPagerAdapter.setOnFavoriteChangeListener(
                new ProgramListAdapter.OnFavoriteChangeListener() {
                    @Override
                    public void onFavoriteChanged(ListItemPagerAdapter listItemPagerAdapter, View v) {
                        onFavoriteChangedHelper(listItemPagerAdapter, v);
                    }
                });
        return rootView;
    }

    private void onFavoriteChangedHelper(final ListItemPagerAdapter listItemPagerAdapter, final View v) {
        // The item comes from the view tag, not from mReportItem, so it is whatever the adapter
        // bound to that view.
        final ViewableScheduleItem item = (ViewableScheduleItem) v.getTag();
        // A tap on an unavailable item does nothing.
        if (item.is_available) {
            ConferenceInfo info = EventApplication.getInstance().getEventInfo();
            // Built before any flag is flipped and given the item itself; only the plain favorite
            // branch at the end posts it.
            final ArrayList<Integer> favouritesList = ProgramListAdapter.getFavouritesList(
                    info.programsCurrent.mViewableSchedule, info.programsCurrent.mViewableSessions, item);
            final ApiService apiService = ((SlidingMenuActivity) getActivity()).getApiService();

            // A registration_mode other than null or none means server registration. It needs a
            // network, a non-guest user and enabled report registration, and a closed mode ends
            // without any message.
            if (item.registration_mode != null && !"none".equals(item.registration_mode)) {
                if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    ViewUtils.createToastDialog(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
                    return;
                }

                ContactInfo me = EventApplication.getInstance().getUserInfo().me;
                if (me.isGuest() || !getEventInfo().contentVisibility.getReportRegistration()) {
                    ViewUtils.createToastDialog(getActivity(), getString(R.string.login_or_register), Toast.LENGTH_LONG).show();
                    return;
                } else if ("closed".contentEquals(item.registration_mode)) {
                    return;
                }

                // The dialog cannot be cancelled, so the user waits until one of the API hooks
                // dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getActivity().getString(R.string.checking_quota));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);

                // An already selected item is unregistered only after the user confirms; an
                // unselected one is registered at once.
                if (item.isSelected()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.sure_to_unregister);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            progressDialog.show();
                            apiService.postReportRegistration(item, "delete", new ApiResponseRunnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // isRegistered flips only after the server accepts, so the
                                    // header shows no state the server refused.
                                    applyItemToggle(item, v, listItemPagerAdapter, true);
                                }
                            }, new ApiResponseRunnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // The server's own message is preferred, and unregister_denied
                                    // is the fallback when it sent none.
                                    String message = getApiMessage();
                                    if (message == null)
                                        message = getString(R.string.unregister_denied);
                                    ViewUtils.createToastDialog(getActivity(), message, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    progressDialog.show();
                    apiService.postReportRegistration(item, "add", new ApiResponseRunnable() {
                        @Override
                        public void run() {
                            applyItemToggle(item, v, listItemPagerAdapter, true);
                            progressDialog.dismiss();
                        }
                    }, new ApiResponseRunnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // Same pattern as unregistering, with quota_exceeded as the fallback,
                            // matching the checking_quota progress text.
                            String message = getApiMessage();
                            if (message == null)
                                message = getString(R.string.quota_exceeded);
                            ViewUtils.createToastDialog(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } else {
                // Without server registration, the favorite flag flips locally first. The
                // favourites list is then posted with no hooks, so nothing here reacts to the
                // reply.
                applyItemToggle(item, v, listItemPagerAdapter, false);
                ((SlidingMenuActivity) getActivity()).getApiService()
                        .postPersonalReports(favouritesList, null, null);
            }
        }
    }

    /**
     * registration selects which flag flips: isRegistered for server registrations, isFavorite for
     * plain favorites. Two calls restore the old value. updateAdapter then redraws the tapped view
     * from the item.
     */
    private void applyItemToggle(ViewableScheduleItem item, final View v, final ListItemPagerAdapter listItemPagerAdapter, boolean registration) {
        if (registration) {
            item.isRegistered = !item.isRegistered;
        } else {
            item.isFavorite = !item.isFavorite;
        }
        listItemPagerAdapter.updateAdapter(v);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * state comes from the arguments bundle.
     */
    public ReportTabFragment() {
    }


    private void createTabs(FragmentTabHost tabHost) {
        // setup with the child fragment manager and the tabcontent container must happen before
        // any tab is added.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabHost.getTabWidget().setDividerDrawable(R.drawable.divider_vertical);
        tabHost.getTabWidget().setDividerPadding(0);

        int report_id = getArguments().getInt("report_id");

        ContentVisibility cv = EventApplication.getInstance().getEventInfo().contentVisibility;
        if (cv.getProgramExperts()) {
        }
        if (!cv.getProgramExperts()) {
        }
        // The experts tab is added unconditionally, so its indicator is the one styled as current
        // below.
        addTab(tabHost, TABS.experts.ordinal(), getActivity().getString(R.string.item_experts), FragmentReportExpertList.class, report_id);

        if (cv.getProgramMarks() && !mIsService)
            addTab(tabHost, TABS.marks.ordinal(), getActivity().getString(R.string.grades), FragmentReportGrades.class, report_id);

        // has_materials first records whether a presentation exists and is reset to false when the
        // tab is not added. Afterwards it is true only when the materials tab is present.
        has_materials = getEventInfo().isPresentationAvailable(report_id);
        if (cv.getProgramMaterials() && cv.getMaterials() && has_materials)
            addTab(tabHost, TABS.materials.ordinal(), getActivity().getString(R.string.materials), FragmentReportMaterials.class, report_id);
        else
            has_materials = false;

        if (cv.getProgramNotes() && !mIsService)
            addTab(tabHost, TABS.notes.ordinal(), getActivity().getString(R.string.item_notes), FragmentReportNotes.class, report_id);

        // has_votes follows the same rule: true afterwards only when the polls tab was added.
        has_votes = getEventInfo().pollAvailable(report_id);
        if (cv.getPolls() && !mIsService && has_votes)
            addTab(tabHost, TABS.polls.ordinal(), getActivity().getString(R.string.item_votings), FragmentReportVotings.class, report_id);
        else
            has_votes = false;

        // mIndicators[1] is the experts indicator, the first tab added, so it starts in the medium
        // face and the rest in the regular face.
        customizeIndicators( (String)mIndicators[1].getTag() );
        TabWidget tw = tabHost.getTabWidget();
        // The polls tab's indicator is hidden from the tab strip even when the tab exists, so the
        // tab can be reached only through the votings context menu entry.
        for (int i = 0; i < tw.getChildCount(); i++ ) {
            View v = tw.getChildTabViewAt(i);
            if(getString(R.string.item_votings).equals(v.getTag()))
                v.setVisibility(View.GONE);
        }
        // Each tab change restyles the indicators by tab id, resets the activity's header items to
        // semi-gray and hides the report subheader.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                customizeIndicators(tabId);
                ViewGroup items = (ViewGroup) getActivity().findViewById(R.id.top_context_menu_container); // custom header
                // The activity may lack the header container, hence the null check.
                if (items != null) {
                    for (int i = 0; i < items.getChildCount(); i++) {
                        View v = items.getChildAt(i);
                        v.setBackgroundColor(getResources().getColor(R.color.semi_gray));
                    }
                }
                getView().findViewById(R.id.report_tab_subheader).setVisibility(View.GONE);
            }
        });
    }

    /**
     * The title serves as both tab spec id and indicator tag, so tab ids, setCurrentTabByTag and
     * customizeIndicators all compare against the same localized string. Each tab gets its own
     * bundle carrying only report_id.
     */
    private void addTab(FragmentTabHost host, int idx, String title, Class<?> cls, int report_id)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("report_id", report_id);

        TextView indicator = (TextView) View.inflate(getActivity(), R.layout.program_tab_auto, null);
        indicator.setText(title);
        indicator.setTag(title);
        mIndicators[idx] = indicator;

        tabHost.addTab(tabHost.newTabSpec(title).setIndicator(indicator), cls, bundle );

    }

    /**
     * The indicator whose tag equals currentTabId gets the medium face and all others the regular
     * face. Null slots are skipped, and an id that matches nothing leaves every indicator regular.
     */
    private void customizeIndicators(String currentTabId)
    {
        for (TextView indicator : mIndicators)
        {
            if (indicator != null && indicator.getTag().equals(currentTabId))
            {
                indicator.setTypeface(TypefaceGetter.getTypeface(getActivity(), TypefaceGetter.MEDIUM));
            }
            else if (indicator != null)
            {
                indicator.setTypeface(TypefaceGetter.getTypeface(getActivity(), TypefaceGetter.REGULAR));
            }
        }
    }

    /**
     * Set only while building the tabs; each ends true only when its tab was added.
     */
    boolean has_materials, has_votes;

    @Override
    public boolean hasContextMenu() {
        return false;
    }

    @Override
    public MenuRecord[] getContextItems() {
        int report_id = getArguments().getInt("report_id");
        // This local shadows the field and is recomputed without the is_service check used when
        // the tabs were built.
        boolean has_votes = getEventInfo().pollAvailable(report_id);

        // The votings entry appears when the report has polls. Otherwise the menu offers just
        // notes and calendar.
        return has_votes ? new MenuRecord[] {
                new MenuRecord(R.string.notes, R.drawable.ic_menu_notes_small),
                new MenuRecord(R.string.item_votings, R.drawable.ic_menu_votings_small),
                new MenuRecord(R.string.add_to_calendar, R.drawable.ic_menu_program_small)
        } : new MenuRecord[] {
                new MenuRecord(R.string.notes, R.drawable.ic_menu_notes_small),
                new MenuRecord(R.string.add_to_calendar, R.drawable.ic_menu_program_small)
        };
    }

    @Override
    public void handleContextMenuClick(int menuId) {
        // The indicators are first restyled by the menu item's string. When setCurrentTabByTag
        // then changes the tab, the tab listener restyles them again by the tab's own id.
        customizeIndicators(getString(menuId));
        switch (menuId) {
            case R.string.notes:
                // The notes entry switches to the tab titled by item_notes, which is a different
                // string resource from the menu's notes label.
                tabHost.setCurrentTabByTag(getString(R.string.item_notes));
                break;
            case R.string.item_votings:
                tabHost.setCurrentTabByTag(getString(R.string.item_votings));
                break;
            case R.string.add_to_calendar:
                addToCalendar();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the calendar app's insert screen prefilled with the report's times, title, description
     * and place; the event is saved only if the user confirms there.
     */
    void addToCalendar(){
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mReport.getStartDate())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mReport.getEndDate())
                .putExtra(Events.TITLE, mReport.title)
                .putExtra(Events.DESCRIPTION, mReport.description)
                .putExtra(Events.EVENT_LOCATION, mReport.place);
        getActivity().startActivity(intent);
    }

}
