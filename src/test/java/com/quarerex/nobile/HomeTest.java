/*
 * Tests both home templates. The tile home spreads the configuration's modules over pages of a
 * grid and opens a tile's list screen. The tabs home puts the first three modules in tabs and the
 * rest in a More menu, and keeps one page per tab when a tab is selected again or the screen is
 * rotated. The tile tests run on the default slugline; the tab tests set TAB_SLUGLINE before the
 * launch.
 */
package com.quarerex.nobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.SubMenu;
import com.quarerex.app.views.TabsHostView;
import com.quarerex.app.views.Tiles;
import com.quarerex.app.views.list.AAListActivity;
import com.quarerex.app.views.list.ArticleListViewFragment;
import com.quarerex.app.views.list.LocationListViewFragment;
import com.quarerex.app.views.list.StaffListViewFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTestBase {

	@Test
	public void tilesShowModulesOnPagesAndOpenThem() {
		Tiles tiles = (Tiles) launchHome();
		ViewPager pager = (ViewPager) tiles.findViewById(R.id.pager);
		// Four columns by two rows make 8 tiles a page, so 19 modules fill pages of 8, 8 and 3,
		// which gives 3 pages and the counter 1/3.
		assertEquals("1/3", ((TextView) tiles.findViewById(R.id.page_no)).getText().toString());
		assertEquals(3, pager.getAdapter().getCount());
		ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
		assertEquals(Arrays.asList("Articles", "Events", "Staff", "Categories", "About us", "Embedded",
				"News feed", "Twitter"), texts(firstPage, R.id.title));

		// Moving the pager to its third page updates the counter to 3/3.
		pager.setCurrentItem(2);
		settle();
		assertEquals("3/3", ((TextView) tiles.findViewById(R.id.page_no)).getText().toString());

		((ViewGroup) firstPage.findViewById(R.id.row1)).getChildAt(2).performClick();
		// Clicking the third tile in row 1 of the first page asks for module index 2, Staff.
		Intent open = nextStarted();
		assertEquals(AAListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("moduleIndex", -1));
		AAListActivity list = start(AAListActivity.class, open);
		Fragment shown = list.getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
		// A staff module shows StaffListViewFragment in the list activity's fragment container.
		assertTrue(shown instanceof StaffListViewFragment);
	}

	@Test
	public void lastTilePageShowsTheRestWithShortenedLabels() {
		Tiles tiles = (Tiles) launchHome();
		ViewPager pager = (ViewPager) tiles.findViewById(R.id.pager);
		pager.setCurrentItem(2);
		settle();
		// After moving to page 2, the pager's last child is taken as that last page.
		ViewGroup lastPage = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		// Opening hours is longer than 12 characters, so its tile shows 11 of them followed by an
		// ellipsis.
		assertEquals(Arrays.asList("Coupons", "Locations", "Opening hou\u2026"), texts(lastPage, R.id.title));
		// empty slots keep the grid: 4 tiles a row, transparent where no module is left
		assertEquals(4, ((ViewGroup) lastPage.findViewById(R.id.row1)).getChildCount());
		assertEquals(4, ((ViewGroup) lastPage.findViewById(R.id.row2)).getChildCount());
	}

	@Test
	public void tabsShowFirstThreeModulesAndTheRestUnderMore() {
		OpenRatioApp.SLUGLINE = "TAB_SLUGLINE";
		TabsHostView tabs = (TabsHostView) launchHome();
		ActionBar bar = tabs.getSupportActionBar();
		// Only three modules get tabs.
		assertEquals(3, bar.getTabCount());
		assertEquals("Articles", bar.getTabAt(0).getText());
		assertEquals("Welcome", bar.getTabAt(1).getText());
		assertEquals("Video channel", bar.getTabAt(2).getText());
		// The first tab's fragment is tagged stations0 and shows the article list.
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("stations0") instanceof ArticleListViewFragment);

		MenuBuilder menu = new MenuBuilder(tabs);
		tabs.onCreateOptionsMenu(menu);
		// The first item of the options menu is More, and its submenu holds five entries.
		SubMenu more = menu.getItem(0).getSubMenu();
		assertEquals("More", menu.getItem(0).getTitle());
		assertEquals(5, more.size());
		assertEquals("Locations", more.getItem(3).getTitle());
		// Choosing Locations starts LocationListViewFragment as an activity of its own.
		tabs.onOptionsItemSelected(more.getItem(3));
		assertEquals(LocationListViewFragment.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tabsShowOnePageWhenReselectedOrRotated() {
		OpenRatioApp.SLUGLINE = "TAB_SLUGLINE";
		start(MainActivity.class, new Intent());
		// Built from the tabs intent that MainActivity queued, with the controller kept so the
		// activity can be recreated.
		ActivityController<TabsHostView> rotating = Robolectric.buildActivity(TabsHostView.class, nextStarted()).setup();
		settle();
		ActionBar bar = rotating.get().getSupportActionBar();
		bar.selectTab(bar.getTabAt(2));
		settle();
		// Selecting the tab that is already selected must not add a second page to the content
		// view.
		bar.selectTab(bar.getTabAt(2));
		settle();
		ViewGroup content = (ViewGroup) rotating.get().findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());

		// recreate() stands in for a rotation: tab 2 stays selected and the content keeps the same
		// two children.
		rotating.recreate();
		settle();
		assertEquals(2, rotating.get().getSupportActionBar().getSelectedNavigationIndex());
		content = (ViewGroup) rotating.get().findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
	}
}
