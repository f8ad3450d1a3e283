/*
 * Builds the app's main screen from a model loaded for the application's slugline, database
 * adapter and reseller base URL. Up to the first three modules become action-bar tabs, each with a
 * fragment class chosen from the module's type and next view type. All later modules go into a
 * "more" submenu that opens them through IntentHandler. onCreate initializes the application
 * object if needed, loads the model (finishing if that throws), builds the tabs, colors the bar
 * and registers for GCM push when no registration id is stored. A background task can download the
 * app data model, save it and update the slugline in preferences and in the application object.
 */
package com.quarerex.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.view.Window;
import com.google.android.gcm.GCMRegistrar;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.Module;
import com.quarerex.app.views.list.ArticleListViewFragment;
import com.quarerex.app.views.list.BasicpageListViewFragment;
import com.quarerex.app.views.list.CategoryListViewFragment;
import com.quarerex.app.views.list.EmbededListViewFragment;
import com.quarerex.app.views.list.EventListViewFragment;
import com.quarerex.app.views.list.FacebookListViewFragment;
import com.quarerex.app.views.list.FlickrListViewFragment;
import com.quarerex.app.views.list.GalleryListViewFragment;
import com.quarerex.app.views.list.LinkListViewFragment;
import com.quarerex.app.views.list.PromotionListViewFragment;
import com.quarerex.app.views.list.RssListViewFragment;
import com.quarerex.app.views.list.StaffListViewFragment;
import com.quarerex.app.views.list.TwitpicListViewFragment;
import com.quarerex.app.views.list.TwitterListViewFragment;
import com.quarerex.app.views.list.VimeoListViewFragment;
import com.quarerex.app.views.list.YoutubeLinkListViewFragment;
import com.quarerex.app.views.list.YoutubeListViewFragment;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.IntentHandler;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

/**
 * The activity is registered as a TabListener, but its own callbacks are empty; each tab gets its
 * own TabListener object in setupTabs.
 */
public class TabsHostView extends SherlockFragmentActivity implements ActionBar.TabListener {
	
	/**
	 * Set in onCreate and read by setupTabs, onCreateOptionsMenu and onOptionsItemSelected, which
	 * all rely on the same order of getModules().
	 */
	private AppModel appModel;
	/**
	 * The application object, cast from getApplicationContext; it supplies the init flag,
	 * slugline, database adapter and base URL.
	 */
	private OpenRatioApp openRatioApp;
	/**
	 * Set to this in onCreate and passed to IntentHandler, so module intents are opened from this
	 * activity.
	 */
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.tab_navigation);
		
		// init app only if it's not initialized yet
		openRatioApp = (OpenRatioApp)getApplicationContext();
		// Initialization runs only once per application object, so recreating the activity does
		// not repeat it.
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getBaseContext());
		}
		context=this;
		
        // The reseller id from these preferences picks the base URL used to load the model.
        CustomPreferenceManager preferences = new CustomPreferenceManager(getBaseContext());
        appModel = new AppModel();
        // If loading throws for any reason, the activity finishes and returns before the title,
        // tabs or colors are set, so no later step sees an unloaded model.
        try {
        	appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(), openRatioApp.getBaseUrl(preferences.getResellerId()));
        } catch (Exception e) {
        	finish();
        	return;
        }

        setTitle(appModel.getName());
        
        // setupTabs sets tab navigation mode again on the same action bar.
        ActionBar ab = getSupportActionBar();
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Initalizing all the tab layout
        setupTabs(savedInstanceState);
        
        ActionBar bar = getSupportActionBar();
        // Color.parseColor throws IllegalArgumentException when the model's header color string is
        // not a form it accepts, such as "#RRGGBB".
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorHeaderBackground())));
        
        // In the GCM helper library these checks throw when the device or manifest cannot support
        // push, so registration is not attempted in that case.
        GCMRegistrar.checkDevice(getApplicationContext());
		GCMRegistrar.checkManifest(getApplicationContext());
		final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
		// An empty registration id means none is stored, so registration starts; otherwise it only
		// logs.
		if (regId.equals("")) { 
			GCMRegistrar.register(getApplicationContext(), OpenRatioApp.GOOGLE_PROJECT_ID);
		}else{
			Log.e("Home", "Already registered");
		}
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// setupTabs selects this tab again when the activity is recreated.
		outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
	}
	
	@Override
	public void onDestroy(){
		// Lets the GCM helper release what it holds for this context before the activity is torn
		// down.
		GCMRegistrar.onDestroy(getApplicationContext());
		super.onDestroy();
	}
	
	/**
	 * An AsyncTask instance can be executed only once, so each call creates a new task; the
	 * download runs off the UI thread.
	 */
	public void initalizingDownloadModel() {
        InitializingDownloadTask updateTask = new InitializingDownloadTask();
        updateTask.execute();
    }
	
    private void setupTabs(Bundle savedInstanceState) {
    	
    	ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
             
    	// At most three tabs, for module indexes 0 to 2. With five modules, modules 0, 1 and 2 can
    	// become tabs and 3 and 4 go to the menu. A module that matches no branch below adds no
    	// tab, so a tab's position can differ from its module index.
    	for (int i=0 ; i<3 && i < appModel.getModules().size(); i++) {
    	
    		// Branch order decides ties. A "detail" or "videoList" next view, or a "location"
    		// type, always gets the default detail page, whatever the type.
    		if((appModel.getModules().get(i).getNextViewType().equals("detail")) || (appModel.getModules().get(i).getNextViewType().equals("videoList")) || (appModel.getModules().get(i).getType().equals("location"))) {
    			// The tag "stations" + i is built from the module index, e.g. "stations1" for
    			// module 1, so each tab's tag differs from the others.
    			ActionBar.Tab tabItem = actionBar.newTab()
    		            .setText(appModel.getModules().get(i).getName())
    		            .setTabListener(new TabListener<FragmentBrowser.DefaultDetailPage>(
    		                    this, "stations" + i, FragmentBrowser.DefaultDetailPage.class, appModel.getModules().get(i)));
    		        actionBar.addTab(tabItem);
    			
    		} else if((appModel.getModules().get(i).getNextViewType().equals("category"))) {
    			ActionBar.Tab tabItem = actionBar.newTab()
    		            .setText(appModel.getModules().get(i).getName())
    		            .setTabListener(new TabListener<CategoryListViewFragment>(
    		                    this, "stations" + i, CategoryListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("article")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
    		            .setText(appModel.getModules().get(i).getName())
    		            .setTabListener(new TabListener<ArticleListViewFragment>(
    		                    this, "stations" + i, ArticleListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("basicpage") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<BasicpageListViewFragment>(
                                this, "stations" + i, BasicpageListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("embedcode") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<EmbededListViewFragment>(
                                this, "stations" + i, EmbededListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("flickr") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<FlickrListViewFragment>(
                                this, "stations" + i, FlickrListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("rss") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<RssListViewFragment>(
                                this, "stations" + i, RssListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("event") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<EventListViewFragment>(
                                this, "stations" + i, EventListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    		
    			} else if(appModel.getModules().get(i).getType().equals("facebook") && appModel.getModules().get(i).getNextViewType().equals("list")) {
        			ActionBar.Tab tabItem = actionBar.newTab()
                            .setText(appModel.getModules().get(i).getName())
                            .setTabListener(new TabListener<FacebookListViewFragment>(
                                    this, "stations" + i, FacebookListViewFragment.class, appModel.getModules().get(i)));
        			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("gallery") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<GalleryListViewFragment>(
                                this, "stations" + i, GalleryListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("link") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<LinkListViewFragment>(
                                this, "stations" + i, LinkListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("promotion") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<PromotionListViewFragment>(
                                this, "stations" + i, PromotionListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("staff") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<StaffListViewFragment>(
                                this, "stations" + i, StaffListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("twitpic") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<TwitpicListViewFragment>(
                                this, "stations" + i, TwitpicListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("twitter") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<TwitterListViewFragment>(
                                this, "stations" + i, TwitterListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("vimeo") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<VimeoListViewFragment>(
                                this, "stations" + i, VimeoListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("basicyoutube") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<YoutubeLinkListViewFragment>(
                                this, "stations" + i, YoutubeLinkListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    			
    		} else if(appModel.getModules().get(i).getType().equals("youtube") && appModel.getModules().get(i).getNextViewType().equals("list")) {
    			ActionBar.Tab tabItem = actionBar.newTab()
                        .setText(appModel.getModules().get(i).getName())
                        .setTabListener(new TabListener<YoutubeListViewFragment>(
                                this, "stations" + i, YoutubeListViewFragment.class, appModel.getModules().get(i)));
    			actionBar.addTab(tabItem);
    		}   		    		
    	}
    	
    	// Restore the previously selected tab
        if (savedInstanceState != null) {
            // The tabs are re-added in the same order on recreation, so the saved index selects
            // the same tab; 0 is used when "tab" is absent.
            actionBar.setSelectedNavigationItem(
                    savedInstanceState.getInt("tab", 0));
        }
    } 
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      // The submenu is added even with three or fewer modules, so "more" can be empty.
      SubMenu sub = menu.addSubMenu(getBaseContext().getString(R.string.more));
      // Modules beyond the first three tabs go into the overflow submenu
      for (int i=3; i < appModel.getModules().size(); i++) {
		// The item id is i + 1 and the order is i. For example, module 4 gets id 5, and
		// onOptionsItemSelected subtracts one to find it again. The offset keeps every module id
		// above zero.
		sub.add(Menu.NONE, i+1, i, appModel.getModules().get(i).getName());
      }

      MenuItem subMenuItem = sub.getItem();
      // The "more" entry is kept visible on the action bar with its text.
      subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
      return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	  Log.e("TAG", item.getItemId() + "");
	  // Ids 1 to size map to modules. This excludes the "more" item, added without an id
	  // (Menu.NONE, which is 0), and any larger id.
	  if ((item.getItemId() > 0) && (item.getItemId() <= appModel.getModules().size())) {
		Module module = appModel.getModules().get(item.getItemId()-1);		  
		IntentHandler intentHandler = new IntentHandler();
		intentHandler.openIntent(module, context);
	  }
	  // True is returned for every item, including ones not handled above, so selection is never
	  // passed on.
	  return true;
    }
	
	/**
	 * Empty, because fragment switching is left to the per-tab listeners created in setupTabs.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	/**
	 * Downloads the app data model in the background and saves it only when the download reports
	 * success.
	 */
	private class InitializingDownloadTask extends AsyncTask<Object, Object, Object> {
		
		/**
		 * No UI work is done before the download starts.
		 */
		@Override
		protected void onPreExecute() { 
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			Communication communicate = new Communication();
			DataModel dataModel = null;
			CustomPreferenceManager preferences = new CustomPreferenceManager(getBaseContext());
	      	// The URL is the reseller base URL with OpenRatioApp.SLUGLINE appended.
	      	dataModel = communicate.downloadDataModel(openRatioApp.getBaseUrl(preferences.getResellerId())+OpenRatioApp.SLUGLINE);
	      	// When the status is false, nothing is saved and the slugline is left unchanged.
	      	if(dataModel.isStatus()){
	      		// The view type, data type and URL are set before saveItem, so the stored item
	      		// carries them.
	      		dataModel.setViewType("app");
	      		dataModel.setDataType(OpenRatioApp.SLUGLINE);
	      		dataModel.setDataUrl(openRatioApp.getBaseUrl(preferences.getResellerId())+OpenRatioApp.SLUGLINE);
	      		dataModel.saveItem(openRatioApp.getDbAdapter());
	      		// The slugline is stored in both preferences and the application object, so the
	      		// running process and preference readers both see it.
	      		preferences.setSlugline(OpenRatioApp.SLUGLINE);
				openRatioApp.setSlugline(OpenRatioApp.SLUGLINE);
	      	}
			// The result is unused and onPostExecute is empty, so the tabs built in onCreate are
			// not rebuilt after a download.
			return null;			
		}
		
		@Override
        protected void onPostExecute(Object result) {
			
        }	
	}
}
