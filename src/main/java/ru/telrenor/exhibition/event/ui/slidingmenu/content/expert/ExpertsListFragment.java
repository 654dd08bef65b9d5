// TODO #5: searchable list of experts/speakers (menu item_experts)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.expert;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class ExpertsListFragment extends BaseItemFragment implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener {

	private static int mItemName = R.string.item_experts;
	private static int mItemIcon = R.drawable.ic_menu_participants;
	private static int mItemIconSmall = R.drawable.ic_menu_participants_small;

	public static boolean isVisibleForUser() {
		return false;
	}

	public List<ContactInfo> getContacts() {
		return new ArrayList<ContactInfo>();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
