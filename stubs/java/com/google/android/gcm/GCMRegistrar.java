/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no registry serves. It plays
 * the push service on the device: register() assigns a registration id and delivers it to the
 * app's GCMIntentService, which stores it. Only the members the app calls are here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "gcm.stand-in";

	private GCMRegistrar() {
	}

	/**
	 * Empty here; the GCM library throws when the device lacks GCM support.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void onDestroy(Context context) {
	}

	/**
	 * The stored registration id, or "" while the device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(EXTRA_REGISTRATION_ID, "");
	}

	/**
	 * Assigns a new registration id and hands it, as the push service would, to the app's
	 * GCMIntentService in a registration intent.
	 */
	public static void register(Context context, String... senderIds) {
		// The GCM library asks Google's push service for the id; this assigns a random UUID at
		// once.
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(EXTRA_REGISTRATION_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
