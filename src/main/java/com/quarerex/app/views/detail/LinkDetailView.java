/*
 * Shows one link inside an in-app WebView. onCreate makes sure the shared application object is
 * initialized, then loads the AppModel to color the action bar, and finishes the activity if that
 * load throws. The page URL comes straight from a "mobileWebUrl" extra when present. Otherwise it
 * is read from a SpecializedItem stored in the local database under the passed DataModel's data
 * URL. On a cache miss, InitializingDownloadTask downloads and saves the item, sets the shared
 * status flag, and onPostExecute reads the item back and loads it.
 */
package com.quarerex.app.views.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

public class LinkDetailView extends SherlockActivity{
	
	private WebView mWebView;
	DataModel dataModel;
	OpenRatioApp openRatioApp;
	boolean status;
	SpecializedItem linkItem;
	AppModel appModel;
	
	@Override
	public void onDestroy() {
	    if (mWebView != null) {
	        mWebView.destroy();
	    }
	    super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView; the indeterminate spinner is
		// the only loading indicator this screen toggles.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview);
		setSupportProgressBarIndeterminateVisibility(false);
		
		//Fetch App Model to set colors
		openRatioApp = (OpenRatioApp)getApplicationContext();
		// Initializes the application object on first use, so its slugline, database adapter and
		// base URL are ready for the AppModel lookup below.
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getBaseContext());
		}
		CustomPreferenceManager c = new CustomPreferenceManager(getBaseContext());
		appModel = new AppModel();
		try {
			appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(), openRatioApp.getBaseUrl(c.getResellerId()));
		} catch (Exception ex) {
			// Any failure loading the app model ends the activity, and the return stops onCreate
			// before the action bar or WebView depend on appModel.
			this.finish();
			return;
		}
		
		ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorHeaderBackground())));
        
        // Fetchign data from the intent
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if(b.containsKey("title")){
			this.setTitle(b.getString("title"));
		}
		mWebView = (WebView)findViewById(R.id.webview);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setJavaScriptEnabled(true); //make the WebView work with Javascript
        // The spinner is switched on at every progress report and off only when progress reaches
        // 100, so it stays visible for the whole page load.
        mWebView.setWebChromeClient(new WebChromeClient(){
             public void onProgressChanged(WebView view, int progress)
             {
            	 setSupportProgressBarIndeterminateVisibility(true);
                 if (progress ==100) {
                	 setSupportProgressBarIndeterminateVisibility(false);
                 }
             }
        });
		mWebView.setWebViewClient(new OpenRatiokWebViewClient());
		// A direct URL extra takes priority; without it, a "dataModel" parcelable is the source of
		// the URL.
		if(b.containsKey("mobileWebUrl")){
			mWebView.loadUrl(Utils.fixUrl(b.getString("mobileWebUrl")));
		}else{
			dataModel = b.getParcelable("dataModel");
			linkItem = new SpecializedItem();
			// getItem returns true and fills linkItem when the item is already stored under this
			// data URL, so no network call is needed.
			if(linkItem.getItem(dataModel.getDataUrl(), openRatioApp.getDbAdapter())){
				Log.e("Link", "Loading URL: "+linkItem.getString("URL"));
				mWebView.loadUrl(Utils.fixUrl(linkItem.getString("URL")));
			}else{
				initalizingDownloadLinkItem();
			}
		}
		actionbar.setDisplayShowHomeEnabled(false);
	}
	
	public void initalizingDownloadLinkItem(){
		InitializingDownloadTask initializingDownloadTask = new InitializingDownloadTask();
		initializingDownloadTask.execute();
	}
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is none does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
   
    private class OpenRatiokWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
    }

    private class InitializingDownloadTask extends AsyncTask<Object, Object, Object>{
    	
		@Override
		protected Object doInBackground(Object... arg0) {
			Communication communicate = new Communication();
			DataModel itemDataModel = communicate.downloadDataModel(dataModel.getDataUrl());
			if(itemDataModel.isStatus() == true){
				itemDataModel.setViewType("detail");
				itemDataModel.setDataType("link");
				itemDataModel.setDataUrl(dataModel.getDataUrl());
				itemDataModel.saveItem(openRatioApp.getDbAdapter());
				status = true;
			}
			return null;
		}
		
		@Override
		protected void onPreExecute(){
			setSupportProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected void onPostExecute(Object e){
			setSupportProgressBarIndeterminateVisibility(false);
			// The item is re-read from the database instead of being taken from the download
			// result; if the download failed, nothing is loaded and the spinner is simply hidden.
			if(status){
				Log.e("DB", "Gettingn data from the database for id:1 ");
				if(linkItem.getItem(dataModel.getDataUrl(), openRatioApp.getDbAdapter())){
					mWebView.loadUrl(Utils.fixUrl(linkItem.getString("URL")));
				}
			}
		}
	}
}
