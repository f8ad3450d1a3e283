/*
 * Shows one list module in a single fragment. onCreate initializes the application object if
 * needed and loads the AppModel. If that load fails it opens ErrorActivity and stops. It then
 * picks the Module from the intent extras, asks FragmentHandler for a matching fragment and adds
 * it on first creation. A parcelable "module" extra wins; otherwise a negative "moduleIndex"
 * builds a module from the "dataURL", "title", "type" and "nextViewType" extras, and a
 * non-negative one picks from appModel.getModules().
 */
package com.quarerex.app.views.list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.Module;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.FragmentHandler;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

// Activity für ListViews und CustomListViews
public class AAListActivity extends SherlockFragmentActivity {
	
    OpenRatioApp openRatioApp;
	AppModel appModel;
	private int moduleIndex;
	
	@Override
    	public void onCreate(Bundle savedInstanceState) {
        	super.onCreate(savedInstanceState);
        	// Window features must be requested before setContentView, or the platform throws.
        	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        	setContentView(R.layout.fragment_stack);
        
        	// Hide Progressbar
        	setSupportProgressBarIndeterminateVisibility(false);
        
        	// In der Eingangsactivity des Moduls übergebene Daten
        	Intent intent = getIntent();
        	// The intent must carry extras, because b is used below without a null check.
        	Bundle b = intent.getExtras(); 
 
        	// App / AppModel
        	openRatioApp = (OpenRatioApp) getApplicationContext();
        	 // Initialization runs once per process; later screens find isInit() true and skip it.
        	 if (!openRatioApp.isInit()) {
             	InitApplication initApplication = new InitApplication();
             	initApplication.init(openRatioApp, this.getBaseContext());
        	}    	
        	CustomPreferenceManager preferences = new CustomPreferenceManager(getBaseContext());
        	
        	appModel = new AppModel();
        	try {
            		appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(),
                    			openRatioApp.getBaseUrl(preferences.getResellerId()));
        	} catch (Exception e) {
            		// Finishing and returning keeps the rest of onCreate from running with a model
            		// that was not loaded.
            		Intent i = new Intent(openRatioApp, ErrorActivity.class);
			startActivity(i);
			finish();
			return;
		}

		// Get App Model Module
		moduleIndex = b.getInt("moduleIndex");
		
		// Stays null when the extras hold neither "module" nor "moduleIndex".
		Module m = null;
		
		if(b.containsKey("module")) {
			m = (Module)b.getParcelable("module");
		} else if(b.containsKey("moduleIndex")) {
			
			// Spezialmodule - kein Index
			if(moduleIndex < 0) {
				m = new Module();
				m.setDataUrl(b.getString("dataURL"));
				// The same dataURL extra serves as both the data URL and the next mobile web URL.
				m.setNextMobileWebUrl(b.getString("dataURL"));
				m.setName(b.getString("title"));
				m.setOpenExternal(false);
				m.setType(b.getString("type"));
				m.setNextViewType(b.getString("nextViewType"));
			}	
			// Standard Module 
			else {
				// The index must lie within getModules(); for example, 2 needs at least three
				// modules.
				m = appModel.getModules().get(moduleIndex);
			}
		}
		
		// Erzeuge View
        	FragmentHandler fm = new FragmentHandler();
		SherlockFragment newFragment = fm.getFragment(m, this.getBaseContext(), null); 
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.simple_fragment, newFragment).commit();
	
		// Customize ActionBar
		ActionBar bar = getSupportActionBar();
		// The header color must be a string Color.parseColor accepts, such as "#RRGGBB", or it
		// throws IllegalArgumentException.
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorHeaderBackground())));
        	bar.setDisplayShowHomeEnabled(false);
	}
}
