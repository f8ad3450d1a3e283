/*
 * Reads and writes the database version, slugline and reseller id in the app's default
 * SharedPreferences, which are looked up again from the stored Context on every call. Setters
 * commit synchronously, so a later getter in any instance sees the new value. The GCM id getter
 * returns a fixed string and reads no preference.
 */
package com.quarerex.nobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CustomPreferenceManager {

	private Context baseContext;

	public CustomPreferenceManager(Context c) {
		baseContext = c;
	}

	/**
	 * Defaults to 1 when never set; InitApplication compares this value against DBAdapter.version
	 * to decide whether to delete the database.
	 */
	public int getDatabaseVersion() {
		return PreferenceManager.getDefaultSharedPreferences(baseContext)
				.getInt("databaseVersion", 1);
	}

	public void setDatabaseVersion(int version) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(baseContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("databaseVersion", version);
		editor.commit();
	}
	
	/**
	 * Null until setSlugline stores a value.
	 */
	public String getSlugline(){
		return PreferenceManager
				.getDefaultSharedPreferences(baseContext).getString("slugline", null);
	}
	
	public String getGCMRegisterationId(){
		return "GCM_REGISTRATION_ID_PLACEHOLDER";
	}
	
	public void setSlugline(String slugline){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(baseContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("slugline", slugline);
		editor.commit();
	}
	
	public int getResellerId(){
		return PreferenceManager.getDefaultSharedPreferences(baseContext).getInt("reseller_id", 1);
	}
	
	public void setReseller(int id){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(baseContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("reseller_id", id);
		editor.commit();
	}

}
