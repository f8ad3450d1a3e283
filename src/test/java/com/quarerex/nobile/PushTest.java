package com.quarerex.nobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.quarerex.app.views.Tiles;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class PushTest extends AppTestBase {

	@Test
	public void openingHomeRegistersOnceAndReportsTheToken() {
		Context app = RuntimeEnvironment.getApplication();
		launchHome();
		// Robolectric records started services but does not run them, so the registration intent
		// queued by GCMRegistrar.register is taken here and handled by hand below.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// The base service sees the registration action, stores the id and calls onRegistered,
		// which is expected to post the token to the platform under the default slugline.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

		String token = GCMRegistrar.getRegistrationId(app);
		// An empty string would mean no id was ever stored.
		assertFalse(token.isEmpty());
		assertTrue(platform.hasDeviceToken("YOUR_SLUGLINE", token));

		// The first intent has already been taken from the queue, so a null next service proves a
		// stored token stops another registration.
		start(Tiles.class, new Intent());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void failedTokenReportIsLogged() throws Exception {
		String reportUrl = OpenRatioApp.URL_POST_TOKEN_GCM;
		// Binding port 0 and closing the socket gives a local port that nothing listens on, so the
		// post is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		OpenRatioApp.URL_POST_TOKEN_GCM = "http://127.0.0.1:" + closed.getLocalPort() + "/3/app.postToken";
		try {
			Robolectric.buildIntentService(GCMIntentService.class).create().get().sendRegisteration("abc");
		} finally {
			OpenRatioApp.URL_POST_TOKEN_GCM = reportUrl;
		}
		assertTrue(ShadowLog.getLogsForTag(GCMIntentService.TAG).stream().anyMatch(log -> log.msg.startsWith("sending the token failed")));
	}

	@Test
	public void messageShowsNotificationThatOpensMainFromPush() {
		Context app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("info", "Doors open at six");
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Doors open at six", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The saved intent is the one wrapped in the notification's PendingIntent, so starting it
		// below reproduces a tap.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, opens);
		assertTrue((Boolean) ReflectionHelpers.getField(main, "startedFromPush"));
	}
}
