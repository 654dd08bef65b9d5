/*
 * Shows the speakers of one report as tappable rows so the user can address a question to one of
 * them or to everyone. onCreateView looks up the report by the report_id argument, adds a row only
 * for speakers whose questions the event allows, and tags each row with its ContactInfo. A row tap
 * and the ask button both go through selectSpeaker. It passes report_id and a speaker_id, 0 for
 * everyone, to a new ReportQuestionFragmentSend pushed on top of the SlidingMenuActivity content.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ConferenceInfo;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.ui.base.BaseFragmentWithHeader;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.mea.eldorado2018.R;

// Lets the user pick a speaker of the report (or everyone) to ask a question
public class ReportQuestionFragment extends BaseFragmentWithHeader {

    private static int mItemName = R.string.report_question;
    private ReportInfo mReport;

    ContactInfo speaker = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_report_question, null);

        // The caller must supply report_id; Bundle.getInt returns 0 when the key is absent.
        int report_id = getArguments().getInt("report_id");

        mReport = EventApplication.getInstance().getEventInfo().findReportById(report_id);

        ConferenceInfo event = BaseFragmentWithHeader.getEventInfo();

        ViewGroup listViewExperts = (ViewGroup) view.findViewById(R.id.listViewExperts);
        final ExpertAdapter mExpertAdapter = new ExpertAdapter(getActivity(), mReport.speaker_info);

        if (mReport.speaker_info.size() > 0) {
            for (int i = 0; i < mReport.speaker_info.size(); i++) {
                if (event.isQuestionsAvailable(report_id, mReport.speaker_info.get(i).id)) {
                    // Each row is built with no recycled view and no parent and is added straight
                    // into the ViewGroup, so every eligible speaker gets its own view.
                    View v = mExpertAdapter.getView(i, null, null);
                    listViewExperts.addView(v);
                    // The click handler reads this tag back to learn which speaker was tapped.
                    v.setTag(mReport.speaker_info.get(i));
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSpeaker((ContactInfo) v.getTag(), v);
                        }
                    });
                }
            }
        }

        view.findViewById(R.id.askQuestionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpeaker(null, null);
            }
        });
        return view;
    }

    void selectSpeaker(ContactInfo speaker, View v) {
        this.speaker = speaker;

        Bundle params = new Bundle();
        params.putInt("report_id", mReport.id);
        // 0 stands for no particular speaker, and ReportQuestionFragmentSend reads the same value
        // as its default.
        params.putInt("speaker_id", speaker == null ? 0 : speaker.id);
        Fragment questionFragment = new ReportQuestionFragmentSend();
        questionFragment.setArguments(params);

        ((SlidingMenuActivity) getActivity()).putContentOnTop(questionFragment);
    }
}
