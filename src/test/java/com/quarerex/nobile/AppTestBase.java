/*
 * Base of the Robolectric tests: one PlatformServer per test class answers the app's HTTP calls,
 * and each test begins with the default slugline and a paused executor that holds every AsyncTask.
 * The start helpers settle after launching, so a returned screen has finished its downloads. Other
 * helpers take the intents the app asked to start and read visible texts from list rows and view
 * trees. Tests usually begin with launchHome or openModule, which have MainActivity store the
 * configuration first.
 */
package com.quarerex.nobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerex.app.views.list.AAListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import platform.PlatformServer;

/**
 * Runs the app's screens under Robolectric against the platform stand-in, with AsyncTasks run
 * when settle() is called. Every Robolectric test extends it: the stand-in's address has to be set
 * before a sandbox first loads OpenRatioApp.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static PlatformServer platform;
	private PausedExecutorService background;

	@BeforeClass
	public static void startPlatform() throws Exception {
		// Started once per test class and kept in a static field, from which helpers and tests
		// read the base address.
		platform = PlatformServer.start();
	}

	@Before
	public void pauseBackground() {
		// The slugline is a static field that outlives a test, so a test that switches to
		// TAB_SLUGLINE cannot pass it on to the next one.
		OpenRatioApp.SLUGLINE = "YOUR_SLUGLINE";
		// A new paused executor for each test keeps tasks queued in an earlier test from running
		// later; queued tasks run only inside settle().
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Runs queued tasks and main-looper messages until neither has more. */
	protected void settle() {
		// Each round idles the main looper and then runs the queued tasks; a finished task posts
		// its result to the main looper, which may queue further tasks, so rounds repeat until one
		// runs no task.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume before the queued work is
		// settled.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that the app last asked to start. */
	protected Activity startNext() {
		Intent intent = nextStarted();
		try {
			// A missing intent fails with NullPointerException, and an unknown class name becomes
			// an AssertionError that fails the test.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected Intent nextStarted() {
		// Takes the intent off Robolectric's queue of started activities, so each one is returned
		// once; the result is null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** First launch as a user makes it: MainActivity downloads the configuration and opens the home. */
	protected Activity launchHome() {
		start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// After settling, MainActivity has asked for the home screen, and startNext opens it.
		return startNext();
	}

	/** Opens module number index of the stored configuration as its tile does. */
	protected AAListActivity openModule(int index) {
		// An empty intent still lets MainActivity store the configuration; dropping the home
		// intent it queued leaves later intents to the module screen.
		start(MainActivity.class, new Intent());
		nextStarted();
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), AAListActivity.class);
		return start(AAListActivity.class, tile.putExtra("moduleIndex", index));
	}

	protected static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	protected static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row on every call, not the one on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected static List<String> rowTexts(ListView list, int id) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			found.addAll(texts(row(list, i), id));
		return found;
	}

	protected Intent click(ListView list, int position) {
		// The position also serves as the row id; the returned intent is null if the click started
		// nothing.
		list.performItemClick(row(list, position), position, position);
		return nextStarted();
	}

	protected static List<String> texts(View view, int id) {
		List<String> found = new ArrayList<String>();
		// Only the view's own visibility is checked, so a visible TextView inside a hidden parent
		// is still collected; results come parent first, then children in order.
		if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE)
			found.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
		return found;
	}
}
