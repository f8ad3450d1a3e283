/*
 * Launches the app once and prints, in order, the server's base address, the home class and title,
 * each action bar tab, the tile labels of the pager's first page and the page counter, before
 * drawing the window. NATIVE graphics mode makes the drawing produce real pixels, and the
 * qualifiers fix the screen size so the picture has the same dimensions on every run.
 */
package com.quarerex.nobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs MainActivity against the platform stand-in as a user's first launch,
 * then prints what the home screen shows and saves a picture of it to target/home.png. Set
 * OpenRatioApp.SLUGLINE with -Dslugline=... (TAB_SLUGLINE for the tabs home).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Read after AppTestBase has reset the slugline and before MainActivity downloads the
		// configuration for it, so the property decides which home is shown.
		OpenRatioApp.SLUGLINE = System.getProperty("slugline", OpenRatioApp.SLUGLINE);
		System.out.println("Platform stand-in at " + platform.getBase());
		Activity home = launchHome();
		System.out.println("Home: " + home.getClass().getSimpleName() + ", title \"" + home.getTitle() + "\"");
		ActionBar bar = ((SherlockFragmentActivity) home).getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++)
			System.out.println("Tab: " + bar.getTabAt(i).getText());
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.pager);
		// Only the tile home has a pager; the tabs home prints no tile or page lines.
		if (pager != null) {
			for (String title : texts(pager.getChildAt(0), R.id.title))
				System.out.println("Tile: " + title);
			System.out.println("Page: " + ((TextView) home.findViewById(R.id.page_no)).getText());
		}

		View screen = home.getWindow().getDecorView();
		// The bitmap takes the laid-out window size: a 360 by 640 dp screen at xhdpi's density of
		// 2 is 720 by 1280 pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/home.png");
		// The target directory must already exist, since FileOutputStream does not create missing
		// directories.
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
