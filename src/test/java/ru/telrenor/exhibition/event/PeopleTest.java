/*
 * Exercises the people screens for a logged-in user: the experts, participants and rating lists,
 * other users' profiles, the user's own profile and settings, the networking screen with its QR
 * code, scanned badges and connections, and chats. Lists are compared through the ContactInfo
 * names in their adapters. What the server holds afterwards is read back with ApiHttpClient under
 * whichever user logInAs last signed in, so a check after a second logInAs sees that user's view.
 */
package ru.telrenor.exhibition.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.exhibition.event.model.UserInfo;
import ru.telrenor.exhibition.event.service.ApiHttpClient;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.chats.ChatMessagesFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.profile.FragmentUserSettings;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.profile.ProfileFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.report.ReportTabFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.mea.eldorado2018.R;

/**
 * People, networking and chats.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTestSupport {

	/**
	 * Menu activity of the current test, set by open or openMenuItem and read by the helpers
	 * below.
	 */
	private SlidingMenuActivity menu;

	/**
	 * Logs in as the first account, opens the item and returns its contacts list; on screens
	 * without one the result is null, and those callers ignore it.
	 */
	private ListView open(Items item) throws Exception {
		logInAs("ivan@example.org", "secret1");
		menu = openMenuItem(item);
		return (ListView) menu.findViewById(R.id.contacts_list);
	}

	/**
	 * Collects names in adapter order, so the result reflects any filtering and sorting the
	 * adapter applied.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ContactInfo) list.getAdapter().getItem(i)).getFullName());
		}
		return names;
	}

	/** Maria Petrova's profile, opened from the experts. */
	private View mariasProfile() throws Exception {
		// Taps row 0 of the experts list and returns the view of the fragment now on top.
		shadowOf(open(Items.item_experts)).performItemClick(0);
		return top(menu).getView();
	}

	@Test
	public void expertsSearchAndOpenProfile() throws Exception {
		ListView list = open(Items.item_experts);
		assertEquals("Петрова Мария Сергеевна\nДиректор по развитию\nАО «Вектор»\n",
				textOf(list.getAdapter().getView(0, null, list)));
		assertEquals(List.of("Петрова Мария Сергеевна", "Смирнов Алексей Игоревич", "Кузнецова Ольга Николаевна"),
				names(list));
		((EditText) menu.findViewById(R.id.search)).setText("СМИР");
		// The search ignores case: the upper-case fragment still matches, leaving one name.
		assertEquals(List.of("Смирнов Алексей Игоревич"), names(list));
		shadowOf(list).performItemClick(0);
		assertTrue(textOf(top(menu).getView()).startsWith("Смирнов Алексей Игоревич\nСпикер\n"));
	}

	@Test
	public void participantsAreAll() throws Exception {
		((ObjectNode) server.data().at("/users/4")).put("role", "expert");
		((ObjectNode) server.data().at("/users/0")).put("role", "speaker");
		// Roles are changed on the server before the list is opened, so the fetched data carries
		// them; the participants list must still show all five users, in this order.
		assertEquals(List.of("Иванов Иван Петрович", "Петрова Мария Сергеевна", "Смирнов Алексей Игоревич",
				"Кузнецова Ольга Николаевна", "Соколов Дмитрий Андреевич"), names(open(Items.item_participants)));
		// an expert and a speaker who speak at no report: the stored roles
		openProfile(4);
		// Each profile shows the role stored for that user.
		assertEquals("Эксперт", textOf(top(menu).getView().findViewById(R.id.role)).trim());
		openProfile(0);
		assertEquals("Спикер", textOf(top(menu).getView().findViewById(R.id.role)).trim());
		((ObjectNode) server.data().at("/users/0")).put("role", "participant");
	}

	@Test
	public void ratingByScore() throws Exception {
		List<String> names = names(open(Items.item_rating));
		// Only the top three are checked, highest score first.
		assertEquals(List.of("Смирнов Алексей Игоревич", "Петрова Мария Сергеевна", "Кузнецова Ольга Николаевна"),
				names.subList(0, 3));
	}

	@Test
	public void anothersProfile() throws Exception {
		View profile = mariasProfile();
		// Another user's profile offers a chat button in the header.
		assertEquals("Чат\n", textOf(menu.findViewById(R.id.top_right_custom_container)));
		assertEquals("Спикер", textOf(profile.findViewById(R.id.role)).trim());
		// Each section opens when its header is tapped; the about text is GONE until then.
		profile.findViewById(R.id.contacts_header).performClick();
		assertTrue(textOf(profile.findViewById(R.id.profile_wrapper_contacts)).startsWith("E-mail:\nmaria.contact@example.org\n"));
		View about = profile.findViewById(R.id.about);
		assertEquals(View.GONE, about.getVisibility());
		profile.findViewById(R.id.about_header).performClick();
		assertEquals(View.VISIBLE, about.getVisibility());

		ViewGroup reports = (ViewGroup) profile.findViewById(R.id.profile_wrapper_reports);
		profile.findViewById(R.id.reports_header).performClick();
		// Each of the user's reports is listed with its time, date and hall.
		assertEquals("Открытие конференции\n10:00 - 11:00 | 15 March 2018\nЗал 1\n"
				+ "Аналитика продаж\n10:00 - 11:00 | 15 March 2018\nЗал 2\n"
				+ "Круглый стол\n10:00 - 11:00 | 15 March 2018\nЗал 1\n", textOf(reports));
		reports.getChildAt(0).performClick();
		// Tapping a report opens ReportTabFragment with that report's id.
		assertEquals(1, ((ReportTabFragment) top(menu)).getArguments().getInt("report_id"));
	}

	@Test
	public void guestSeesLoginAndRegister() throws Exception {
		// For a guest, the profile item first shows a form; saving it leads to the
		// ProfileFragment. That fragment shows the guest block, and its register button opens
		// FragmentUserSettings.
		logIn(new JSONObject().put("mode", "guest"));
		menu = openMenuItem(Items.item_profile);
		tap(content(menu), "Сохранить");
		waitFor(() -> top(menu) instanceof ProfileFragment);
		View profile = top(menu).getView();
		assertEquals(View.VISIBLE, profile.findViewById(R.id.guest_user_info).getVisibility());
		profile.findViewById(R.id.profile_perform_register).performClick();
		assertTrue(top(menu) instanceof FragmentUserSettings);
	}

	@Test
	public void addToContacts() throws Exception {
		mariasProfile().findViewById(R.id.add_to_contacts).performClick();
		// Add to contacts starts a system contact insert carrying the name and a list of data
		// rows.
		Intent insert = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Петрова Мария Сергеевна", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		// Builds one line per row, MIME type then data1 value, for a single prefix check; the
		// photo row is matched by its type only.
		StringBuilder rows = new StringBuilder();
		for (ContentValues row : insert.<ContentValues>getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA)) {
			rows.append(row.getAsString(ContactsContract.Data.MIMETYPE)).append(' ').append(row.get("data1")).append('\n');
		}
		// no phone: Maria has none to show
		assertTrue(rows.toString(), rows.toString().startsWith(
				"vnd.android.cursor.item/organization АО «Вектор»\nvnd.android.cursor.item/email_v2 maria.contact@example.org\n"
				+ "vnd.android.cursor.item/website vector.example\nvnd.android.cursor.item/photo "));
	}

	@Test
	public void photoOpensInAPopup() throws Exception {
		mariasProfile().findViewById(R.id.photo).performClick();
		// The popup's photo view is tagged with the photo's URL under the server root.
		assertEquals(server.root() + "files/photos/2.png", ShadowDialog.getLatestDialog().findViewById(R.id.photo).getTag());
	}

	@Test
	public void settingsSavedAndShownInProfile() throws Exception {
		open(Items.item_profile);
		// Settings fields are found by their tag inside the form.
		EditText job = (EditText) menu.findViewById(R.id.settings_form).findViewWithTag("job_title");
		assertEquals("Менеджер по продажам", job.getText().toString());
		job.setText("Директор по продажам");
		((CheckBox) menu.findViewById(R.id.settings_form).findViewWithTag("show_phone")).setChecked(false);
		// Saving leads to the profile, which must show the new job title.
		menu.findViewById(R.id.settings_save).performClick();
		waitFor(() -> top(menu) instanceof ProfileFragment);
		assertTrue(textOf(top(menu).getView()).contains("Директор по продажам\n"));
		// the own profile offers the settings
		((ViewGroup) menu.findViewById(R.id.top_right_custom_container)).getChildAt(0).performClick();
		assertTrue(top(menu) instanceof FragmentUserSettings);

		// what another user now sees
		logInAs("maria@example.org", "secret2");
		// Signed in as another account, the server's contact list must give the first user's saved
		// job title and an empty phone, since show_phone was cleared.
		JSONObject ivan = get("event").getJSONArray("contacts").getJSONObject(0);
		assertEquals("Директор по продажам", ivan.getString("job_title"));
		assertEquals("", ivan.getString("contact_phone"));
	}

	/**
	 * Null while the networking view isn't shown, so waits on it simply fail instead of throwing.
	 */
	private String total() {
		TextView total = (TextView) menu.findViewById(R.id.my_total_network);
		return total == null ? null : total.getText().toString();
	}

	/** What the server now sends the logged-in user. */
	private static JSONObject get(String path) throws Exception {
		// A fresh client with the current token; returns the data object of the response for path.
		return new ApiHttpClient(EventApplication.getInstance().getToken()).getRequest(path).data.getJSONObject("data");
	}

	@Test
	public void myQrCodeAndTotal() throws Exception {
		open(Items.item_networking);
		// Waits for the connection count before reading the QR image.
		waitFor(() -> "2".equals(total()));
		Bitmap qr = ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.my_qr_image)).getDrawable()).getBitmap();
		// Copies the bitmap's ARGB pixels, with row stride w, into the array ZXing reads.
		int w = qr.getWidth(), h = qr.getHeight(), pixels[] = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
		// Decoding proves the image really encodes the user's code, not just that some image is
		// shown.
		assertEquals("Q1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void scanningABadgeConnects() throws Exception {
		// Signs in as a user with one connection, then feeds back badge code Q5 as the scanner
		// result.
		logInAs("olga@example.org", "secret4");
		menu = openMenuItem(Items.item_networking);
		waitFor(() -> "1".equals(total()));
		menu.findViewById(R.id.top_right_custom_container).performClick();
		Intent scan = shadowOf(menu).getNextStartedActivityForResult().intent;
		shadowOf(menu).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "Q5"));
		// The count rises to 2, and the dialog names the added contact.
		waitFor(() -> "2".equals(total()));
		assertEquals("Добавлен в ваши контакты: Соколов Дмитрий", dialogText());
		// The server now marks the fifth contact as connected for this user.
		assertTrue(get("event").getJSONArray("contacts").getJSONObject(4).getBoolean("connected"));
	}

	@Test
	public void myConnectionsTab() throws Exception {
		open(Items.item_networking);
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The second tab builds its list later, so the test waits for it.
		waitFor(() -> menu.findViewById(R.id.contacts_list) != null);
		ListView list = menu.findViewById(R.id.contacts_list);
		assertEquals(List.of("Петрова Мария Сергеевна", "Кузнецова Ольга Николаевна"), names(list));
	}

	@Test
	public void myChatShowsAndSendsMessages() throws Exception {
		open(Items.item_chats);
		// The chat list is the top fragment's root view, and its items are name strings.
		ListView chats = (ListView) top(menu).getView();
		assertEquals("Смирнов Алексей Игоревич", chats.getItemAtPosition(0));
		shadowOf(chats).performItemClick(0);
		ListView messages = (ListView) top(menu).getView().findViewById(R.id.chat_messages);
		// Messages load asynchronously; one existing message comes first.
		waitFor(() -> messages.getCount() == 1);
		assertEquals("Смирнов Алексей: Добрый день! Пришлю отчёт после доклада.", messages.getItemAtPosition(0));
		((EditText) menu.findViewById(R.id.chat_text)).setText("Спасибо, жду");
		menu.findViewById(R.id.chat_send).performClick();
		// Sending must add the new message, attributed to the current user.
		waitFor(() -> messages.getCount() == 2);
		assertEquals("Иванов Иван: Спасибо, жду", messages.getItemAtPosition(1));
	}

	/**
	 * Reopens participants each time, so the index refers to a fresh list, then taps that row.
	 */
	private void openProfile(int index) {
		menu.openItem(Items.item_participants);
		shadowOf((ListView) menu.findViewById(R.id.contacts_list)).performItemClick(index);
		top(menu);
	}

	@Test
	public void startingAChat() throws Exception {
		open(Items.item_participants);
		UserInfo user = EventApplication.getInstance().getUserInfo();
		// Olga takes no chat
		openProfile(3);
		// This contact has no chat button, and the send button only shows chat_not_allowed.
		assertEquals(0, ((ViewGroup) menu.findViewById(R.id.top_right_custom_container)).getChildCount());
		menu.findViewById(R.id.send_chat_message).performClick();
		assertEquals(menu.getString(R.string.chat_not_allowed), dialogText());

		// a new chat with Maria, from the chat icon
		openProfile(1);
		((ViewGroup) menu.findViewById(R.id.top_right_custom_container)).getChildAt(0).performClick();
		// The chat icon opens ChatMessagesFragment straight away.
		assertTrue(top(menu) instanceof ChatMessagesFragment);
		// The new chat gets a non-zero id once the server has created it; the server then holds
		// two chats for the user.
		waitFor(() -> user.findChatWithContactId(2).id != 0);
		assertEquals(2, get("user").getJSONArray("chats").length());

		// the chat with Alexey is reused
		openProfile(2);
		menu.findViewById(R.id.send_chat_message).performClick();
		// The existing chat is reopened with id 1, and no third chat is created.
		assertEquals(1, top(menu).getArguments().getInt("chat_id"));
		assertEquals(2, get("user").getJSONArray("chats").length());
	}
}
