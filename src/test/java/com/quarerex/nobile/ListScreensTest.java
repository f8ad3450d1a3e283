package com.quarerex.nobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerex.app.views.FragmentBrowser;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.app.views.list.AAListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The list screens of the tile home's modules, as a tile opens them. */
public class ListScreensTest extends AppTestBase {

	private static Button more(ListView list) {
		return (Button) row(list, list.getAdapter().getCount() - 1);
	}

	@Test
	public void articleListPagesAndOpensDetail() {
		ListView list = list(openModule(0));
		assertEquals(10, rowTexts(list, R.id.title).size());
		assertEquals("Summary of article 1", rowTexts(list, R.id.description).get(0));
		assertEquals(View.VISIBLE, more(list).getVisibility());

		more(list).performClick();
		settle();
		assertEquals("Article 12", rowTexts(list, R.id.title).get(11));
		assertEquals(View.GONE, more(list).getVisibility());

		Intent detail = click(list, 11);
		assertEquals(DefaultDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(platform.getBase() + "/m/article/12", detail.getStringExtra("mobileWebUrl"));
		assertEquals("article", detail.getStringExtra("type"));
	}

	@Test
	public void eventListShowsConvertedDatesOnEveryPage() {
		ListView list = list(openModule(1));
		assertEquals("Start: 01/12/2026 18:00\nSlut: 01/12/2026 22:30\n", rowTexts(list, R.id.description).get(0));
		more(list).performClick();
		settle();
		assertEquals("Start: 12/12/2026 18:00\nSlut: 12/12/2026 22:30\n", rowTexts(list, R.id.description).get(11));
	}

	@Test
	public void staffListShowsContactsAndPages() {
		ListView list = list(openModule(2));
		assertEquals("Person 1", rowTexts(list, R.id.title).get(0));
		assertEquals("Guide\nperson1@example.org\n+46 8 555 0001\n+46 70 555 0001",
				rowTexts(list, R.id.description).get(0));
		more(list).performClick();
		settle();
		assertEquals(12, rowTexts(list, R.id.title).size());
		assertEquals(View.GONE, more(list).getVisibility());
	}

	@Test
	public void listTaskScreensShowTheDownloadedList() {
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
		assertEquals(Arrays.asList("Latest articles", "Opening hours", "Project site"), rowTexts(categories, R.id.title));
		Intent articles = click(categories, 0);
		assertEquals(AAListActivity.class.getName(), articles.getComponent().getClassName());
		assertEquals(10, rowTexts(list(start(AAListActivity.class, articles)), R.id.title).size());
		assertEquals(FragmentBrowser.class.getName(), click(categories, 1).getComponent().getClassName());

		ListView facebook = list(openModule(9));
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
		assertEquals("video", video.getStringExtra("type"));
		// rows without a picture drop the icon
		assertEquals(null, row(list(openModule(6)), 0).findViewById(R.id.icon));
	}

	@Test
	public void recycledRowsShowTheirOwnIconAndDescription() {
		// module, row without icon, row with icon and, where the list has them, no description
		int[][] recycled = { { 4, 0, 1 }, { 12, 0, 1 }, { 14, 1, 0 }, { 16, 0, 1 } };
		for (int[] rows : recycled) {
			ListView list = list(openModule(rows[0]));
			View reused = list.getAdapter().getView(rows[2], row(list, rows[1]), list);
			assertEquals(View.VISIBLE, reused.findViewById(R.id.icon).getVisibility());
			TextView description = (TextView) reused.findViewById(R.id.description);
			assertTrue(description == null || description.getText().length() == 0);
		}
	}

	@Test
	public void rotatedListScreenShowsOneList() {
		start(MainActivity.class, new Intent());
		nextStarted();
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), AAListActivity.class).putExtra("moduleIndex", 4);
		ActivityController<AAListActivity> rotating = Robolectric.buildActivity(AAListActivity.class, tile).setup();
		settle();
		rotating.recreate();
		settle();
		assertEquals(1, ((ViewGroup) rotating.get().findViewById(R.id.simple_fragment)).getChildCount());
	}

	@Test
	public void galleryRowsShowFirstImageAndOpenDetail() {
		ListView gallery = list(openModule(14));
		assertEquals(Arrays.asList("Album 1", "Album 2"), rowTexts(gallery, R.id.title));
		assertNotNull(row(gallery, 0).findViewById(R.id.icon));
		assertEquals(platform.getBase() + "/m/album/1", click(gallery, 0).getStringExtra("mobileWebUrl"));
	}
}
