/*
 * Handles Google Cloud Messaging callbacks. On registration it posts the device token to the
 * server, and on a message it shows a status-bar notification that opens MainActivity; errors and
 * unregistration are only logged. The registration request uses the fixed OpenRatioApp slugline,
 * not the stored preference.
 */
package com.quarerex.nobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * GCM Intent service class
 */
public class GCMIntentService extends GCMBaseIntentService {
	public static String TAG = "GCMIntentService";

	/**
	 * The platform creates the service through the no-argument constructor, and this constructor
	 * fixes the sender id to the project id.
	 */
	public GCMIntentService() {
		super(OpenRatioApp.GOOGLE_PROJECT_ID);
	}

	protected GCMIntentService(String senderId) {
		super(senderId);
		Log.e("GCMIntentService", senderId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("onError", errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e("onMessage", intent + "");
		String app_name = (String) context.getText(R.string.app_name);
		// The notification text comes from the info extra; if the extra is absent, msg is null and
		// the ticker text ends in the word null.
		String msg = intent.getStringExtra("info");

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification myNotif = new Notification(R.drawable.app_icon,
				app_name + ": " + msg, 0);

		Intent myIntent = new Intent(context, MainActivity.class);
		myIntent.putExtra("apa", 123321);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
		// keeping the old ones.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, -1,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		myNotif.when = System.currentTimeMillis();
		myNotif.flags |= Notification.FLAG_AUTO_CANCEL;
		myNotif.setLatestEventInfo(context, app_name, msg, pendingIntent);
		// The id is fixed at 0, so each new message replaces the previous notification rather than
		// adding another; auto-cancel removes it once it is tapped.
		nm.notify(0, myNotif);

	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.e("onRegistered", regId);

		sendRegisteration(regId);
	}

	@Override
	protected void onUnregistered(Context context, String unregisteredId) {
		Log.e("onUnregistered", unregisteredId);

	}

	/**
	 * Sends the token with the fixed OpenRatioApp slugline. Failures are caught and logged here, not
	 * reported to the caller.
	 */
	public void sendRegisteration(String registeration) {
		final HttpClient httpClient = new DefaultHttpClient();

		try {

			String url = OpenRatioApp.URL_POST_TOKEN_GCM + "?slugline="
					+ OpenRatioApp.SLUGLINE + "&token=" + registeration
					+ "&type=5";
			Log.e(TAG, "sending url:" + url);
			final HttpParams httpParameters = new BasicHttpParams();
			// The connect timeout and the read timeout are both 10000 ms, ten seconds each.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpPost method = new HttpPost(new URI(url));
			method.setParams(httpParameters);
			// The response is neither read nor checked; only a thrown exception counts as failure.
			httpClient.execute(method);

		} catch (IOException e) {
			Log.e(TAG, "sending the token failed: " + e.getMessage());
		} catch (URISyntaxException e) {
			Log.e(TAG, "sending the token failed: " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "sending the token failed: " + e.getMessage());
		}
		// Runs after the try whether or not an exception was caught, and releases the client's
		// connections.
		httpClient.getConnectionManager().shutdown();
	}

}
