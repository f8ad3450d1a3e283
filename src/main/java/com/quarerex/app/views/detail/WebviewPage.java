/*
 * Shows the web page of an app module, or of one item in that module, in an in-app WebView.
 * onCreate reads "moduleIndex" and an optional "itemIndex" from the intent extras and uses them as
 * indexes into the AppModel's module and item lists. From the selected module or item it takes the
 * screen title and the next mobile web URL. The action bar color comes from the same AppModel, and
 * the back key moves through the page history before leaving the screen.
 */
package com.quarerex.app.views.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.Module;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

public class WebviewPage extends SherlockActivity{
	
	private WebView mWebView;
	boolean isItem;
	int itemIndex, moduleIndex;
	OpenRatioApp openRatioApp;
	AppModel appModel;
	Module module;
	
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
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview);
		setSupportProgressBarIndeterminateVisibility(false);
		openRatioApp = (OpenRatioApp)getApplicationContext();
		// Unlike the detail screens, this reads the app model already held by the application
		// object rather than loading it again.
		appModel = openRatioApp.getAppModel();
		
		ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorHeaderBackground())));
        actionbar.setDisplayShowHomeEnabled(false);
        
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Bundle.getInt returns 0 when the key is missing, so a missing moduleIndex selects the
		// first module.
		moduleIndex = b.getInt("moduleIndex");
		
		// Only the presence of itemIndex switches the screen to item mode; its value must be a
		// valid position in the module's item list.
		if(b.containsKey("itemIndex")){
			itemIndex = b.getInt("itemIndex");
			isItem = true;
		}
		module = appModel.getModules().get(moduleIndex);
		if(isItem){
			setTitle(module.getItems().get(itemIndex).getTitle());
		}else{
			setTitle(module.getName());
		}
		mWebView = (WebView)findViewById(R.id.webview);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setJavaScriptEnabled(true); //make the WebView work with Javascript
        mWebView.setWebChromeClient(new WebChromeClient(){
			@Override		
             public void onProgressChanged(WebView view, int progress)
             {
            	// The spinner is on during loading and turned off when progress reaches 100.
            	setSupportProgressBarIndeterminateVisibility(true);
                 if (progress ==100) {
                	 setSupportProgressBarIndeterminateVisibility(false);
                 }
             }
        });
        if(isItem){
        	// Items marked openExternal load without the custom client and without the suffix;
        	// with no WebViewClient set, the WebView hands links clicked in the page to the
        	// system.
        	if(module.getItems().get(itemIndex).getBoolean("openExternal")){
        		mWebView.loadUrl(module.getItems().get(itemIndex).getNextMobileWebUrl());
        	}else{
        		mWebView.setWebViewClient(new OpenRatiokWebViewClient());
        		mWebView.loadUrl(module.getItems().get(itemIndex).getNextMobileWebUrl()+"?nh=1");
        	}
        }else{
        	mWebView.setWebViewClient(new OpenRatiokWebViewClient());
        	mWebView.loadUrl(module.getNextMobileWebUrl()+"?nh=1");
        }
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
   
    private class OpenRatiokWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Returning true after loading the URL here keeps every followed link inside this
	        // WebView.
	        view.loadUrl(url);
	        return true;
	    }
    }

}
