/*
 * Keeps a free-text note per report in private preferences named "notes", keyed by the report id
 * as a string. The editor is filled from the saved note, or left empty if there is none, and is
 * written back on every pause. NotesFragment reads these same keys through getNotes.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The user's note on the report, kept on the device (preferences "notes", key the report id).
 */
public class FragmentReportNotes extends BaseItemFragment {

	private EditText mNote;

	public static SharedPreferences getNotes(Context context) {
		return context.getSharedPreferences("notes", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mNote = new EditText(getActivity());
		mNote.setGravity(Gravity.TOP);
		mNote.setHint(R.string.note_hint);
		mNote.setText(getNotes(getActivity()).getString(String.valueOf(getArguments().getInt("report_id")), ""));
		return mNote;
	}

	@Override
	public void onPause() {
		// Saving in onPause covers every way of leaving the screen. apply writes in the
		// background. A cleared note is saved as an empty string, which NotesFragment skips.
		getNotes(getActivity()).edit().putString(String.valueOf(getArguments().getInt("report_id")),
				mNote.getText().toString()).apply();
		super.onPause();
	}
}
