/*
 * Tests the screens past the lists: web detail pages and their back key, detail fragments inside
 * tabs and list screens, link items, coupon use, the map, the custom list, and the
 * finish-and-error path taken when the stored configuration cannot be read. Most tests reach a
 * screen the way the app does, by having MainActivity store the configuration and then starting
 * the intent that a tile, row or IntentHandler asked for.
 */
package com.quarerex.nobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.Module;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.utils.HttpHelper;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.app.views.FragmentBrowser;
import com.quarerex.app.views.TabsHostView;
import com.quarerex.app.views.Tiles;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.app.views.detail.LinkDetailFragment;
import com.quarerex.app.views.detail.LinkDetailView;
import com.quarerex.app.views.detail.PromotionDetailViewFragment;
import com.quarerex.app.views.detail.WebviewPage;
import com.quarerex.app.views.list.AAListActivity;
import com.quarerex.app.views.list.CustomListView;
import com.quarerex.app.views.list.LocationListViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Detail pages, coupons, links, the map and the error screen. */
public class DetailScreensTest extends AppTestBase {

	private static String loaded(Activity activity) {
		// The URL last loaded by the shadow WebView with id webview, read without a real browser.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private Module module(String type, String nextViewType, String dataUrl) {
		Module module = new Module();
		module.setName("Chosen");
		module.setType(type);
		module.setNextViewType(nextViewType);
		module.setDataUrl(dataUrl);
		module.setNextMobileWebUrl("www.example.org/chosen");
		return module;
	}

	/** Opens the module through IntentHandler, as menus and categories do, after the start. */
	private Activity openIntent(Module module) {
		MainActivity main = start(MainActivity.class, new Intent());
		nextStarted();
		// IntentHandler asks main to start the screen that matches the module's type and next view
		// type, and startNext opens it.
		new IntentHandler().openIntent(module, main);
		return startNext();
	}

	@Test
	public void detailViewLoadsFixedUrlSharesAndGoesBackThroughHistory() {
		Activity detail = openIntent(module("article", "detail", ""));
		assertTrue(detail instanceof FragmentBrowser);
		assertEquals("http://www.example.org/chosen", loaded(detail));
		MenuBuilder menu = new MenuBuilder(detail);
		((DefaultDetailView) detail).onCreateOptionsMenu(menu);
		// Item id 3 of the options menu is the share action.
		assertEquals("Share", menu.findItem(3).getTitle());

		WebView web = (WebView) detail.findViewById(R.id.webview);
		// Two history entries let the WebView go back once, so the back key is consumed instead of
		// closing the screen.
		shadowOf(web).pushEntryToHistory("http://www.example.org/chosen");
		shadowOf(web).pushEntryToHistory("http://www.example.org/next");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// After one step back there is no earlier page, so a second back key does not call goBack
		// again and the count stays 1.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void detailPagesShowAsFragmentsInTabsAndLocationTiles() {
		OpenRatioApp.SLUGLINE = "TAB_SLUGLINE";
		TabsHostView tabs = (TabsHostView) launchHome();
		// Tab 1 is the Welcome module, whose page is a WebView fragment inside the tabs activity.
		tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(1));
		settle();
		WebView web = (WebView) tabs.findViewById(R.id.webview);
		assertEquals(platform.getBase() + "/m/welcome", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(platform.getBase() + "/m/welcome");
		shadowOf(web).pushEntryToHistory(platform.getBase() + "/m/next");
		// The WebView's key listener is not exposed, so reflection reads it from View's private
		// listener holder.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		// The tab's listener handles back by going back in the WebView's history and returns true.
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// Switched back before openModule, because its MainActivity stores the configuration for
		// the current slugline.
		OpenRatioApp.SLUGLINE = "YOUR_SLUGLINE";
		AAListActivity location = openModule(17);
		// Module 17 of the tile configuration, Locations, shows its page as DefaultDetailPage
		// inside the list activity instead of opening another activity.
		assertTrue(location.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof FragmentBrowser.DefaultDetailPage);
		assertEquals(platform.getBase() + "/m/location", loaded(location));
	}

	@Test
	public void linksOpenOutsideOrInsideAndLinkDetailDownloadsItsItem() {
		ListView links = list(openModule(15));
		Intent external = click(links, 0);
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		// The external link is passed on exactly as given, with no scheme added, in an ACTION_VIEW
		// intent.
		assertEquals("www.example.org", external.getDataString());

		// Row 1 opens inside the app: a list activity that hosts LinkDetailFragment on the item's
		// page.
		Intent inside = click(links, 1);
		AAListActivity page = start(AAListActivity.class, inside);
		assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof LinkDetailFragment);
		assertEquals(platform.getBase() + "/m/tickets", loaded(page));

		// For a link module, the page loaded comes from the item downloaded from the data URL, not
		// from the module's next mobile web URL, so items 1 and 2 each load their own page.
		Activity linkDetail = openIntent(module("link", "detail", platform.getBase() + "/3/link.get?itemId=1"));
		assertTrue(linkDetail instanceof LinkDetailView);
		assertEquals(platform.getBase() + "/m/project", loaded(linkDetail));
		Activity plainLink = openIntent(module("link", "detail", platform.getBase() + "/3/link.get?itemId=2"));
		assertEquals("http://www.example.org/plain", loaded(plainLink));
	}

	@Test
	public void couponIsShownUsedOnceAndThanked() {
		ListView coupons = list(openModule(16));
		// Coupon rows describe the start and the end on separate lines, each ending in a newline.
		assertEquals("Start: 2026-12-01 08:00\nEnd: 2026-12-31 23:59\n", rowTexts(coupons, R.id.description).get(0));
		Intent open = click(coupons, 0);
		assertEquals(PromotionDetailViewFragment.class.getName(), open.getComponent().getClassName());

		Activity coupon = start(PromotionDetailViewFragment.class, open);
		assertEquals("Free coffee", ((TextView) coupon.findViewById(R.id.title)).getText().toString());
		assertEquals("Valid Until: 2026-12-31 23:59", ((TextView) coupon.findViewById(R.id.validUntil)).getText().toString());
		// FIT_CENTER scales the coupon image to fit inside its view and keeps its proportions.
		assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) coupon.findViewById(R.id.image)).getScaleType());
		Button button = (Button) coupon.findViewById(R.id.button);
		// A coupon not yet used shows its use button.
		assertEquals(View.VISIBLE, button.getVisibility());

		// Using the coupon hides the button with INVISIBLE, which keeps its space, and a toast
		// thanks the user.
		button.performClick();
		settle();
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertEquals("Thank you for using the coupon!", ShadowToast.getTextOfLatestToast());

		// A second screen for the same coupon, opened after it was used, removes the button
		// completely with GONE.
		ActivityController<PromotionDetailViewFragment> rotating = Robolectric.buildActivity(PromotionDetailViewFragment.class, open).setup();
		settle();
		assertEquals(View.GONE, rotating.get().findViewById(R.id.button).getVisibility());
		// After recreation the fragment container holds one child, so the coupon fragment is not
		// added a second time.
		rotating.recreate();
		settle();
		assertEquals(1, ((ViewGroup) rotating.get().findViewById(R.id.simple_fragment)).getChildCount());
	}

	@Test
	public void mapShowsLocationsAndOpensTheirPage() {
		Activity map = openIntent(module("location", "list", platform.getBase() + "/3/location.getList?moduleId=18"));
		assertTrue(map instanceof LocationListViewFragment);
		ViewGroup rows = (ViewGroup) map.findViewById(R.id.map);
		// The map's views are nested groups; the walk follows first children down to the group
		// whose first child is the camera text.
		while (!(rows.getChildAt(0) instanceof TextView))
			rows = (ViewGroup) rows.getChildAt(0);
		String camera = ((TextView) rows.getChildAt(0)).getText().toString();
		// The camera line gives the centre and the zoom; each marker line after it starts with the
		// location's name and its coordinates.
		assertTrue(camera, camera.startsWith("Camera: 59.329") && camera.contains(",18.068") && camera.endsWith("zoom 7.0"));
		TextView first = (TextView) rows.getChildAt(1);
		assertTrue(first.getText().toString().startsWith("Main venue (59.329"));
		assertTrue(((TextView) rows.getChildAt(2)).getText().toString().startsWith("Harbour stage (57.708"));

		// Clicking a marker opens that location's page in FragmentBrowser, passed as the
		// mobileWebUrl extra.
		first.performClick();
		Intent page = nextStarted();
		assertEquals(FragmentBrowser.class.getName(), page.getComponent().getClassName());
		assertEquals(platform.getBase() + "/m/locations/1", page.getStringExtra("mobileWebUrl"));
	}

	@Test
	public void customListFetchesModuleItemsAndOpensWebviewPage() {
		start(MainActivity.class, new Intent());
		nextStarted();
		// CustomListView reads module 0 of the stored configuration and shows 12 titled rows at
		// once, where the article list screen shows 10 per page.
		Activity custom = start(CustomListView.class, new Intent().putExtra("moduleIndex", 0));
		ListView items = list(custom);
		assertEquals(12, rowTexts(items, R.id.title).size());
		// Row 0's view is passed in to be refilled for position 1; the reused view must show the
		// icon and the title in #102A43.
		View reused = items.getAdapter().getView(1, row(items, 0), items);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.icon).getVisibility());
		assertEquals(Color.parseColor("#102A43"), ((TextView) reused.findViewById(R.id.title)).getCurrentTextColor());
		Intent page = click(items, 1);
		// Rows of this list open WebviewPage, which loads the item's page with the query nh=1.
		assertEquals(WebviewPage.class.getName(), page.getComponent().getClassName());
		assertEquals(platform.getBase() + "/m/article/2?nh=1", loaded(start(WebviewPage.class, page)));
	}

	@Test
	public void unreadableConfigurationOpensErrorScreen() {
		start(MainActivity.class, new Intent());
		nextStarted();
		OpenRatioApp app = (OpenRatioApp) RuntimeEnvironment.getApplication();
		DataModel broken = new DataModel();
		// Saved under the configuration's own address, the broken copy replaces the stored one,
		// just as a second save of one URL overwrites its row.
		broken.setDataUrl(app.getBaseUrl(1) + OpenRatioApp.SLUGLINE);
		// The template type Tile4x2 becomes Tiles, which gives no column and row counts.
		broken.setData(HttpHelper.getAsString(broken.getDataUrl()).replace("Tile4x2", "Tiles"));
		broken.saveItem(app.getDbAdapter());

		Intent open = new Intent(app, AAListActivity.class).putExtra("module",
				module("article", "list", platform.getBase() + "/3/article.getList?moduleId=1"));
		AAListActivity list = start(AAListActivity.class, open);
		// A list screen that cannot read the configuration finishes and starts ErrorActivity in
		// its place.
		assertTrue(list.isFinishing());
		Activity error = startNext();
		assertTrue(error instanceof ErrorActivity);

		// Tiles, a list opened by module index and the map all finish when given the same broken
		// configuration.
		assertTrue(start(Tiles.class, new Intent()).isFinishing());
		assertTrue(start(AAListActivity.class, new Intent().putExtra("moduleIndex", 0)).isFinishing());
		DataModel locations = new DataModel();
		locations.setDataUrl(platform.getBase() + "/3/location.getList?moduleId=18");
		assertTrue(start(LocationListViewFragment.class, new Intent().putExtra("dataModel", locations)).isFinishing());
		// No row exists for the map's data URL, so the map finished without storing its list.
		assertFalse(new SpecializedItemList().getItem(locations.getDataUrl(), app.getDbAdapter()));
	}
}
