/*
 * Walks through the quest, the votings and a report's polls as one signed-in participant. Each
 * step checks the screen text, and held checks values at paths such as /users/0/score. open signs
 * in and keeps the opened SlidingMenuActivity in menu, which scan and the later checks use, so
 * open must run before scan.
 */
package ru.telrenor.exhibition.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity;

/**
 * The quest and its codes, the votings, a report's polls (as Ivan, a participant).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestPollsTest extends AppTestSupport {

	/**
	 * Set by open; scan and the waitFor conditions read it.
	 */
	private SlidingMenuActivity menu;

	private View open(Items item) throws Exception {
		logInAs("ivan@example.org", "secret1");
		menu = openMenuItem(item);
		return content(menu);
	}

	/** Taps the quest's QR view and delivers the code as the scanner app would. */
	private void scan(String code) {
		menu.findViewById(R.id.top_right_custom_container).performClick();
		// The QR view starts the scanner for a result. The test takes that intent and answers it
		// with RESULT_OK and the code in Intents.Scan.RESULT, the extra a zxing scanner returns.
		Intent scan = shadowOf(menu).getNextStartedActivityForResult().intent;
		shadowOf(menu).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
	}

	@Test
	public void questCodesRedeemedOnceAndTheirPollsOpened() throws Exception {
		View quest = open(Items.item_quest);
		assertEquals("Квест\nКарта партнёров\n10:00-18:00\nНайдите стенд «Вектор»\nФойе\n☆\n", textOf(quest));
		tap(quest, "Карта партнёров");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.map_stub).getVisibility()); // the quest map's

		scan("QUEST-2");
		waitFor(() -> dialogText().equals("Код принят: +5 баллов"));
		// QUEST-1 links a poll, so the screen switches to Голосования at that poll; after the two
		// codes the score is 15.
		scan("QUEST-1");
		waitFor(() -> header(menu).equals("Голосования") && textOf(content(menu)).startsWith("Открытие: ваше мнение\nПолезен ли доклад?\n"));
		assertEquals("15", held("/users/0/score"));
		menu.onBackPressed();
		// The same code again is refused, because a code counts once per user.
		scan("QUEST-1");
		waitFor(() -> dialogText().equals("Этот код уже использован"));
		scan("QUEST-0");
		waitFor(() -> dialogText().equals("Код не найден"));
		scan("QUEST-3");
		// QUEST-3 links the closed poll, which is listed as Опрос закрыт; its points still count,
		// raising the score from 15 to 20.
		waitFor(() -> textOf(content(menu)).contains("Итоги прошлого года\nОпрос закрыт\n"));
		assertEquals("20", held("/users/0/score"));
	}

	@Test
	public void pollAnsweredOnceAndClosedPollRefused() throws Exception {
		View votings = open(Items.item_votings);
		assertEquals("Опрос о конференции\nМожно ответить\nИтоги прошлого года\nОпрос закрыт\n"
				+ "Открытие: ваше мнение\nМожно ответить\n", textOf(votings));
		// A closed poll opens only a dialog.
		tap(votings, "Итоги прошлого года\nОпрос закрыт");
		assertEquals("Опрос закрыт", dialogText());

		tap(votings, "Опрос о конференции\nМожно ответить");
		tap(content(menu), "Отлично");
		tap(content(menu), "Отправить");
		// With one of the two questions answered, sending is refused.
		waitFor(() -> dialogText().equals("Ответьте на все вопросы"));
		tap(content(menu), "Нет");
		tap(content(menu), "Отправить");
		waitFor(() -> dialogText().equals("Спасибо, ваш ответ принят"));
		// The answers are stored as one option index per question, here 0 and then 1, under poll 1
		// and user 1.
		assertEquals("[0,1]", held("/poll_answers/1/1"));
		waitFor(() -> textOf(content(menu)).startsWith("Опрос о конференции\nВы уже ответили\n"));
		tap(content(menu), "Опрос о конференции\nВы уже ответили");
		assertEquals("Вы уже ответили", dialogText());
	}

	@Test
	public void reportPollsFromItsContextItems() throws Exception {
		// a report with polls and no materials
		((ObjectNode) server.data().at("/event/programs/0/schedule/0/presentation/0")).put("activated", false);
		tap(open(Items.item_program), "Открытие конференции");
		waitFor(() -> header(menu).equals("Доклад"));
		tap(menu.findViewById(R.id.top_context_menu_container), "Голосования");
		waitFor(() -> textOf(content(menu)).endsWith("Открытие: ваше мнение\nМожно ответить\n"));
		// Only the report's own polls are listed.
		assertFalse(textOf(content(menu)).contains("Опрос о конференции"));
		tap(content(menu), "Открытие: ваше мнение\nМожно ответить");
		waitFor(() -> textOf(content(menu)).equals("Открытие: ваше мнение\nПолезен ли доклад?\nПолезен\nБесполезен\nОтправить\n"));
	}
}
