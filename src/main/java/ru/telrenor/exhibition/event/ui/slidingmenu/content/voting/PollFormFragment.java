/*
 * Builds the answer form for the poll with id "poll_id" in code. It shows the poll title, then for
 * each question its title and a RadioGroup of its options, all inside a ScrollView. The groups are
 * kept in question order. On send, each group's checked button becomes its position among the
 * group's children, and the positions are posted as a JSON array. When the server accepts, the
 * poll is marked answered, the server's message is toasted and the back stack is popped.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.voting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import ru.telrenor.exhibition.event.model.PollInfo;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.exhibition.event.widget.EventButton;
import ru.telrenor.exhibition.event.widget.EventRadioButton;
import ru.telrenor.exhibition.event.widget.TypefaceGetter;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The form of one poll (poll_id): an option to pick for each question; sending answers the poll.
 */
public class PollFormFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_votings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final PollInfo poll = getEventInfo().findPollById(getArguments().getInt("poll_id"));
		LinearLayout form = new LinearLayout(getActivity());
		form.setOrientation(LinearLayout.VERTICAL);
		addText(form, poll.title);
		// Filled in the order of poll.questions, so answers[i] belongs to question i.
		final List<RadioGroup> groups = new ArrayList<RadioGroup>();
		for (PollInfo.Question question : poll.questions) {
			addText(form, question.title);
			RadioGroup group = new RadioGroup(getActivity());
			for (String option : question.options) {
				// The buttons get no ids here; RadioGroup generates an id for each child as it is
				// added, which getCheckedRadioButtonId later reports.
				RadioButton button = new EventRadioButton(getActivity());
				button.setText(option);
				button.setTypeface(TypefaceGetter.getTypeface(getActivity(), TypefaceGetter.REGULAR));
				group.addView(button);
			}
			groups.add(group);
			form.addView(group);
		}
		Button send = new EventButton(getActivity());
		send.setText(R.string.send);
		send.setTypeface(TypefaceGetter.getTypeface(getActivity(), TypefaceGetter.MEDIUM));
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unanswered question goes as -1, and the server refuses the answer
				JSONArray answers = new JSONArray();
				for (RadioGroup group : groups) {
					// The checked id is turned back into an index, e.g. the second option gives 1.
					// With nothing checked, findViewById(-1) returns null and indexOfChild(null)
					// gives -1.
					answers.put(group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
				}
				getApiService().postPollAnswers(poll.id, answers, new ApiResponseRunnable() {
					@Override
					public void run() {
						// Set only on success, on the PollInfo taken from the shared event info.
						poll.is_answered = true;
						ViewUtils.createToastDialog(getActivity(), getApiMessage(), Toast.LENGTH_LONG).show();
						// Popping leaves the form; on failure the form stays open with the choices
						// made.
						getFragmentManager().popBackStack();
					}
				}, ViewUtils.apiErrorHook(getActivity()));
			}
		});
		form.addView(send);
		ScrollView view = new ScrollView(getActivity());
		view.addView(form);
		return view;
	}

	/**
	 * Appends a plain TextView to the form; it is used for the poll title and for each question
	 * title.
	 */
	private void addText(LinearLayout form, String text) {
		TextView view = new TextView(getActivity());
		view.setText(text);
		form.addView(view);
	}
}
