package com.quarerex.nobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quarerex.app.model.AppModel;
import com.quarerex.app.views.TabsHostView;
import com.quarerex.app.views.Tiles;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchStoresConfigurationAndOpensTiles() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		assertEquals(Tiles.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
		OpenRatioApp app = (OpenRatioApp) RuntimeEnvironment.getApplication();
		// Reading the model back through the app's database adapter proves the configuration was
		// stored, not only shown.
		AppModel stored = new AppModel();
		stored.getApp(app.getSlugline(), app.getDbAdapter(), app.getBaseUrl(1));
		assertEquals("Example Venues", stored.getName());
		assertEquals(19, stored.getModules().size());
	}

	@Test
	public void tablistTemplateOpensTabs() {
		// SLUGLINE is static and is read at start, so it must be set before the activity is built.
		OpenRatioApp.SLUGLINE = "TAB_SLUGLINE";
		start(MainActivity.class, new Intent());
		assertEquals(TabsHostView.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void secondLaunchOpensStoredHomeAtOnce() {
		start(MainActivity.class, new Intent());
		// This consumes the first launch's Tiles intent, so the check below sees only what the
		// second launch started.
		nextStarted();
		MainActivity second = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		assertEquals(Tiles.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(second.isFinishing());
	}

	@Test
	public void unreadableDownloadedTemplateOpensNoHome() {
		OpenRatioApp.SLUGLINE = "BROKEN_SLUGLINE";
		MainActivity main = start(MainActivity.class, new Intent());
		// Null means no activity at all was started, so no home opened.
		assertNull(nextStarted());
		assertTrue(main.isFinishing());
	}

	@Test
	public void unknownSluglineToastsAndFinishes() {
		OpenRatioApp.SLUGLINE = "NO_SUCH_SLUGLINE";
		MainActivity main = start(MainActivity.class, new Intent());
		assertEquals("Slugline not found!", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}
}
