/*
 * Shows a link item's web page inside a fragment, using the appModel, dataModel and openRatioApp
 * fields inherited from FragmentBase. A mobileWebUrl argument is loaded at once. Otherwise the
 * item's URL is looked up in the local database by the data model's URL. When the item is absent,
 * a background task downloads and stores it, then reads it back to open the page. Back presses go
 * through the page history first.
 */
package com.quarerex.app.views.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.nobile.FragmentBase;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

public class LinkDetailFragment extends FragmentBase {

	private WebView mWebView;
	boolean status;
	SpecializedItem linkItem;

	@Override
	public void onDestroy() {
		// The null check covers a fragment destroyed before its view, and so its WebView, was ever
		// made.
		if (mWebView != null)
			mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.webview, container, false);

		Bundle bundle = getArguments();

		// The title argument wins over name, and each is used only when present and non-null.
		if (bundle.containsKey("title") && bundle.get("title") != null)
			getSherlockActivity().setTitle(bundle.getString("title"));
		else if (bundle.containsKey("name") && bundle.get("name") != null)
			getSherlockActivity().setTitle(bundle.getString("name"));

		ActionBar bar = getSherlockActivity().getSupportActionBar();
		
		
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
				.getColorHeaderBackground())));
		
		
		mWebView = (WebView) view.findViewById(R.id.webview);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// Show the spinner while loading and hide it once the page
				// has finished.
				if (getSherlockActivity() != null) {
					getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
							true);

					if (progress == 100)
						getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
								false);
				}
			}

		});
		mWebView.setWebViewClient(new OpenRatiokWebViewClient());

		if (bundle.containsKey("mobileWebUrl")) {
			mWebView.loadUrl(Utils.fixUrl(bundle.getString("mobileWebUrl")));
		} else {
			dataModel = (DataModel) bundle.getParcelable("dataModel");
			linkItem = new SpecializedItem();

			// getItem fills linkItem and reports whether the database held an entry for this data
			// URL; a miss starts the download instead.
			if (!linkItem.getItem(dataModel.getDataUrl(),
					openRatioApp.getDbAdapter())) {
				initalizingDownloadLinkItem();
			}

			else {
				Log.e("Link", "Loading URL: " + linkItem.getString("URL"));
				mWebView.loadUrl(Utils.fixUrl(linkItem.getString("URL")));
			}
		}

		
		bar.setDisplayShowHomeEnabled(false);

		// Back presses reach this listener only while the WebView has key focus.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Check if the key event was the Back button and if there's
				// history
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				// If it wasn't the Back key or there's no web page history,
				// bubble up to the default
				// system behavior (probably exit the activity)
				return false;
			}
		});

		return view;
	}

	public void initalizingDownloadLinkItem() {
		new InitializingDownloadTask().execute();
	}

	/**
	 * Downloads the item from the data model's URL off the main thread. On success it saves the
	 * item as a link detail keyed by that URL, and status tells onPostExecute to read it back.
	 */
	private class InitializingDownloadTask extends
			AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			Communication communicate = new Communication();

			DataModel itemDataModel = communicate
					.downloadDataModel(dataModel.getDataUrl());

			if (itemDataModel.isStatus()) {
				itemDataModel.setViewType("detail");
				itemDataModel.setDataType("link");
				itemDataModel.setDataUrl(dataModel.getDataUrl());
				itemDataModel.saveItem(openRatioApp.getDbAdapter());

				status = true;

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onPostExecute(Object result) {

			// The fragment may be detached by the time the download ends.
			if (getSherlockActivity() != null)
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);

			// Reads the freshly saved item back from the database, so the page is loaded the same
			// way as a cached visit.
			if (status) {
				Log.e("DB", "Gettingn data from the database for id:1 ");
				if (linkItem.getItem(dataModel.getDataUrl(),
						openRatioApp.getDbAdapter()))
					mWebView.loadUrl(Utils.fixUrl(linkItem.getString("URL")));
			}

		}

	}

	/**
	 * Keeps every clicked link inside this fragment's WebView rather than opening another app.
	 */
	private class OpenRatiokWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
