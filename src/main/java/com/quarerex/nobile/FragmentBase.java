/*
 * Common base for content fragments. onCreateView makes sure the application is initialised, loads
 * the app model, copies the title, data model and module index from the arguments, and then lets
 * the subclass build the view through createView. The touch listener and view pager must be set
 * before the view is created, as FragmentHandler does, because the listener is only wired up
 * during onCreateView. The fields set here (openRatioApp, appModel, dataModel, imageLoader) are
 * ready for subclasses to use inside createView.
 */
package com.quarerex.nobile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;

public abstract class FragmentBase extends SherlockFragment {

	protected DataModel dataModel;
	private int moduleIndex;
	protected OpenRatioApp openRatioApp;
	protected AppModel appModel;
	protected ImageView backgroundImage;
	protected ListView listView;
	protected ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		openRatioApp = (OpenRatioApp) getSherlockActivity().getApplicationContext();
		
		// initialise the application if it has not been set up yet
		if(!openRatioApp.isInit()){
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getActivity().getBaseContext());
		}
		
		// The reseller id defaults to 1 when none is stored, and it selects the base URL passed to
		// getApp.
		CustomPreferenceManager preferences = new CustomPreferenceManager(getSherlockActivity().getBaseContext());
		appModel = new AppModel();
		// If the app cannot be loaded, the activity is finished and no view is made.
		try {
			appModel.getApp(openRatioApp.getSlugline(),
					openRatioApp.getDbAdapter(), openRatioApp
							.getBaseUrl(preferences.getResellerId()));
        } catch (Exception ex) {

            getActivity().finish();
            return null;
		}

		// Each key is optional; dataModel stays null and moduleIndex stays 0 when the key is
		// missing.
		Bundle b = getArguments();
		if (b != null) {
			if (b.containsKey("title")) {
				getSherlockActivity().setTitle(b.getString("title"));
			}
			if (b.containsKey("dataModel")) {
				this.dataModel = (DataModel) b.getParcelable("dataModel");
			}
			if (b.containsKey("moduleIndex")) {
				this.moduleIndex = b.getInt("moduleIndex");
			}

		}

		imageLoader = ImageLoader.getInstance();

		
		View v = createView(inflater, container, savedInstanceState);
		// A null view skips the touch wiring and is returned as is.
		if(v == null){
			Log.d("FragmentBase", "createView returned null");
			return v;
		}
		if(this.onTouchListener != null) {
			Log.d("FragmentBase", "Setting onTouchListener");
			// The wrapper reads the field at touch time, so replacing the listener later still
			// takes effect, but the wrapper is only installed if a listener was set before this
			// point.
			v.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return FragmentBase.this.onTouchListener.onTouch(v, event);
				}
			});
		}
		else
			Log.d("FragmentBase", "onTouchListener == null");
		return v;
	}
	
	public abstract View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	protected View.OnTouchListener onTouchListener;
	public void addOnTouchListenerToView(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	
	protected ViewPager pager;
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
	}

}
