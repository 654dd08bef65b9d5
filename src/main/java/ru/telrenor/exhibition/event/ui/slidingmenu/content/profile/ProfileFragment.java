/*
 * Shows a profile screen in the sliding-menu content area. With no arguments it shows the
 * signed-in user; otherwise it shows the contact whose id is in the "user_id" argument.
 * onCreateView picks that contact, stores it in mProfile and hands it to fillContent. fillContent
 * fills the layout, hides empty fields and sections, and wires the site link, add-to-contacts,
 * chat and event-list clicks. Chat actions go through startChat, which reuses or creates a
 * ChatInfo in the user's chat list, posts to the API service, then opens the chat screen.
 * Navigation casts the host activity to SlidingMenuActivity and calls putContentOnTop.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ChatInfo;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.model.ProgramInfo;
import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.model.UserInfo;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.ExitFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.chats.ChatMessagesFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.report.ReportTabFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.ImageLoader;
import ru.telrenor.exhibition.event.utils.Utils;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

public class ProfileFragment extends BaseItemFragment {
	
	/**
	 * Resource ids for the profile menu entry's label and its large and small icons.
	 */
	private static int mItemName = R.string.item_profile;
	private static int mItemIcon = R.drawable.ic_menu_profile;
	private static int mItemIconSmall = R.drawable.ic_menu_profile_small;
	
	/**
	 * Contact currently shown, set in onCreateView; showFullScreenPhoto and startChat read it, so
	 * they depend on the view having been created first.
	 */
	ContactInfo mProfile;

	ProgressDialog mDialog;
	
	/**
	 * Reads the event's visibility flag for the profile section.
	 */
	public static boolean isVisibleForUser(){
		return getEventInfo().contentVisibility.getProfile();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.profile_fragment, null);
		
		root.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFullScreenPhoto();
			}
		});
		
		UserInfo user = EventApplication.getInstance().getUserInfo();
		
		// Without arguments the signed-in user is shown; hasEvents decides whether the reports
		// section is built.
		if (getArguments() == null){
			//show myself
			boolean hasEvents = getEventInfo().getExpertEvents(user.me.id).size() > 0;
			mProfile = user.me;
			fillContent(root, user.me, hasEvents, true);
		} else {
			//show another user
			ContactInfo contact = EventApplication.getInstance().getEventInfo().findContactById(getArguments().getInt("user_id"));
			boolean hasEvents = getEventInfo().getExpertEvents(contact.id).size() > 0;
			mProfile = contact;
			// isMyInfo is also true when the argument id equals the user's own id, so opening
			// yourself by id still hides the add-contact and chat buttons.
			fillContent(root, contact, hasEvents, contact.id == user.me.id);
		}
		
		return root;
	}
	
	/**
	 * Opens the contact's photo in a dialog, but only for URLs starting with "http"; any other
	 * photo_url does nothing.
	 */
	private void showFullScreenPhoto() {
		View popupView = View.inflate(getActivity(), R.layout.photo_popup, null);

		EventApplication.getInstance().getLargeImageLoader();

		String url = mProfile.photo_url;

		if (url != null && url.startsWith("http")) {
			ImageLoader imgLoader = EventApplication.getInstance().getLargeImageLoader();
			ImageView image = (ImageView) popupView.findViewById(R.id.photo);

			WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);

			// Square side is 90% of screen width, multiplied before dividing to keep integer
			// precision: 1080 px wide gives 1080*90/100 = 972 px.
			image.getLayoutParams().height = image.getLayoutParams().width = dm.widthPixels * 90 / 100;

			image.setTag(url);
			imgLoader.DisplayImage(url, R.drawable.ic_profile_no_photo, image);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(true);
			builder.setView(popupView);
			final Dialog dialog = builder.create();

			// Tapping anywhere on the popup closes it; setCancelable(true) also lets back dismiss
			// it.
			popupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Pushes a FullscreenPhotoFragment carrying this fragment's arguments, which are null for the
	 * own profile or the user_id bundle for another contact.
	 */
	private void showFullScreenPhotoFragment(){
		Fragment newProfileFragment = new ProfileFragment();
		Fragment newFullscreenFragment = new FullscreenPhotoFragment();

		newProfileFragment.setArguments(getArguments());
		newFullscreenFragment.setArguments(getArguments());

		((SlidingMenuActivity) getActivity()).putContentOnTop(newFullscreenFragment);
	}
	
	/**
	 * Returns a string resource id for the role to display. Programs and their schedules are
	 * scanned in order and the first report naming the user wins; within one report, speaker is
	 * checked before moderator. If the user moderates an earlier report and speaks at a later one,
	 * moderator is returned. With no match, the contact's own role id is used, or 0 when role is
	 * null.
	 */
	int getActualRoleId(ContactInfo user){
		int userRoleId = user.role == null ? 0 : user.role.getStringId();
		
		for (ProgramInfo program : getEventInfo().programs)
			for (ReportInfo report : program.schedule){
				if (report.speaker_info != null)
					for (ContactInfo speaker: report.speaker_info){
						if (speaker.id == user.id)
							return R.string.role_speaker;
					}
				if (report.moderators != null)
					for (ContactInfo moderator: report.moderators){
						if (moderator.id == user.id)
							return R.string.role_moderator;
					}
			}
		
		return userRoleId;
	}
		
	public void fillContent(View v, final ContactInfo user, boolean hasEvents, boolean isMyInfo){
		
		int userRoleId = getActualRoleId(user);
		// A role id of 0 yields empty text, which setText hides.
		setText(v, R.id.role, userRoleId == 0 ? "" : getString(userRoleId));
		// The full name goes into the lastName view and firstName is emptied, so setText hides
		// firstName.
		setText(v, R.id.lastName, user.getFullName());
		setText(v, R.id.firstName, "");
		
		// Each setTextHead call hides the value, its header and its parent row when the value is
		// empty.
		setTextHead(v, R.id.company_city, user.company_city, R.id.company_city_head);
		setTextHead(v, R.id.email, user.contact_email, R.id.email_head);
		setTextHead(v, R.id.phone, user.contact_phone, R.id.phone_head);
		setTextHead(v, R.id.site, user.site, R.id.site_head);

		TextView site = (TextView) v.findViewById(R.id.site);
		String site_url = user.site;
		if (site_url != null){
			if (!site_url.startsWith("http://") && !site_url.startsWith("https://"))
				site_url = "http://" + site_url;
			final String open_url = site_url;
			site.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(open_url));
					startActivity(i);
				}
			});
		}

		setText(v, R.id.profile_job_title, user.job_title);
			
		// Empty team text becomes "", which hides the company line.
		setText(v, R.id.profile_company, TextUtils.isEmpty(user.my_team) ? "" : ("" + user.my_team + ""));
		
		// Only http URLs are loaded; otherwise the photo view keeps whatever the layout set.
		if (user.photo_url != null && user.photo_url.startsWith("http")){
			ImageLoader imgLoader = EventApplication.getInstance().getImageLoader();
			ImageView image = (ImageView) v.findViewById(R.id.photo);
			
			image.setTag(user.photo_url);
			imgLoader.DisplayImage(user.photo_url, R.drawable.ic_profile_no_photo, image);	
		}
			
		// Runs after the setTextHead calls so it sees their hidden rows; when all rows are hidden,
		// the whole contacts block and its header go.
		if (nothingToShow(v.findViewById(R.id.profile_wrapper_contacts))){
			v.findViewById(R.id.profile_wrapper_contacts).setVisibility(View.GONE);
			v.findViewById(R.id.contacts_header).setVisibility(View.GONE);
		}
		
		if (!nothingToShow(v.findViewById(R.id.profile_wrapper_company))){
		}

		// The company block and its header are hidden whatever they contain.
		v.findViewById(R.id.profile_wrapper_company).setVisibility(View.GONE);
		v.findViewById(R.id.company_header).setVisibility(View.GONE);
		
		if (isMyInfo){
			v.findViewById(R.id.add_to_contacts).setVisibility(View.GONE);
			v.findViewById(R.id.send_chat_message).setVisibility(View.GONE);
		} else {
			
			// Builds Contacts data rows and opens the system contact insert screen prefilled with
			// them.
			v.findViewById(R.id.add_to_contacts).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView image = (ImageView) getView().findViewById(R.id.photo);
					Bitmap bit = ((BitmapDrawable)image.getDrawable()).getBitmap();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// Encodes the photo view's current drawable as PNG; the quality value 100 has
					// no effect for the lossless PNG format.
					bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					
					ArrayList<ContentValues> data = new ArrayList<ContentValues>();
					ContentValues row = new ContentValues();
					row.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
					row.put(ContactsContract.CommonDataKinds.Organization.COMPANY, user.company_name);
					row.put(ContactsContract.CommonDataKinds.Organization.TITLE, user.job_title);
					data.add(row);
					// Email and phone rows are added only when the event allows those attributes
					// and the value is non-empty; website only when non-empty. Organization and
					// photo rows are always added.
					if (getEventInfo().contentVisibility.getAttrEmail() && user.contact_email != null && !"".equals(user.contact_email)){
						row = new ContentValues();
						row.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
						row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, user.contact_email);
						data.add(row);
					}
					if (getEventInfo().contentVisibility.getAttrPhone() && user.contact_phone != null && !"".equals(user.contact_phone)){
						row = new ContentValues();
						row.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, user.contact_phone);
						data.add(row);
					}
					if (user.site != null && !"".equals(user.site)){
						row = new ContentValues();
						row.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
						row.put(ContactsContract.CommonDataKinds.Website.URL, user.site);
						data.add(row);
					}
					row = new ContentValues();
					row.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
					row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray);
					data.add(row);
					
					// ACTION_INSERT with Insert.NAME and Insert.DATA opens the contacts editor
					// with these values; the user confirms the save there.
					Intent intent = new Intent(
					        Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
					intent.putExtra(ContactsContract.Intents.Insert.NAME, user.getFullName());
					intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data );
					
					getActivity().startActivity(intent);

				}
			});
			
			// When chats are disabled for the event, the chat button is hidden instead of getting
			// a handler.
			if (getEventInfo().contentVisibility.getChats()){
				v.findViewById(R.id.send_chat_message).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startChat();
					}
				});
			} else {
				v.findViewById(R.id.send_chat_message).setVisibility(View.GONE);
			}
		}
		
		// Also covers the own-profile branch, where the button was already hidden.
		if (!getEventInfo().contentVisibility.getChats())
			v.findViewById(R.id.send_chat_message).setVisibility(View.GONE);
		
		setText(v, R.id.about, user.about);
		// The about text and its header are hidden together when the text is empty.
		if (TextUtils.isEmpty(user.about)){
			v.findViewById(R.id.about).setVisibility(View.GONE);
			v.findViewById(R.id.about_header).setVisibility(View.GONE);
		}
		// The adapter only builds row views; each is added straight into the wrapper with a
		// separator after it. Three events give six child views.
		if (hasEvents){
			List<ReportInfo> events = getEventInfo().getExpertEvents(user.id);
			
			ExpertEventAdapter mAdapter = new ExpertEventAdapter(getActivity(), events);
			final ViewGroup eventList = (ViewGroup) v.findViewById(R.id.profile_wrapper_reports);
			View.OnClickListener eventClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the row's ReportInfo. Service reports ignore the click; others
					// open ReportTabFragment with report_id.
					ReportInfo report = (ReportInfo) v.getTag();
					Bundle args = new Bundle();
					args.putInt("report_id", report.id);
                    if (report.is_service)
						return;
					Fragment newContent =  new ReportTabFragment();
					
					newContent.setArguments(args);
					((SlidingMenuActivity) getActivity()).putContentOnTop(newContent);
				}
			};
			
			for (int i = 0; i < events.size(); i++){
				View view = mAdapter.getView(i, null, null);
				view.setTag(events.get(i));
				view.setOnClickListener(eventClickListener);
				eventList.addView(view);
				eventList.addView(View.inflate(getActivity(), R.layout.list_separator, null));
			}
		} else {
			v.findViewById(R.id.reports_header).setVisibility(View.GONE);
		}
		
		// All four sections start collapsed. Headers hidden earlier stay hidden, so their sections
		// cannot be opened.
		setToggler(v, R.id.about_header, R.id.about);
		setToggler(v, R.id.contacts_header, R.id.profile_wrapper_contacts);
		setToggler(v, R.id.reports_header, R.id.profile_wrapper_reports);
		setToggler(v, R.id.company_header, R.id.profile_wrapper_company);
		
		// Guests get login (ExitFragment) and register (FragmentUserSettings) buttons in place of
		// the name and normal info.
		if (user.isGuest()){
			v.findViewById(R.id.lastName).setVisibility(View.GONE);
			v.findViewById(R.id.firstName).setVisibility(View.GONE);
			v.findViewById(R.id.normal_user_info).setVisibility(View.GONE);
			v.findViewById(R.id.guest_user_info).setVisibility(View.VISIBLE);
			
			v.findViewById(R.id.profile_perform_login).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((SlidingMenuActivity) getActivity()).putContentOnTop(new ExitFragment());
				}
			});
			
			v.findViewById(R.id.profile_perform_register).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((SlidingMenuActivity) getActivity()).putContentOnTop(new FragmentUserSettings());
				}
			});
			
		} else {
			v.findViewById(R.id.normal_user_info).setVisibility(View.VISIBLE);
			v.findViewById(R.id.guest_user_info).setVisibility(View.GONE);
		}
		
		// The company photo is hidden in every case.
		ImageView image = (ImageView) v.findViewById(R.id.company_photo);
		image.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the content view, then makes the header toggle it. The header must be a TextView,
	 * since its right compound drawable is swapped to plus when collapsing and minus when
	 * expanding. The initial icon comes from the layout.
	 */
	void setToggler(final View view, int headId, final int contentId){
		view.findViewById(contentId).setVisibility(View.GONE);
		view.findViewById(headId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View content = view.findViewById(contentId);
				if (content.getVisibility() == View.VISIBLE){
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plus_gray, 0);
					content.setVisibility(View.GONE);
				} else {
					content.setVisibility(View.VISIBLE);
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_minus_gray, 0);
				}
			}
		});
	}
	
	@Override
	public String getHeaderTitle(Activity activity) {
		return getArguments() != null ? activity.getString(R.string.profile_title) : null;
	}
	
	@Override
	public View getTopRightView(Activity activity) {
		View view = null;
		if (getArguments() != null){
			ContactInfo contact = EventApplication.getInstance().getEventInfo().findContactById(getArguments().getInt("user_id"));
			if (contact.allow_chat && contact.app_installed && EventApplication.getInstance().getEventInfo().contentVisibility.getChats()){
				view = activity.getLayoutInflater().inflate(R.layout.profile_chat_icon, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startChat();
					}
				});
			}
		} else {
			view = activity.getLayoutInflater().inflate(R.layout.profile_settings_icon, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SlidingMenuActivity) getActivity()).putContentOnTop(new FragmentUserSettings());
				}
			});
		}
		return view;
	}
	
	void setText(View v, int id, String text){
		setText(v, id, text, null, false);
	}
	
	/**
	 * With a prefix, the text is wrapped in HTML as a grey italic "prefix:" followed by the bold
	 * text; prefix "Phone" and text "123" render "Phone: 123". Null or empty text hides the view.
	 */
	void setText(View v, int id, String text, String prefix, boolean underline){
		TextView tv = (TextView) v.findViewById(id);
		tv.setText(prefix == null ? text : Html.fromHtml("<i><font color=\"#606060\">" + prefix + ":</font></i> <b>"+ text +"</b>"));
		if (text == null || "".equals(text))
			tv.setVisibility(View.GONE);
	}
	
	/**
	 * Besides null and empty, the literal string "null" counts as empty. The value's parent view
	 * is hidden too, so the value must sit inside its own row container.
	 */
	void setTextHead(View v, int id, String text, int headId){
		TextView tv = (TextView) v.findViewById(id);
		TextView head = (TextView) v.findViewById(headId);
		tv.setText(text);
		if (text == null || "".equals(text) || "null".equals(text)) {
			tv.setVisibility(View.GONE);
			head.setVisibility(View.GONE);
			((View)tv.getParent()).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Refuses with a toast when the contact disallows chat. An existing chat with the contact gets
	 * a fresh invite and is activated for the own user id. A missing chat is created, added to the
	 * local list and posted to the API. Both paths then open the chat by chat.id.
	 */
	void startChat() {
		if (!mProfile.allow_chat){
			ViewUtils.createToastDialog(getActivity(), R.string.chat_not_allowed, Toast.LENGTH_LONG).show();
			return;
		}
		
		ApiService api = getApiService();
		
		ChatInfo chat = getUserInfo().findChatWithContactId(mProfile.id);
		if (chat == null) {	
			//no such chat. create
			chat = new ChatInfo(mProfile);
			getUserInfo().chats.add(chat);
			api.postStartChat(chat, mProfile.id);
		} else {
			addContactToChat(chat.id, mProfile.id);
			chat.activate(getUserInfo().me.id);
		}

		swithToChat(chat.id);
	}
	
	/**
	 * Does nothing when the chat id is not in the user's chats; otherwise it adds the contact
	 * locally, then posts the invite.
	 */
	void addContactToChat(int chat_id, int contact_id){
		ChatInfo chat = getUserInfo().findChatById(chat_id);
		if (chat == null)
			return;
		ContactInfo contact = getEventInfo().findContactById(contact_id);
		chat.addContact(contact);
		getApiService().postChatInvite(chat_id, contact_id);
	}
	
	/**
	 * Opens ChatMessagesFragment with the chat id in its "chat_id" argument.
	 */
	void swithToChat(int chat_id){
		Fragment newContent =  new ChatMessagesFragment();
		Bundle args = new Bundle();
		args.putInt("chat_id", chat_id);
		newContent.setArguments(args);
		
		((SlidingMenuActivity) getActivity()).putContentOnTop(newContent);	
	}
	
	/**
	 * Checks only direct children, and skips Buttons. Any visible LinearLayout or TextView child
	 * means there is something to show. A wrapper holding only hidden rows and a Button returns
	 * true.
	 */
	boolean nothingToShow(View v){
		ViewGroup group = (ViewGroup) v;
		for (int i = 0; i < group.getChildCount(); i++){
			View child = group.getChildAt(i);
			if (child instanceof Button)
				continue;
			if ((child instanceof LinearLayout && child.getVisibility() == View.VISIBLE)
					|| (child instanceof TextView && child.getVisibility() == View.VISIBLE))
				return false;
		}
		return true;
	}

	/**
	 * Row views for the contact's events; getView inflates a new row each call and ignores
	 * convertView. The date line reads "start - end | formatted date".
	 */
	private class ExpertEventAdapter extends ArrayAdapter<ReportInfo> {
		
		public ExpertEventAdapter(Context context, List<ReportInfo> events) {
			super(context, R.layout.list_item_expert_event, events);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getContext(), R.layout.list_item_expert_event, null);
			ReportInfo report = getItem(position);

			TextView section = (TextView) view.findViewById(R.id.title);
			section.setText(report.title);

			String report_date = Utils.formatDateHumanEn((Utils.parseDate(report.date)));
			((TextView)view.findViewById(R.id.date)).setText(String.format("%s - %s | %s", report.start_time, report.end_time, report_date));

			((TextView)view.findViewById(R.id.location)).setText(report.place);

			return view;   
		}
	}

}
