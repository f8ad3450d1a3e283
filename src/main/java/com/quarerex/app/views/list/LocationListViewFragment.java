/*
 * Shows the locations for one data URL as markers on a map inside an activity. onCreate loads the
 * configuration, reads the data model and title from the launching intent's extras, and starts
 * InitializingDownloadTask. The task downloads the model off the UI thread and saves it as a
 * location list. Then, on the UI thread, it reloads the items from the database, places one marker
 * per item and centres the camera on the first. It also sets the map to open FragmentBrowser when
 * a marker's info window is tapped.
 */
package com.quarerex.app.views.list;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.app.views.FragmentBrowser;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

public class LocationListViewFragment extends FragmentActivity {

	private DataModel dataModel;
	/**
	 * Set by any task after a successful save and never reset, so once true every later
	 * onPostExecute sees it as true, even if that task's own download failed.
	 */
	private boolean status;

	SpecializedItemList locationItemList;

	SupportMapFragment mapFragment;

	OpenRatioApp openRatioApp;
	AppModel appModel;
	Context context;

	public LocationListViewFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.location_map_view);

		// Kept for the info-window listener, which needs a Context to start the browser.
		context = this;

		// Retrieve OpenRatioApp
		openRatioApp = ((OpenRatioApp) getApplicationContext());

		// If application is not initialized, initialize it
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getBaseContext());
		}

		CustomPreferenceManager preferences = new CustomPreferenceManager(
				getBaseContext());
		appModel = new AppModel();
		
		// If the configuration can't be loaded, start ErrorActivity and finish this activity
		// before anything else runs.
		try {
			appModel.getApp(openRatioApp.getSlugline(),
					openRatioApp.getDbAdapter(),
					openRatioApp.getBaseUrl(preferences.getResellerId()));

		} catch (Exception e) {
			Intent i = new Intent(openRatioApp,
					ErrorActivity.class);
			startActivity(i);
			finish();
			return;
		}
		Intent intent = getIntent();

		// Precondition: the launching intent carries extras that include a "dataModel" parcelable;
		// the title is optional.
		Bundle b = intent.getExtras();
		this.dataModel = b.getParcelable("dataModel");

		if (b.containsKey("title")) {
			setTitle(b.getString("title"));
		}
		
		locationItemList = new SpecializedItemList();

		// On a database miss a task starts here, and another starts after the map lookup in every
		// case. So a miss runs two downloads and a hit runs one.
		if (locationItemList.getItem(dataModel.getDataUrl(),
				openRatioApp.getDbAdapter()) == false) {
			initalizingDownloadProcess();
		}

		// onPostExecute reads this field; it runs on the UI thread only after onCreate returns, so
		// the field is set by then.
		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);

		initalizingDownloadProcess();
	}


	public void initalizingDownloadProcess() {
		InitializingDownloadTask idTask = new InitializingDownloadTask();
		idTask.execute();
	}

	private class InitializingDownloadTask extends
			AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... arg0) {
			Communication communicate = new Communication();

			DataModel itemDataModel = communicate
					.downloadDataModel(dataModel.getDataUrl());

			// Saved as a location list under the requested URL, so the lookup in onPostExecute
			// finds it.
			if (itemDataModel.isStatus()) {
				itemDataModel.setViewType("list");
				itemDataModel.setDataType("location");
				itemDataModel.setDataUrl(dataModel.getDataUrl());
				itemDataModel.saveItem(openRatioApp.getDbAdapter());
				status = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			if (status == true) {
				Log.e("DB", "Gettingn data from the database for id:1 ");

				if (locationItemList.getItem(dataModel.getDataUrl(),
						openRatioApp.getDbAdapter()) == true) {

					// getMap returns null while the map is unavailable; the loop still runs, but
					// markers, the camera move and the listener are then skipped.
					GoogleMap map = mapFragment.getMap();

					for (int i = 0; i < locationItemList.getItems().size(); i++) {

						SpecializedItem locationItem = locationItemList
								.getItems().get(i);

						MarkerOptions mo = new MarkerOptions();

						// Coordinates are read as floats from each item's latitude and longitude
						// fields.
						mo.position(new LatLng(locationItem
								.getFloat("latitude"), locationItem
								.getFloat("longitude")));

						// The marker title is the item name, which the info-window listener later
						// matches on.
						mo.title(locationItem.getName());

						if (map != null) {

							map.addMarker(mo);

							// The first item sets the camera: it jumps there at zoom level 6, then
							// zoomIn animates one level closer, to 7.
							if (i == 0) {
								mapFragment
										.getMap()
										.moveCamera(
												CameraUpdateFactory
														.newLatLngZoom(
																new LatLng(
																		locationItemList
																				.getItems()
																				.get(i)
																				.getFloat(
																						"latitude"),
																		locationItemList
																				.getItems()
																				.get(i)
																				.getFloat(
																						"longitude")),
																6));
								mapFragment.getMap().animateCamera(
										CameraUpdateFactory.zoomIn());
							}
						}
					}

					// Open new activity with Webview
					if (map != null) {
						map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker marker) {

								// Open new activity with Webview
								boolean started = false;
								// Items are matched to the tapped marker by name, and started
								// limits this to one browser launch. If two items share a name,
								// only the earlier one in list order opens.
								for (SpecializedItem l : locationItemList
										.getItems()) {

									// If the webpage clicked is the same as the
									// current map point
									// Open new activity with Webview
									if (marker.getTitle().equals(l.getName())
											&& started == false) {
										started = true;
										// FragmentBrowser gets the matched item's next mobile web
										// URL, with its name as the title.
										Intent intent = new Intent(context,
												FragmentBrowser.class);
										intent.putExtra("mobileWebUrl",
												l.getNextMobileWebUrl());
										intent.putExtra("title", l.getName());
										context.startActivity(intent);
									}
								}
							}

						});
					}
				}
			}
		}
	}
}
