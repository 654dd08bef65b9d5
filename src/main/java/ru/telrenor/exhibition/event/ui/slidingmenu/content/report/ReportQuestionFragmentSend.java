/*
 * Shows the question form for one report and sends the typed question. It reuses the picker
 * layout, hiding the header part and showing the form. If the speaker_id argument matches one of
 * the report's speakers, it keeps that ContactInfo in speaker and shows that speaker's row. On a
 * button tap, askQuestion rejects empty text or a missing connection with a toast dialog.
 * Otherwise it posts the text with the speaker id and the anonymous checkbox state, and the hooks
 * respond only while the fragment is attached.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.service.NetworkUtil;
import ru.telrenor.exhibition.event.ui.base.BaseFragmentWithHeader;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

public class ReportQuestionFragmentSend extends BaseFragmentWithHeader {

    private static int mItemName = R.string.report_question;
    private ReportInfo mReport;

    ContactInfo speaker = null;

    @Override
    public String getHeaderTitle(Activity act) {
        int speakerId = getArguments().getInt("speaker_id", 0);
        // speaker_id 0, also the default for an absent key, gives the everyone title; any other
        // value gives the speaker title, even when no speaker matched it.
        return speakerId == 0 ? "Вопрос для всех" : "Вопрос спикеру";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_report_question, null);

        final View sendButton = view.findViewById(R.id.askQuestion);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askQuestion();
            }
        });

        int report_id = getArguments().getInt("report_id");

        mReport = EventApplication.getInstance().getEventInfo().findReportById(report_id);

        BaseFragmentWithHeader.getEventInfo();

        ViewGroup listViewExperts = (ViewGroup) view.findViewById(R.id.listViewExperts);

        int speaker_id = getArguments().getInt("speaker_id", 0);

        final ExpertAdapter mExpertAdapter = new ExpertAdapter(getActivity(), mReport.speaker_info);
        if (mReport.speaker_info.size() > 0) {
            for (int i = 0; i < mReport.speaker_info.size(); i++) {
                // With speaker_id 0 no row is shown unless some speaker has id 0, and speaker
                // stays null, so the question goes to everyone.
                if (speaker_id == mReport.speaker_info.get(i).id) {
                    speaker = mReport.speaker_info.get(i);
                    View v = mExpertAdapter.getView(i, null, null);
                    v.setTag(mReport.speaker_info.get(i));
                    ViewGroup speakerWrapper = (ViewGroup) view.findViewById(R.id.speaker_info);
                    speakerWrapper.addView(v);
                    // Only the first speaker with a matching id is shown and kept.
                    break;
                }
            }
        }

        // Hiding the header wrapper and showing the form turns the picker's layout into the send
        // screen.
        view.findViewById(R.id.headerWrapper).setVisibility(View.GONE);
        view.findViewById(R.id.questionForm).setVisibility(View.VISIBLE);

        return view;
    }

    private void askQuestion() {
        // askQuestion runs only from the send button's click, so the fragment's view exists here.
        final EditText questionView = (EditText) getView().findViewById(R.id.question);

        String text = questionView.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only text passes
        // this check.
        if (TextUtils.isEmpty(text)) {
            ViewUtils.createToastDialog(getActivity(), "Пожалуйста, добавьте текст сообщения", Toast.LENGTH_LONG).show();
        } else if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            ViewUtils.createToastDialog(getActivity(), R.string.no_network_connection_here, Toast.LENGTH_LONG).show();
        } else {
            final int report_id = mReport.id;
            Runnable successHook = new Runnable() {
                @Override
                public void run() {
                    // Nothing to show once the user has left the screen
                    if (!isAdded()) return;
                    Dialog d = ViewUtils.createToastDialog(getActivity(), "Спасибо, ваш вопрос отправлен", Toast.LENGTH_LONG);
                    d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The input is cleared only after the thanks dialog closes; on failure
                            // the text stays for another try.
                            questionView.setText("");
                        }
                    });
                    d.show();
                }
            };
            Runnable failureHook = new Runnable() {
                @Override
                public void run() {
                    // The reply may arrive after the fragment was detached, and getActivity and
                    // getString need it attached.
                    if (!isAdded()) return;
                    ViewUtils.createToastDialog(getActivity(), getString(R.string.failed_send_question), Toast.LENGTH_LONG).show();
                }
            };

            boolean anonymous = ((CheckBox) getView().findViewById(R.id.anonymous)).isChecked();
            // A null speaker is sent as id 0, the question for everyone.
            getApiService().postQuestionToReport(report_id, text, speaker == null ? 0 : speaker.id, anonymous, successHook, failureHook);
        }
    }
}
