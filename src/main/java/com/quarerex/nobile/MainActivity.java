/*
 * Startup screen that sets the window according to the facebookLogin switch and makes sure the
 * application is initialised. It then loads the stored AppModel for the current slugline. If that
 * model already names a tablist or tiles layout, the activity opens it at once and refreshes the
 * data in the background. Otherwise it waits for the background download to choose the layout.
 * InitializingDownloadTask downloads and saves the app's DataModel, and onPostExecute reloads the
 * AppModel when updateView is set. The fields updateView and status are written by the task's
 * background step and read in onPostExecute.
 */
package com.quarerex.nobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.views.TabsHostView;
import com.quarerex.app.views.Tiles;

public class MainActivity extends SherlockFragmentActivity {
	public static boolean isFirstRun = true;
	private boolean startedFromPush = false;
	boolean updateView;
	boolean status;
	OpenRatioApp openRatioApp;
	private AppModel appModel;

	boolean slideStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Only the presence of the "apa" extra counts; its value is never read.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("apa")) {
			Log.d("Main", "Started from push");
			startedFromPush = true;
		}
		
		if(OpenRatioApp.facebookLogin){
			// Android requires window features to be requested before setContentView, so both
			// branches request first and set the layout second.
			requestWindowFeature((long) Window.FEATURE_NO_TITLE);
			setContentView(R.layout.startup);
		} else {
			requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.startup);
		}
		// Progress
		setSupportProgressBarIndeterminateVisibility(false);

		// Init application context and get objects
		openRatioApp = (OpenRatioApp) getApplicationContext();
		
		// The init flag lives on the Application object, so InitApplication runs only when the
		// application still reports it has not been initialised.
		if (!openRatioApp.isInit()) {
			InitApplication init = new InitApplication();
			init.init(openRatioApp, getBaseContext());
		}
		
		//Facebook Hide actionbar
		if(!OpenRatioApp.facebookLogin){
			//Hide actionbar
			getSupportActionBar().hide();
		}
		
		// Get application properties for the slugline
		if(!OpenRatioApp.facebookLogin){
		CustomPreferenceManager mHelper = new CustomPreferenceManager(getBaseContext());
		appModel = new AppModel();
		try {
			appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(),
					openRatioApp.getBaseUrl(mHelper.getResellerId()));
		} catch (Exception e) {
			error();
		}
		openRatioApp.setAppModel(appModel);
		}
		if(!OpenRatioApp.facebookLogin){

			// Check if we want to open tiles/tablist view or get data from the online server

			if (appModel.isTablist()) {
				// Start Tablist
				openTablistView();
				// The layout is already open here and updateView stays false, so the download only
				// refreshes the stored data and onPostExecute just hides the progress indicator.
				initalizingDownloadModel();
			} else {
				if (appModel.isTiles()) {
					// Start Tiles
					openTilesView();
					initalizingDownloadModel();
				} else {
					// No layout known yet, choose it after the download
					updateView = true;
					// updateView was just set to true, so onPostExecute picks tablist or tiles
					// once the download has succeeded.
					initalizingDownloadModel();
				}
			}
		}
		if(OpenRatioApp.facebookLogin){
			// In facebook mode the AppModel is loaded but not stored on the application, and this
			// method starts no download and opens no view.
			CustomPreferenceManager mHelper = new CustomPreferenceManager(getBaseContext());
			appModel = new AppModel();
			try {
				appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(),
						openRatioApp.getBaseUrl(mHelper.getResellerId()));
			} catch (Exception e) {
				error();
			}
		}
	}

	/**
	 * Runs the task with true, which sets both slideView and updateView: the AppModel is reloaded
	 * and stored, but no tiles or tablist screen is opened.
	 */
	public void login() {
		initalizingDownloadModelForSlideView();
	}

	private void initalizingDownloadModelForSlideView() {
		InitializingDownloadTask task;
		task = new InitializingDownloadTask();
		task.execute(true);
	}

	public void openTilesView() {
		Intent i = new Intent(this, Tiles.class);
		startActivity(i);
		// Finishing removes the startup screen so that back navigation does not return to it.
		finish();
	}

	public void openTablistView() {
		Intent i = new Intent(this, TabsHostView.class);
		startActivity(i);
		finish();
	}

	public void initalizingDownloadModel() {
		InitializingDownloadTask task;
		task = new InitializingDownloadTask();
		task.execute();
	}

	private void error() {
		finish();
	}

	private class InitializingDownloadTask extends AsyncTask<Boolean, Object, Object> {
		boolean slideView = false;

		@Override
		protected Object doInBackground(Boolean... params) {

			// With no argument, as from initalizingDownloadModel, updateView keeps the value set
			// in onCreate and slideView stays false.
			if (params.length > 0) {
				slideView = params[0];
				updateView = params[0];
			}

			Communication c = new Communication();
			CustomPreferenceManager mHelper = new CustomPreferenceManager(getBaseContext());
			DataModel model = null;
			try {
				// The URL is BASE_URL_SE with the configured SLUGLINE appended, since getBaseUrl
				// returns the same base for any reseller id.
				model = c.downloadDataModel(openRatioApp.getBaseUrl(mHelper.getResellerId()) + OpenRatioApp.SLUGLINE);

				if (model == null) {
					error();
				}

			} catch (Exception e) {
				error();
			}
			// Only a model reporting success is saved; otherwise status stays false, which makes
			// onPostExecute show the toast when updateView is set.
			if (model != null && model.isStatus()) {
				model.setViewType("app");
				model.setDataType(OpenRatioApp.SLUGLINE);
				model.setDataUrl(openRatioApp.getBaseUrl(mHelper.getResellerId()) + OpenRatioApp.SLUGLINE);

				model.saveItem(openRatioApp.getDbAdapter());

				// The slugline is stored in preferences and on the application, and
				// onPostExecute's getApp call then reads the AppModel by it.
				mHelper.setSlugline(OpenRatioApp.SLUGLINE);
				openRatioApp.setSlugline(OpenRatioApp.SLUGLINE);
				status = true;
				
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onPostExecute(Object result) {
			setSupportProgressBarIndeterminateVisibility(false);
			// When the layout was opened in onCreate, updateView is false and nothing more happens
			// after hiding the progress indicator.
			if (updateView) {
				if (status) {
					
					CustomPreferenceManager mHelper = new CustomPreferenceManager(getBaseContext());
					appModel = new AppModel();
					try {
						appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(),
								openRatioApp.getBaseUrl(mHelper.getResellerId()));
					} catch (Exception e) {
						error();
						// Returning here stops the layout choice after the activity has been told
						// to finish.
						return;
					}
					openRatioApp.setAppModel(appModel);
					if (!slideView) {
						// Choose view for the very first time the app is launched
						if (appModel.isTablist()) {
							// Start Tablist
							openTablistView();
						} else {
							// Start Tiles
							openTilesView();
						}
					}
				} else {
					Toast t = Toast.makeText(getBaseContext(), "Slugline not found!", Toast.LENGTH_LONG);
					t.show();
					error();
				}
			}
		}
	}
}
