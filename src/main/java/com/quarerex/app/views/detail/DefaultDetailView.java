/*
 * Shows a web page from the launching intent inside a WebView styled with the app's header colour.
 * onCreate reads optional type, title and mobileWebUrl extras. The type later decides whether the
 * page is zoomed once it has loaded and whether a share action appears. Back presses walk the
 * WebView history before leaving, and clicked links stay in the same WebView.
 */
package com.quarerex.app.views.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.quarerex.app.model.AppModel;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

public class DefaultDetailView extends SherlockActivity {

	private WebView mWebView;
	OpenRatioApp openRatioApp;
	String type;
	String title;
	String url;
	AppModel appModel;

	@Override
	public void onDestroy() {
		// Releases the WebView's resources before the activity is torn down.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform rejects them.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.webview);

		setSupportProgressBarIndeterminateVisibility(false);
		openRatioApp = (OpenRatioApp) getApplicationContext();
		if(!openRatioApp.isInit()){
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getBaseContext());
		}
		CustomPreferenceManager preferences = new CustomPreferenceManager(
				getBaseContext());
		appModel = new AppModel();
		// Without the app model the header colour can't be set, so a load failure closes the
		// activity.
		try {
			appModel.getApp(openRatioApp.getSlugline(),
					openRatioApp.getDbAdapter(),
					openRatioApp.getBaseUrl(preferences.getResellerId()));
		} catch (Exception e) {
			finish();
			return;
		}
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
				.getColorHeaderBackground())));
		bar.setDisplayShowHomeEnabled(false);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// Empty defaults keep the later equals checks and the share text working when an extra is
		// missing.
		type = "";
		title = "";
		url = "";
		if(extras.containsKey("type"))
			type = extras.getString("type");
		
		if(extras.containsKey("title")){
			title = extras.getString("title");
			//Set activity title
			setTitle(extras.getString("title"));
		}
		

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			// Called repeatedly while the page loads. Each call shows the spinner, and at 100
			// percent a non-video page gets close zoom and the spinner is hidden.
			public void onProgressChanged(WebView view, int progress) {
				// Show the spinner while loading and hide it once the page
				// has finished.
				setSupportProgressBarIndeterminateVisibility(true);

				if (progress == 100) {
					if(!type.equals("video"))
						mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
					setSupportProgressBarIndeterminateVisibility(false);
				} 
				
			}

		});
		mWebView.setWebViewClient(new OpenRatiokWebViewClient());
		
		if(extras.containsKey("mobileWebUrl")){
			url = extras.getString("mobileWebUrl");
			mWebView.loadUrl(Utils.fixUrl(extras.getString("mobileWebUrl")));
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble up
		// to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;

		// Only event and article pages get a share button, added with id 3, which
		// onOptionsItemSelected matches.
		if (type.equals("event") || type.equals("article")) {
			MenuItem shareButton = menu.add(0, 3, 3, "Share")
					.setIcon(R.drawable.ic_title_share_default);
			shareButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		// The home item is consumed with no action.
		if (item.getItemId() == android.R.id.home) {
			result = true;
		} else if (item.getItemId() == 3) {
			shareIntent();
			result = super.onOptionsItemSelected(item);
		} else
			result = super.onOptionsItemSelected(item);
		
		return result;
	}

	public void shareIntent() {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		// The page title and URL form the body, e.g. title Jazz Night gives "Example Venues: Jazz
		// Night " followed by the URL, offered through the system chooser.
		String shareBody = "Example Venues: " + title + " " + url;
		String shareSubject = "Example Venues";

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				shareSubject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Loads every clicked link inside this WebView instead of handing it to another app.
	 */
	private class OpenRatiokWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
