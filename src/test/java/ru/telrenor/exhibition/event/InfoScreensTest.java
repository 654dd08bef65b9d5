/*
 * Drives the menu's information screens under Robolectric against the stub server. Each test loads
 * the event data, opens one menu item from the landing screen and checks what the content area
 * shows. Web screens are read through the HTML last handed to loadDataWithBaseURL, and image
 * screens by polling until a bitmap of the expected width arrives. Some tests edit the server's
 * JSON before loading. The cut-download test also runs a second local HTTP server and afterwards
 * puts the quest map's URL back to its non-http value, which mapsShowThumbnailsAndDownloadedMap
 * relies on.
 */
package ru.telrenor.exhibition.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.exhibition.event.utils.SubsamplingScaleImageView;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity;

/**
 * The information screens of the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends AppTestSupport {

	/**
	 * Returns the HTML string passed to the view's last loadDataWithBaseURL call, so callers check
	 * markup rather than rendered text; a view that isn't a WebView fails here with a
	 * ClassCastException.
	 */
	private static String page(View webView) {
		return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Blocks until the image holds a BitmapDrawable exactly width pixels wide. The instanceof test
	 * comes first because, until loading ends, the drawable may be absent or of another type, and
	 * matching the width keeps any other bitmap from passing.
	 */
	private static void waitForImage(ImageView image, int width) {
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width);
	}

	@Test
	public void aboutShowsPageAndOpensLinksOutside() throws Exception {
		SlidingMenuActivity menu = openFromLanding(loadData(), Items.item_about);
		WebView web = (WebView) content(menu).findViewById(R.id.webViewContent);
		// The event's text is preceded by a style rule that caps images at the view's width.
		assertTrue(page(web).startsWith("<style>img{max-width:100%"));
		assertTrue(page(web).contains("Ежегодная конференция партнёров"));

		// Simulates a tapped link: the WebViewClient must hand it to another app as an ACTION_VIEW
		// intent instead of loading it in place.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://event-site.example/about");
		Intent link = nextStarted(menu);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://event-site.example/about", link.getDataString());
	}

	@Test
	public void helpOpensSectionThenAnswer() throws Exception {
		SlidingMenuActivity menu = openFromLanding(loadData(), Items.item_help);
		View section = ((ViewGroup) content(menu).findViewById(R.id.faq_list)).getChildAt(0);
		TextView title = (TextView) section.findViewById(R.id.section_title);
		ViewGroup questions = (ViewGroup) section.findViewById(R.id.faq_section_list);
		assertEquals("Общие вопросы", title.getText().toString());
		// Sections start collapsed, with their question list GONE.
		assertEquals(View.GONE, questions.getVisibility());

		title.performClick();
		assertEquals(View.VISIBLE, questions.getVisibility());
		// Expanding also swaps the title's left compound drawable to the downward triangle.
		assertEquals(R.drawable.triangle_down_smaller, shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId());
		TextView question = (TextView) questions.getChildAt(0).findViewById(R.id.faq_question_title);
		assertEquals("Где проходит конференция?", question.getText().toString());
		View answer = questions.getChildAt(0).findViewById(R.id.faq_question_text);
		assertEquals(View.GONE, answer.getVisibility());

		question.performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		// The answer is itself a web view, so its text is checked in the loaded HTML.
		assertTrue(page(answer).contains("В конгресс-центре, зал 1."));
	}

	@Test
	public void newsListsPostsAndShowsOneInFull() throws Exception {
		// The 24-character phrase repeated 9 times gives 216 characters, cut to exactly 200, the
		// length that must still be shown whole. The post is added to the server data before
		// loading so it is part of what the app fetches.
		String text200 = "Программа опубликована. ".repeat(9).substring(0, 200);
		((ArrayNode) server.data().at("/event/news")).addObject().put("id", 2).put("title", "Программа")
				.put("date", "2018-02-01 10:00:00").put("author", "Оргкомитет").put("text", text200);
		SlidingMenuActivity menu = openFromLanding(loadData(), Items.item_news);
		View post = ((ViewGroup) content(menu).findViewById(R.id.list)).getChildAt(0);
		// List rows show the title, a formatted date and the text, while the full page further
		// down carries the raw server timestamp.
		assertEquals("Открыта регистрация\n1 марта 2018, 10:00\n"
				+ "Регистрация на конференцию открыта. Успейте выбрать доклады.\n", textOf(post));
		// a text of exactly 200 characters is shown whole, with no "..."
		assertTrue(textOf(content(menu)).contains(text200 + "\n"));

		post.performClick();
		// The full post replaces the list asynchronously, so the test waits for its web view
		// before reading the header.
		waitFor(() -> content(menu).findViewById(R.id.webViewContent) != null);
		assertEquals("Новости", header(menu));
		assertTrue(page(content(menu).findViewById(R.id.webViewContent)).contains(
				"<h1>Открыта регистрация</h1><h3>Оргкомитет</h3><strong>2018-03-01 10:00:00</strong>"));
	}

	@Test
	public void orgContactsShowsTheirPage() throws Exception {
		SlidingMenuActivity menu = openFromLanding(loadData(), Items.item_contacts);
		assertTrue(page(content(menu).findViewById(R.id.webViewContent)).contains("<h1>Оргкомитет</h1><p>Телефон: +7 495 000-00-00"));
	}

	@Test
	public void partnersShowNameAndLogoAndOpenSite() throws Exception {
		SlidingMenuActivity menu = openFromLanding(loadData(), Items.item_partners);
		View partner = ((ViewGroup) content(menu).findViewById(R.id.list)).getChildAt(0);
		assertEquals("АО «Вектор»\n", textOf(partner));
		// The logo loads asynchronously; waiting on the bitmap width proves a decoded image of the
		// expected size was set.
		waitForImage((ImageView) partner.findViewById(R.id.partner_logo), 16);

		partner.performClick();
		Intent site = nextStarted(menu);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://vector.example/", site.getDataString());
	}

	@Test
	public void startShowsTheStartPage() throws Exception {
		SlidingMenuActivity menu = openFromLanding(loadData(), Items.item_start);
		assertTrue(page(content(menu).findViewById(R.id.webViewContent)).contains("<h1>Эльдорадо 2018</h1>"));
	}

	@Test
	public void mapsShowThumbnailsAndDownloadedMap() throws Exception {
		SlidingMenuActivity menu = openFromLanding(loadData(), Items.item_maps);
		ViewGroup maps = (ViewGroup) content(menu).findViewById(R.id.mapList);
		assertEquals("План зала\n", textOf(maps.getChildAt(0)));
		waitForImage((ImageView) maps.getChildAt(0).findViewById(R.id.mapPicture), 40);

		maps.getChildAt(0).performClick();
		waitFor(() -> content(menu).findViewById(R.id.singleMapImage) != null);
		SubsamplingScaleImageView image = (SubsamplingScaleImageView) content(menu).findViewById(R.id.singleMapImage);
		// getSWidth is the source image's width, so 40 means the downloaded file was decoded; the
		// stub view must then be hidden.
		waitFor(() -> image.getVisibility() == View.VISIBLE && image.getSWidth() == 40);
		assertEquals(View.GONE, content(menu).findViewById(R.id.map_stub).getVisibility());

		// the quest map's URL is not http: its stub stays
		menu.onBackPressed();
		// Going back rebuilds the list, so it is looked up again rather than reusing maps.
		waitFor(() -> content(menu).findViewById(R.id.mapPicture) != null);
		((ViewGroup) content(menu).findViewById(R.id.mapList)).getChildAt(1).performClick();
		waitFor(() -> content(menu).findViewById(R.id.singleMapImage) != null);
		// A non-http URL is never downloaded: the stub stays visible and the image view stays
		// GONE.
		assertEquals(View.VISIBLE, content(menu).findViewById(R.id.map_stub).getVisibility());
		assertEquals(View.GONE, content(menu).findViewById(R.id.singleMapImage).getVisibility());
	}

	@Test
	public void mapCutOffMidDownloadIsFetchedAgain() throws Exception {
		// The map file from the stub data, served either whole or cut to its first 10 bytes.
		byte[] png = Files.readAllBytes(Paths.get("stubs/data/files/maps/hall 1.png"));
		// A one-element array so the handler lambda sees the flag when the test flips it later.
		boolean[] cut = {true};
		// Port 0 lets the system pick a free port, read back later through getAddress.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", exchange -> {
			// A zero length makes the body chunked, so no header tells the client how long the
			// file should be.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(png, 0, cut[0] ? 10 : png.length);
			exchange.getResponseBody().flush();
			if (cut[0]) {
				// When the exchange fails the client holds only 10 bytes of the PNG.
				throw new IOException("connection lost"); // the connection closes mid-body
			}
			exchange.close();
		});
		files.start();
		// the quest map, which the quest screen opens with no thumbnail loading the same file
		((ObjectNode) server.data().at("/event/maps/1")).put("url", "http://127.0.0.1:" + files.getAddress().getPort() + "/quest.png");
		try {
			SlidingMenuActivity menu = openFromLanding(loadData(), Items.item_quest);
			tap(content(menu), "Карта партнёров");
			waitFor(() -> menu.findViewById(R.id.map_stub).getVisibility() == View.GONE); // the download ended

			// From here the whole file is served. Reopening the quest screen and map must fetch it
			// again, because a kept 10-byte file could never decode to a 40-pixel-wide image.
			cut[0] = false;
			menu.openItem(Items.item_quest);
			tap(content(menu), "Карта партнёров");
			SubsamplingScaleImageView image = (SubsamplingScaleImageView) content(menu).findViewById(R.id.singleMapImage);
			waitFor(() -> image.getVisibility() == View.VISIBLE && image.getSWidth() == 40);
		} finally {
			// Stopped and the URL reset whether or not the assertions passed, so
			// mapsShowThumbnailsAndDownloadedMap still finds a non-http quest map URL.
			files.stop(0);
			((ObjectNode) server.data().at("/event/maps/1")).put("url", "stub");
		}
	}
}
