/*
 * Edits the user's own ContactInfo through a form bound by reflection. Each child's tag names a
 * public ContactInfo field; checkable children hold booleans and the rest hold text. onCreateView
 * copies the fields of getUserInfo().me into the form. save walks the same children the same way,
 * builds a JSON object keyed by the tags and posts it. On success, the response's data object
 * becomes the new me, replaces the matching entry in the event's contacts, and the profile screen
 * is put on top.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The user's own profile as a form; saving sends it to the server and shows the profile.
 */
public class FragmentUserSettings extends BaseItemFragment {

	private static int mItemName = R.string.item_profile;
	private static int mItemIcon = R.drawable.ic_menu_profile;
	private static int mItemIconSmall = R.drawable.ic_menu_profile_small;

	/**
	 * Each field's tag is the name of the ContactInfo field it edits.
	 */
	private ViewGroup mForm;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getProfile();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters from the XML are not applied.
		View view = inflater.inflate(R.layout.fragment_user_settings, null);
		mForm = (ViewGroup) view.findViewById(R.id.settings_form);
		ContactInfo me = getUserInfo().me;
		try {
			for (int i = 0; i < mForm.getChildCount(); i++) {
				View field = mForm.getChildAt(i);
				// getField finds public fields only. A tag naming no such field ends in an
				// IllegalStateException. A value of the wrong type, or a null Boolean being
				// unboxed, throws at the cast below.
				Object value = ContactInfo.class.getField((String) field.getTag()).get(me);
				if (field instanceof CompoundButton)
					((CompoundButton) field).setChecked((Boolean) value);
				else
					((TextView) field).setText((String) value);
			}
		} catch (ReflectiveOperationException e) {
			// Wrapped because onCreateView cannot throw checked exceptions.
			throw new IllegalStateException(e);
		}
		view.findViewById(R.id.settings_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		return view;
	}

	/**
	 * Package-private and called from the save button. Text is trimmed before sending, e.g. "
	 * Moscow " goes as "Moscow"; checkable fields go as JSON booleans.
	 */
	void save() {
		JSONObject form = new JSONObject();
		try {
			for (int i = 0; i < mForm.getChildCount(); i++) {
				View field = mForm.getChildAt(i);
				form.put((String) field.getTag(), field instanceof CompoundButton
						? ((CompoundButton) field).isChecked() : ((TextView) field).getText().toString().trim());
			}
		} catch (Exception e) {
			// JSONObject.put throws the checked JSONException, so it is wrapped here the same way
			// as in onCreateView.
			throw new IllegalStateException(e);
		}
		getApiService().postProfile(form, new ApiResponseRunnable() {
			@Override
			public void run() {
				// the user's own entry among the event's contacts changes too
				ContactInfo me = new ContactInfo(response.data.optJSONObject("data").toString());
				// The shared user info is replaced first, so any screen built afterwards,
				// including the ProfileFragment below, sees the new data.
				getUserInfo().me = me;
				List<ContactInfo> contacts = getEventInfo().contacts;
				// The entry is matched by id and swapped at its own index, which keeps the order
				// of the contacts. If the user is not among the contacts, nothing is added.
				ContactInfo old = getEventInfo().findContactById(me.id);
				if (old != null)
					contacts.set(contacts.indexOf(old), me);
				((SlidingMenuActivity) getActivity()).putContentOnTop(new ProfileFragment());
			}
		}, ViewUtils.apiErrorHook(getActivity()));
	}
}
