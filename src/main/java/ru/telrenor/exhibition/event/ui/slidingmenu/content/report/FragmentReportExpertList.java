/*
 * Builds a report's expert screen: a header, speaker rows and, when moderators exist, a moderator
 * header with moderator rows. All rows are added directly into a ViewGroup using
 * ExpertAdapter.getView. Tapping a row opens ProfileFragment for that contact. onResume subscribes
 * to server notifications, shows any list cached in the static reportQuestions map, then requests
 * fresh questions; a reply, or a "report_question" push for this report, rebuilds the question
 * rows. Each question's likes label posts a like and then shows the count returned by the server.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ConferenceInfo;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.model.ReportQuestion;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.service.NetworkUtil;
import ru.telrenor.exhibition.event.ui.base.BaseFragmentWithHeader;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.profile.ProfileFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.ServerNotificationsHandler;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

public class FragmentReportExpertList extends BaseFragmentWithHeader
		implements View.OnClickListener, ServerNotificationsHandler {

	private static int mItemName = R.string.report;

	private ReportInfo mReport;

    // Last loaded questions per report id, shown until a fresh list arrives
    static HashMap<Integer, JSONArray> reportQuestions = new HashMap<Integer, JSONArray> ();

    public FragmentReportExpertList() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_report_expert_list, null);
		EventApplication.getInstance().getUserInfo();

		int report_id = getArguments().getInt("report_id");
		mReport = EventApplication.getInstance().getEventInfo()
				.findReportById(report_id);


		// Used below to ask, per speaker, whether questions can be sent.
		ConferenceInfo event = getEventInfo();

		
		LinearLayout linearLayoutReportFooter = (LinearLayout) view.findViewById(R.id.linearLayoutReportFooter);
		// The footer starts hidden, and nothing in this method makes it visible.
		linearLayoutReportFooter.setVisibility(View.GONE);
		
		
		// The header is added first so it sits at the top; it also holds the no-experts title used
		// at the end.
		View headerView = inflater.inflate(R.layout.experts_report_list_header, null);
		
		ViewGroup listViewExperts = (ViewGroup) view.findViewById(R.id.listViewExperts);
		listViewExperts.addView(headerView);

		
		// The adapters only build row views; getView is called with null convertView and parent,
		// so each row is inflated fresh.
		ExpertAdapter mExpertAdapter = new ExpertAdapter(getActivity(), mReport.speaker_info);
		ExpertAdapter mModeratorAdapter = new ExpertAdapter(getActivity(), mReport.moderators);


		View askQuestionButton = view.findViewById(R.id.askQuestionButton);
		// The ask button starts hidden and is shown if any speaker passes isQuestionsAvailable.
		// Example: with three speakers where only the second qualifies, the button becomes
		// visible; nothing here hides it again.
		askQuestionButton.setVisibility(View.GONE);
		askQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionFragment();
            }
        });

		if (mReport.speaker_info.size() > 0) {
			for (int i = 0; i < mReport.speaker_info.size(); i++) {
				View v = mExpertAdapter.getView(i, null, null);
				listViewExperts.addView(v);
				// The tag carries the ContactInfo so the shared onClick knows which profile to
				// open.
				v.setTag(mReport.speaker_info.get(i));
				v.setOnClickListener(this);
			}
            for (ContactInfo info : mReport.speaker_info) {
                if (event.isQuestionsAvailable(report_id, info.id)) {
                    askQuestionButton.setVisibility(View.VISIBLE);
                }
            }
		}
		if (mReport.moderators.size() > 0) {
			
			// The moderator header is added only when at least one moderator exists.
			View moderatorHeader = inflater.inflate(R.layout.moderator_header, null);
			listViewExperts.addView(moderatorHeader);

			for (int i = 0; i < mReport.moderators.size(); i++) {
				View v = mModeratorAdapter.getView(i, null, null);
				listViewExperts.addView(v);
				v.setTag(mReport.moderators.get(i));
				v.setOnClickListener(this);
			}
		}


		// When both lists are empty, the header shows no_experts_available in place of any rows.
		if (mReport.speaker_info.size() == 0 && mReport.moderators.size() == 0) {
			TextView textViewTitleNoExperts = (TextView) headerView.findViewById(R.id.textViewTitleNoExperts);
			textViewTitleNoExperts.setVisibility(View.VISIBLE);
			textViewTitleNoExperts.setText(R.string.no_experts_available);
			linearLayoutReportFooter.setVisibility(View.GONE);
		}
        return view;
    }

	@Override
	public void onClick(View view) {
		// Every view registered with this listener is a row whose tag was set to its ContactInfo
		// in onCreateView.
		ContactInfo contactInfo = (ContactInfo) view.getTag();
		
		Bundle args = new Bundle();
		args.putInt("user_id", contactInfo.id);
		
		Fragment expertDetailFragment = new ProfileFragment();
		
		SlidingMenuActivity slidingMenuActivity = SlidingMenuActivity.getSlidingMenuActivity(getActivity());
		
		// If no SlidingMenuActivity is found, the click does nothing.
		if (slidingMenuActivity == null 
				|| expertDetailFragment == null) {
			return;
		}

		expertDetailFragment.setArguments(args);
		
		ReportTabFragment backF = new ReportTabFragment();
		Bundle params = new Bundle();
		params.putInt("report_id",getArguments().getInt("report_id"));
		backF.setArguments(params);
		
		// The profile is pushed on top of the current content, carrying the contact id as
		// "user_id".
		slidingMenuActivity.putContentOnTop(expertDetailFragment);

	}

	@Override
	public boolean showDescription() {
		return true;
	}

    @Override
    public void onPause() {
        // The root view is hidden while paused and shown again in onResume; the null checks cover
        // calls made when no view exists.
        if (getView()!=null) getView().setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (getView() != null) getView().setVisibility(View.VISIBLE);

        super.onResume();

        ((SlidingMenuActivity)getActivity()).subscribeForServerUpdates(this);

        // Cached questions appear at once and the request below replaces them; no failure hook is
        // passed with that request.
        JSONArray list = reportQuestions.get(mReport.id);
        if (list!=null){
            showQuestions(list);
        }
        getApiService().getReportQuestions(mReport.id, new ApiResponseRunnable() {
            @Override
            public void run() {
                showQuestions(response.data.optJSONArray("data"));
            }
        }, null);
    }

    @Override
    public void onDestroy() {
        // Any exception from the activity cast or the unsubscription is logged, so super.onDestroy
        // still runs.
        try {
            ((SlidingMenuActivity) getActivity()).unsubscribeFromServerUpdates(this);
        } catch (Exception ex){
            Log.e("SBE/ExperList", ex.getMessage(), ex);
        }
        super.onDestroy();
    }

    /**
     * The list is cached before the view is touched, so the cache updates even if the view is
     * gone. A null list changes neither the cache nor the questions shown; a missing view is
     * caught and logged.
     */
    void showQuestions(JSONArray list) {
        if (list == null) return;
        try {
            reportQuestions.put(mReport.id, list);

            // The whole list is rebuilt on each call, with old rows removed first; a list of four
            // questions yields exactly four rows.
            ViewGroup target = (ViewGroup) getView().findViewById(R.id.question_list);
            target.removeAllViews();
            Log.d("SBE/Question", "Size:" + list.length());
            for (int i = 0; i < list.length(); i++){
                final ReportQuestion question = new ReportQuestion(list.optJSONObject(i));
                final View item = View.inflate(getActivity(), R.layout.report_question, null);

                ((TextView)item.findViewById(R.id.text)).setText(question.text);
                ((TextView)item.findViewById(R.id.author_name)).setText(question.author_name);
                // Hides the author label when the name is null or empty, leaving only the text and
                // likes.
                if ( TextUtils.isEmpty(question.author_name) ){
                    item.findViewById(R.id.author_name).setVisibility(View.GONE);
                }
                ((TextView)item.findViewById(R.id.likes_count)).setText(question.likes_count+" нравится");

                target.addView(item);
                // The question goes in the label's tag, so the click handler reads the id from the
                // clicked view.
                item.findViewById(R.id.likes_count).setTag(question);
                item.findViewById(R.id.likes_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // When offline, only a toast is shown and no like request is sent.
                        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                            ViewUtils.createToastDialog(getActivity(), "Нет подключения к Интернет", Toast.LENGTH_LONG).show();
                        } else {
                            ReportQuestion q = (ReportQuestion) v.getTag();
                            Log.e("SBE/ReportQuestions", "Question:" + q);
                            getApiService().postQuestionLike(mReport.id, q.id, new ApiResponseRunnable() {
                                @Override
                                public void run() {
                                    try {
                                        String likes = response.data.optJSONObject("data").optInt("likes_count") +" нравится";
                                        ((TextView) v.findViewById(R.id.likes_count)).setText(likes);
                                    }catch (Exception ex){
                                        Log.e("SBE/ReportQuestions", ex.getMessage(), ex);
                                    }
                                }
                            }, null);
                        }
                    }
                });
            }
        } catch (Exception ex){
            Log.e("SBE/ReportQuestions", ex.getMessage(), ex);
        }
    }

    /**
     * Opens ReportQuestionFragment for this report on top of the current content; the ask button
     * calls it.
     */
    void openQuestionFragment() {
        Bundle params = new Bundle();
        params.putInt("report_id", mReport.id);
        Fragment questionFragment = new ReportQuestionFragment();
        questionFragment.setArguments(params);
        ((SlidingMenuActivity)getActivity()).putContentOnTop(questionFragment);
    }

    @Override
    public boolean canHandleServerNotification(Bundle args) {
        // Claims only pushes whose alert_type is exactly "report_question".
        return "report_question".equals(args.getString("alert_type"));
    }

    @Override
    public void handleServerNotificiation(Bundle args, long push_id) {
        Object oid = args.get("id");
        // The id may arrive as any object, so its string form is parsed. Example: "42" gives 42. A
        // missing id gives 0.
        int reportId = oid==null ? 0 : Integer.valueOf(oid.toString());
        // Questions are reloaded only when the push concerns the report on screen.
        if (mReport.id == reportId) {
            getApiService().getReportQuestions(mReport.id, new ApiResponseRunnable() {
                @Override
                public void run() {
                    showQuestions(response.data.optJSONArray("data"));
                }
            }, null);

        }
    }
}
