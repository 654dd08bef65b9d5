/*
 * Checks the program and the report screen, mostly as the first account. It covers program tabs
 * and rows, favourites with their reminder alarm and notification, registration within a quota,
 * the guest prompt, calendar insert, experts, description, questions and likes, questions to a
 * speaker, marks, materials and notes. Server-side effects are read back from the stub server's
 * data with held. Network loss is simulated by clearing the active NetworkInfo on the shadow
 * ConnectivityManager.
 */
package ru.telrenor.exhibition.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.exhibition.event.service.ApiHttpClient;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity;

/**
 * The program, a report's header, tabs and screens, materials, notes, reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest extends AppTestSupport {

	private SlidingMenuActivity menu;

	/** As Ivan: the program, then the report tapped there. */
	private View openReport(String title) throws Exception {
		// The wait needs both the report header and the experts heading, so the report's content,
		// not just its header, is in place before the test taps inside it.
		logInAs("ivan@example.org", "secret1");
		menu = openMenuItem(Items.item_program);
		tap(content(menu), title);
		waitFor(() -> header(menu).equals("Доклад") && textOf(content(menu)).contains("Эксперты"));
		return content(menu);
	}

	/**
	 * Each report tab is a child fragment of the content frame's fragment, tagged with the tab's
	 * title.
	 */
	private Fragment tab(String title) {
		return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentByTag(title);
	}

	@Test
	public void programTabsListReportsAndOpenTheTappedOne() throws Exception {
		logInAs("ivan@example.org", "secret1");
		menu = openMenuItem(Items.item_program);
		View program = content(menu);
		assertEquals("Программа", header(menu));
		waitFor(() -> textOf(program).contains("Кофе-брейк"));
		// The tab names come first, then each report row with its time slot, title, hall and an
		// empty star.
		assertTrue(textOf(program).startsWith("Основная программа\nМоя программа\n"
				+ "10:00-11:00 | 15 March 2018\nОткрытие конференции\nЗал 1\n☆\n"
				+ "10:00-11:00 | 15 March 2018\nАналитика продаж\nЗал 2\n☆\n"));
		tap(program, "Кофе-брейк");
		waitFor(() -> header(menu).equals("Доклад"));
		Bundle args = menu.getSupportFragmentManager().findFragmentById(R.id.content_frame).getArguments();
		// The break opens as report 4, flagged as a service item.
		assertEquals(4, args.getInt("report_id"));
		assertTrue(args.getBoolean("is_service"));
		assertEquals("11:00-11:30 | 15 March 2018\nКофе-брейк\nФойе\n☆\n", textOf(menu.findViewById(R.id.viewPagerContainer)));
	}

	@Test
	public void favouriteGoesToPersonalProgramWithReminder() throws Exception {
		View report = openReport("Открытие конференции");
		tap(report, "☆");
		// Starring adds report 1 to the user's report_ids on the server and fills the star.
		waitFor(() -> held("/users/0/report_ids").equals("[1]"));
		assertTrue(textOf(report).contains("Открытие конференции\nЗал 1\n★"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The reminder is due 15 minutes, 900,000 ms, before the report's start time of
		// 1521097200000.
		assertEquals(1521097200000L - 15 * 60000, alarm.triggerAtTime);
		// Firing the alarm by hand must post a notification with the time, hall and title.
		alarm.operation.send();
		waitFor(() -> true);
		NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("10:00-11:00 | 15 March 2018 - Зал 1\nОткрытие конференции",
				reminder.extras.getString(Notification.EXTRA_TEXT));

		tap(report, "★");
		waitFor(() -> held("/users/0/report_ids").equals("[]"));
		// Unstarring removes the report from the server list and cancels the alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void registrationWithinQuotaAndCancelled() throws Exception {
		View report = openReport("Аналитика продаж");
		ConnectivityManager network = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the star tap is refused with a dialog.
		shadowOf(network).setActiveNetworkInfo(null);
		tap(report, "☆");
		assertEquals(menu.getString(R.string.no_network_connection), dialogText());
		shadowOf(network).setActiveNetworkInfo(online);
		tap(report, "☆");
		// Registration appends the user's id 1 after the existing 3.
		waitFor(() -> held("/registrations/2").equals("[3,1]") && textOf(report).contains("★"));
		tap(report, "★");
		// Cancelling asks for confirmation first; confirming removes id 1 again.
		assertEquals(menu.getString(R.string.sure_to_unregister), dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> held("/registrations/2").equals("[3]") && textOf(report).contains("☆"));

		logInAs("olga@example.org", "secret4");
		// Another user takes a place directly through the API, leaving [3,4]. The first user's
		// next attempt is refused as full, and the list stays unchanged.
		new ApiHttpClient(EventApplication.getInstance().getToken()).postRequest("reports/2/registration", new JSONObject().put("action", "add"), true);
		logInAs("ivan@example.org", "secret1");
		tap(report, "☆");
		waitFor(() -> dialogText().equals("Все места на доклад заняты"));
		assertEquals("[3,4]", held("/registrations/2"));
	}

	@Test
	public void guestIsAskedToLogInToRegister() throws Exception {
		logIn(new JSONObject().put("mode", "guest"));
		menu = openMenuItem(Items.item_program);
		tap(content(menu), "Аналитика продаж");
		// Guests see the star too, but tapping it only asks them to log in.
		waitFor(() -> find(content(menu), "☆") != null && header(menu).equals("Доклад"));
		tap(content(menu), "☆");
		assertEquals(menu.getString(R.string.login_or_register), dialogText());
	}

	@Test
	public void addToCalendarFromContextItems() throws Exception {
		openReport("Открытие конференции");
		tap(menu.findViewById(R.id.top_context_menu_container), menu.getString(R.string.add_to_calendar));
		Intent insert = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		// Begin is the report's start; the end, 1521100800000, is 3,600,000 ms (one hour) later,
		// matching the 10:00-11:00 slot.
		assertEquals(1521097200000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(1521100800000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("Открытие конференции", insert.getStringExtra(CalendarContract.Events.TITLE));
		// The description is passed as HTML.
		assertEquals("<p>Приветственное слово организаторов.</p>", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
		assertEquals("Зал 1", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
	}

	@Test
	public void expertsAndTheirProfiles() throws Exception {
		View report = openReport("Открытие конференции");
		// Experts come first, then the moderators heading and the moderators.
		waitFor(() -> textOf(report).contains("Мария Петрова\nДиректор по развитию\nАО «Вектор»\n"
				+ "Алексей Смирнов\nРуководитель отдела аналитики\nООО «Данные»\nМодераторы\nОльга Кузнецова\n"));
		tap(report, "Алексей Смирнов");
		waitFor(() -> header(menu).equals(menu.getString(R.string.profile_title)));
	}

	@Test
	public void noExpertsAndBlankDescription() throws Exception {
		View report = openReport("Кофе-брейк");
		// A report without experts shows no_experts_available, and its blank description shows the
		// fallback text.
		assertTrue(textOf(report).contains(menu.getString(R.string.no_experts_available)));
		tap(report, "Описание доклада");
		waitFor(() -> menu.findViewById(R.id.report_description) != null);
		assertEquals("Описание отсутствует\n", textOf(content(menu)));
	}

	@Test
	public void descriptionFromTheReport() throws Exception {
		tap(openReport("Открытие конференции"), "Описание доклада");
		waitFor(() -> menu.findViewById(R.id.report_description) != null);
		// The description sits in a web view, so the screen's text is empty and the HTML is
		// checked instead.
		assertEquals("", textOf(content(menu)));
		WebView page = (WebView) menu.findViewById(R.id.report_description);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Приветственное слово организаторов."));
	}

	@Test
	public void questionsListedLikedAndRefetchedOnPush() throws Exception {
		View report = openReport("Открытие конференции");
		// Likes start at 0; tapping the count likes the question and stores user id 1 on the
		// server.
		waitFor(() -> textOf(report).contains("Будут ли слайды?\nАлексей Смирнов\n0 нравится\n"));
		tap(report, "0 нравится");
		waitFor(() -> textOf(report).contains("1 нравится"));
		assertEquals("[1]", held("/questions/0/likes"));

		// A question posted straight to the API appears only after a report_question push for
		// report 1 makes the screen fetch again.
		JSONObject question = new JSONObject().put("text", "Где запись?").put("speaker_id", 0).put("anonymous", true);
		new ApiHttpClient(EventApplication.getInstance().getToken()).postRequest("reports/1/questions", question, true);
		Bundle push = new Bundle();
		push.putString("alert_type", "report_question");
		push.putString("id", "1");
		menu.handleServerNotification(push);
		waitFor(() -> textOf(report).contains("Где запись?\n0 нравится\n"));

		// Offline, liking is refused with a dialog.
		shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(report, "1 нравится");
		assertEquals("Нет подключения к Интернет", dialogText());
	}

	@Test
	public void questionToASpeaker() throws Exception {
		tap(openReport("Открытие конференции"), "Задать вопрос");
		tap(content(menu), "Мария Петрова");
		waitFor(() -> header(menu).equals("Вопрос спикеру"));
		tap(content(menu), "Отправить");
		// Empty text is refused before anything is sent.
		assertEquals("Пожалуйста, добавьте текст сообщения", dialogText());
		EditText text = (EditText) menu.findViewById(R.id.question);
		// Whitespace passes that check, but the send then fails with failed_send_question.
		text.setText("   ");
		tap(content(menu), "Отправить");
		waitFor(() -> dialogText().equals(menu.getString(R.string.failed_send_question)));

		text.setText("Когда выйдет отчёт?");
		tap(content(menu), "Анонимно");
		tap(content(menu), "Отправить");
		waitFor(() -> dialogText().equals("Спасибо, ваш вопрос отправлен"));
		// The anonymous question to speaker 2 is stored with the author's id.
		assertTrue(held("/questions").contains("\"speaker_id\":2,\"text\":\"Когда выйдет отчёт?\",\"author_id\":1,\"anonymous\":true"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Dismissing the thanks dialog clears the field.
		waitFor(() -> text.getText().length() == 0);

		// left before the answer comes
		text.setText("А слайды?");
		// Leaves the screen while a send is in flight. The test waits for the AsyncTask pool to go
		// idle so the late reply arrives after the screen is gone, and the previous screen must
		// remain.
		menu.findViewById(R.id.askQuestion).performClick();
		menu.onBackPressed();
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		waitFor(() -> header(menu).equals("Вопрос к докладу"));
	}

	@Test
	public void markSentAndShown() throws Exception {
		View report = openReport("Открытие конференции");
		tap(report, "Оценки");
		waitFor(() -> textOf(report).contains("Оцените доклад"));
		tap(report, "4");
		waitFor(() -> textOf(report).contains("Ваша оценка: 4"));
		// The chosen mark 4 is shown back and stored on the server.
		assertEquals("4", held("/marks/1/1"));
	}

	@Test
	public void presentationOfTheReportOpens() throws Exception {
		View report = openReport("Открытие конференции");
		tap(report, "Материалы");
		tap(report, "Презентация открытия (Петрова Мария)");
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The presentation opens outside the app as a PDF URL under the server root.
		assertEquals(server.root() + "files/p1.pdf", view.getDataString());
	}

	@Test
	public void noteKeptAndListedInNotes() throws Exception {
		View report = openReport("Открытие конференции");
		tap(report, "Заметки");
		// The notes tab's view is the EditText itself; the text is typed in with no save button.
		EditText note = (EditText) tab("Заметки").getView();
		note.setText("Спросить про скидки");
		ListView side = (ListView) menu.findViewById(R.id.side_menu);
		shadowOf(side).performItemClick(itemsOf(side).indexOf(Items.item_notes));
		// The notes screen lists the report title with its note; tapping that row returns to the
		// report, where the note shows again.
		waitFor(() -> textOf(content(menu)).equals("Открытие конференции\nСпросить про скидки\n"));
		tap(content(menu), "Открытие конференции\nСпросить про скидки");
		waitFor(() -> header(menu).equals("Доклад"));
		tap(content(menu), "Заметки");
		assertTrue(textOf(content(menu)).endsWith("Спросить про скидки\n"));
	}

	@Test
	public void checkedMaterialsEmailed() throws Exception {
		logInAs("ivan@example.org", "secret1");
		menu = openMenuItem(Items.item_materials);
		View materials = content(menu);
		// Checking a presentation and sending it by e-mail must queue exactly one request on the
		// server, with the user's id, e-mail and the chosen report and presentation ids.
		tap(materials, "Презентация открытия");
		tap(materials, "Отправить на почту");
		assertEquals(menu.getString(R.string.report_materials_sent), dialogText());
		waitFor(() -> server.data().has("email_requests"));
		assertEquals("[{\"user_id\":1,\"email\":\"ivan@example.org\",\"report_ids\":[1],\"presentation_ids\":[1]}]",
				held("/email_requests"));
	}
}
