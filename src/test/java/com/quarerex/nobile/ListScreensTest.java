/*
 * Tests the list screens. Each test opens a module of the tile configuration by index and checks
 * its rows, paging through the trailing more button, row reuse, rotation and the intents that rows
 * start. One test sends three list modules through Relay, a local server in front of the platform,
 * to see background images requested and to check that a page is loaded only once after a failed
 * request.
 */
package com.quarerex.nobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.quarerex.app.model.Module;
import com.quarerex.app.utils.HttpHelper;
import com.quarerex.app.views.FragmentBrowser;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.app.views.list.AAListActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The list screens of the tile home's modules, as a tile opens them. */
public class ListScreensTest extends AppTestBase {

	private static Button more(ListView list) {
		// The adapter's last item is the footer button that loads the next page.
		return (Button) row(list, list.getAdapter().getCount() - 1);
	}

	@Test
	public void articleListPagesAndOpensDetail() {
		ListView list = list(openModule(0));
		// The first page holds 10 articles and the more button still shows.
		assertEquals(10, rowTexts(list, R.id.title).size());
		assertEquals("Summary of article 1", rowTexts(list, R.id.description).get(0));
		assertEquals(View.VISIBLE, more(list).getVisibility());

		more(list).performClick();
		settle();
		assertEquals("Article 12", rowTexts(list, R.id.title).get(11));
		// With all 12 articles loaded, the button is GONE.
		assertEquals(View.GONE, more(list).getVisibility());

		Intent detail = click(list, 11);
		assertEquals(DefaultDetailView.class.getName(), detail.getComponent().getClassName());
		// Row 11 is article 12; its detail intent carries the page URL and the type article.
		assertEquals(platform.getBase() + "/m/article/12", detail.getStringExtra("mobileWebUrl"));
		assertEquals("article", detail.getStringExtra("type"));
	}

	@Test
	public void eventListShowsConvertedDatesOnEveryPage() {
		ListView list = list(openModule(1));
		// Event dates are shown in the list's own format, and rows on the second page are
		// converted the same way.
		assertEquals("Start: 01/12/2026 18:00\nSlut: 01/12/2026 22:30\n", rowTexts(list, R.id.description).get(0));
		more(list).performClick();
		settle();
		assertEquals("Start: 12/12/2026 18:00\nSlut: 12/12/2026 22:30\n", rowTexts(list, R.id.description).get(11));
	}

	@Test
	public void staffListShowsContactsAndPages() {
		ListView list = list(openModule(2));
		assertEquals("Person 1", rowTexts(list, R.id.title).get(0));
		// Staff descriptions join the role, the email and two phone numbers with newlines.
		assertEquals("Guide\nperson1@example.org\n+46 8 555 0001\n+46 70 555 0001",
				rowTexts(list, R.id.description).get(0));
		more(list).performClick();
		settle();
		assertEquals(12, rowTexts(list, R.id.title).size());
		assertEquals(View.GONE, more(list).getVisibility());
	}

	@Test
	public void listTaskScreensShowTheDownloadedList() {
		// Pairs of a module index and the title of its first row; each first row opens a page
		// under the platform's /m/.
		String[][] firstTitles = { { "4", "About us" }, { "5", "Live stream" }, { "6", "News 1" },
				{ "7", "Tweet 1" }, { "8", "Picture 1" }, { "12", "Clip 1" }, { "13", "Film 1" } };
		for (String[] expected : firstTitles) {
			ListView list = list(openModule(Integer.parseInt(expected[0])));
			assertEquals(expected[1], rowTexts(list, R.id.title).get(0));
			Intent detail = click(list, 0);
			assertTrue(expected[1], detail.getStringExtra("mobileWebUrl").startsWith(platform.getBase() + "/m/"));
		}
	}

	@Test
	public void categoryAndFacebookItemsOpenTheirModule() {
		ListView categories = list(openModule(3));
		// Category items lead elsewhere: an article list, a page and a site.
		assertEquals(Arrays.asList("Latest articles", "Opening hours", "Project site"), rowTexts(categories, R.id.title));
		Intent articles = click(categories, 0);
		assertEquals(AAListActivity.class.getName(), articles.getComponent().getClassName());
		assertEquals(10, rowTexts(list(start(AAListActivity.class, articles)), R.id.title).size());
		// The Opening hours item opens a web page in FragmentBrowser.
		assertEquals(FragmentBrowser.class.getName(), click(categories, 1).getComponent().getClassName());

		ListView facebook = list(openModule(9));
		// A Facebook row either opens a page or opens another list, one of posts.
		assertEquals(FragmentBrowser.class.getName(), click(facebook, 0).getComponent().getClassName());
		Intent posts = click(facebook, 1);
		assertEquals(AAListActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals("Facebook post", rowTexts(list(start(AAListActivity.class, posts)), R.id.title).get(0));
	}

	@Test
	public void flickrAndYoutubeRowsShowThumbnailsAndVideosOpenAsVideo() {
		assertNotNull(row(list(openModule(10)), 0).findViewById(R.id.icon));
		ListView youtube = list(openModule(11));
		assertNotNull(row(youtube, 0).findViewById(R.id.icon));
		Intent video = click(youtube, 0);
		assertEquals(DefaultDetailView.class.getName(), video.getComponent().getClassName());
		// YouTube items open the detail view with the type video.
		assertEquals("video", video.getStringExtra("type"));
		// rows without a picture drop the icon
		assertEquals(null, row(list(openModule(6)), 0).findViewById(R.id.icon));
	}

	@Test
	public void recycledRowsShowTheirOwnIconAndDescription() {
		// module, a row without icon or with a description, a row with icon and maybe no description
		int[][] recycled = { { 0, 0, 1 }, { 1, 0, 1 }, { 2, 0, 1 }, { 4, 0, 1 }, { 12, 0, 1 }, { 14, 1, 0 }, { 16, 0, 1 } };
		for (int[] rows : recycled) {
			ListView list = list(openModule(rows[0]));
			// For the case 14, 1, 0, the view of gallery row 1 is refilled with row 0.
			View reused = list.getAdapter().getView(rows[2], row(list, rows[1]), list);
			assertEquals(View.VISIBLE, reused.findViewById(R.id.icon).getVisibility());
			assertEquals(texts(row(list, rows[2]), R.id.description), texts(reused, R.id.description));
		}
	}

	@Test
	public void pagedListsShowTheirBackgroundAndLoadEveryPageOnce() throws Exception {
		start(MainActivity.class, new Intent());
		nextStarted();
		Relay relay = new Relay();
		try {
			String[] types = { "article", "event", "staff" };
			for (int id = 1; id <= types.length; id++) {
				Module module = new Module();
				module.setName(types[id - 1]);
				module.setType(types[id - 1]);
				module.setNextViewType("list");
				// moduleId follows the type order from 1 to 3, and the address is the relay's, so
				// every request from this list passes through it.
				module.setDataUrl(relay.base + "/3/" + types[id - 1] + ".getList?moduleId=" + id);
				Intent open = new Intent(RuntimeEnvironment.getApplication(), AAListActivity.class).putExtra("module", module);
				ListView list = list(start(AAListActivity.class, open));
				// The relay adds a background file to each list reply, so for article.getList the
				// screen asks for /img/bg/article.getList.jpg.
				assertTrue(types[id - 1], relay.asked("/img/bg/" + types[id - 1] + ".getList.jpg"));

				// While the relay is down, the next-page request is dropped, so that page fails to
				// load.
				relay.down = true;
				more(list).performClick();
				settle();
				relay.down = false;
				// Two quick clicks before a single settle must still load the failed page only
				// once: the list ends with 12 rows, neither 10 nor 14.
				more(list).performClick();
				more(list).performClick();
				settle();
				assertEquals(types[id - 1], 12, rowTexts(list, R.id.title).size());
			}
		} finally {
			relay.server.stop(0);
		}
	}

	/**
	 * Relays the platform's answers with its own address and a background image for each list,
	 * drops every other request and all while down, and records the paths asked for.
	 */
	private static class Relay {
		/**
		 * Written by the test thread and read on the server's thread, hence volatile; paths is
		 * copy-on-write for the same reason.
		 */
		volatile boolean down;
		final List<String> paths = new CopyOnWriteArrayList<String>();
		final HttpServer server;
		final String base;

		Relay() throws IOException {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			base = "http://127.0.0.1:" + server.getAddress().getPort();
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				paths.add(path);
				// Only /3/ API calls are relayed; image and other requests are recorded but never
				// answered.
				if (down || !path.startsWith("/3/")) {
					// the connection drops unanswered, as when the network goes
					exchange.close();
					return;
				}
				// The reply is fetched from the platform, and its platform addresses, written with
				// escaped slashes in the JSON, are rewritten to the relay's so that later requests
				// come back here.
				String answer = HttpHelper.getAsString(platform.getBase() + exchange.getRequestURI())
						.replace(platform.getBase().replace("/", "\\/"), base.replace("/", "\\/"))
						.replace("\"backgroundFilename\":null", "\"backgroundFilename\":\"" + path.substring(3)
								+ ".jpg\",\"backgroundDirectoryPath\":\"bg/\"");
				byte[] body = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}

		/** Whether the path is asked for within ten seconds. */
		boolean asked(String path) throws InterruptedException {
			// Checks every 100 ms, up to 100 times, because requests arrive on the server's
			// thread, outside settle().
			for (int wait = 0; wait < 100 && !paths.contains(path); wait++)
				Thread.sleep(100);
			return paths.contains(path);
		}
	}

	@Test
	public void rotatedListScreenShowsOneList() {
		start(MainActivity.class, new Intent());
		nextStarted();
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), AAListActivity.class).putExtra("moduleIndex", 4);
		// The controller is kept so the screen can be recreated as on a rotation.
		ActivityController<AAListActivity> rotating = Robolectric.buildActivity(AAListActivity.class, tile).setup();
		settle();
		rotating.recreate();
		settle();
		// One child in the container means the list fragment was not added again after recreation.
		assertEquals(1, ((ViewGroup) rotating.get().findViewById(R.id.simple_fragment)).getChildCount());
	}

	@Test
	public void galleryRowsShowFirstImageAndOpenDetail() {
		ListView gallery = list(openModule(14));
		assertEquals(Arrays.asList("Album 1", "Album 2"), rowTexts(gallery, R.id.title));
		// Gallery rows show an icon taken from the album's first image.
		assertNotNull(row(gallery, 0).findViewById(R.id.icon));
		assertEquals(platform.getBase() + "/m/album/1", click(gallery, 0).getStringExtra("mobileWebUrl"));
	}
}
