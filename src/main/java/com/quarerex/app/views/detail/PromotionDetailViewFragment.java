/*
 * Shows a promotion (title, valid-until date, image) with a redeem button. The host activity
 * passes the DataModel and title to ActivityFragment as arguments, adds the fragment only on a
 * fresh start, and colors the action bar from the AppModel. The fragment runs three AsyncTasks in
 * sequence. The download task saves the item and fills the views, then starts the token check,
 * which shows the button only if the server accepts this device's token for the item. A click
 * posts the token, then hides the button and shows a thank-you toast. The tasks share the flags
 * basicDownload, isTokenValid and isTokenPosted, set in doInBackground and read in onPostExecute,
 * and promotionItem, which both token tasks need.
 */
package com.quarerex.app.views.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

public class PromotionDetailViewFragment extends SherlockFragmentActivity{
	
	DataModel dataModel;
	AppModel appModel;
	OpenRatioApp openRatioApp;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the indeterminate spinner is requested here; the fragment's tasks toggle it through
        // the host activity.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.fragment_stack);
        setSupportProgressBarIndeterminateVisibility(false);
        
        String title = "";
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if(b.containsKey("dataModel"))
        	dataModel = (DataModel)b.getParcelable("dataModel");
        if(b.containsKey("title")){
        	title = b.getString("title");
        	this.setTitle(title);
        }
        
        Bundle args = new Bundle();
        // The fragment receives the data model and title only when a "dataModel" extra was passed;
        // otherwise its arguments bundle is empty.
        if(dataModel != null){
        	args.putParcelable("dataModel", dataModel);
        	args.putString("title", title);
        }
        // newInstance stores a "num" argument, but the setArguments call on the next line replaces
        // that bundle with args, so the fragment never sees "num".
        ActivityFragment fragment = ActivityFragment.newInstance(1);
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null)
        	ft.add(R.id.simple_fragment,fragment).commit();

        //Fetch App Model to set colors
  		openRatioApp = (OpenRatioApp)getApplicationContext();
  		if (!openRatioApp.isInit()) {
  			InitApplication initApplication = new InitApplication();
  			initApplication.init(openRatioApp, getBaseContext());
  		}
  		CustomPreferenceManager c = new CustomPreferenceManager(getBaseContext());
  		appModel = new AppModel();
  		try {
  			// The fragment repeats this same lookup in onCreateView; here it only serves the
  			// action bar color, and a failure finishes the activity.
  			appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(), openRatioApp.getBaseUrl(c.getResellerId()));
  		} catch (Exception ex) {
  			this.finish();
  			return;
  		}
  		
  		ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorHeaderBackground())));
        actionbar.setDisplayShowHomeEnabled(false);
    }

    public static class ActivityFragment extends SherlockFragment {
    	
    	private DataModel dataModel;
    	SpecializedItem promotionItem;
    	private ImageLoader imageLoader;
    	boolean basicDownload, isTokenValid, isTokenPosted;
    	Context context;
    	AppModel appModel;
    	OpenRatioApp openRatioApp;
    	TextView validUntil, title;
    	Button button;
    	ImageView image;
    	
        /**
         * Builds the fragment with a one-key arguments bundle holding num.
         */
        static ActivityFragment newInstance(int num) {
            ActivityFragment f = new ActivityFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            View v = inflater.inflate(R.layout.promotion_detail_view, container, false);
            image = ((ImageView)v.findViewById(R.id.image));
            title = ((TextView) v.findViewById(R.id.title));
            validUntil = ((TextView) v.findViewById(R.id.validUntil));
            button = ((Button) v.findViewById(R.id.button));
            // Kept for the token tasks, which build a CustomPreferenceManager from it, and for the
            // toast.
            context = getSherlockActivity();
            
            openRatioApp = (OpenRatioApp)getSherlockActivity().getApplicationContext();
    		if (!openRatioApp.isInit()) {
    			InitApplication initApplication = new InitApplication();
    			initApplication.init(openRatioApp, getActivity().getBaseContext());
    		}
    		CustomPreferenceManager c = new CustomPreferenceManager(getSherlockActivity().getBaseContext());
    		appModel = new AppModel();
    		try {
    			appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(), openRatioApp.getBaseUrl(c.getResellerId()));
    		} catch (Exception ex) {
    			getActivity().finish();
    			// Returning null leaves the fragment without a view while its host activity is
    			// finishing.
    			return null;
    		}
    		
    		// These arguments are the bundle the host activity built from its intent extras.
    		Bundle b = this.getArguments();
            if(b != null && b.containsKey("title")){
            	this.getSherlockActivity().setTitle(b.getString("title"));
            }
            if(b != null && b.containsKey("dataModel"))
            	dataModel = (DataModel)b.getParcelable("dataModel");
            
            imageLoader=ImageLoader.getInstance();
    		
            LinearLayout layout = (LinearLayout)v.findViewById(R.id.layout);
    		openRatioApp = (OpenRatioApp)getSherlockActivity().getApplicationContext();
    		if (!openRatioApp.isInit()) {
    			InitApplication initApplication = new InitApplication();
    			initApplication.init(openRatioApp, getSherlockActivity().getBaseContext());
    		}
    		// Header background and text colors, plus button colors, come from the app model as
    		// strings parsed by Color.parseColor.
    		layout.setBackgroundColor(Color.parseColor(appModel.getColorHeaderBackground()));
    		
    		title.setTextColor(Color.parseColor(appModel.getColorHeaderText()));
    		validUntil.setTextColor(Color.parseColor(appModel.getColorHeaderText()));
            
            button.setTextColor(Color.parseColor(appModel.getColorButtonText()));
            button.setBackgroundColor(Color.parseColor(appModel.getColorButtonBackground()));
            // The button stays hidden until the token check succeeds, so it cannot be pressed
            // before promotionItem is set by the download task.
            button.setVisibility(View.GONE);
            // Starts the chain: download, then token check, then the button becomes usable.
            initalizingDownloadProcess();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	initalizingTokenPostProcess();
                }
            });
            return v;
        }
	   
	    public void initalizingDownloadProcess(){
			InitializingDownloadTask initializingDownloadTask = new InitializingDownloadTask();
			initializingDownloadTask.execute();
		}
	    
	    public void initalizingCheckTokenProcess(){
	    	InitializingCheckTokenTask initilizingCheckTokenTask = new InitializingCheckTokenTask();
	    	initilizingCheckTokenTask.execute();
	    }
	    
	    public void initalizingTokenPostProcess(){
			InitializingTokenPostTask initTokenPost = new InitializingTokenPostTask();
			initTokenPost.execute();
		}
	
	    private class InitializingCheckTokenTask extends AsyncTask<Object, Object, Object>{
			
			@Override
			protected Object doInBackground(Object... arg0) {
				Communication communicate = new Communication();
				CustomPreferenceManager customPreferenceManager = new CustomPreferenceManager(context);
				// Builds a GET query from the item id and the GCM registration id saved in
				// preferences; promotionItem must already be set by the download task.
				String checkPost = OpenRatioApp.URL_CHECK_TOKEN+"?itemId="+promotionItem.getId()+"&token="+customPreferenceManager.getGCMRegisterationId();
				isTokenValid = communicate.downloadCheckToken(checkPost);
				return null;
			}
			
			@Override
			protected void onPreExecute(){
				// The activity can be null if the fragment has been detached by the time a
				// callback runs, so each callback checks it before touching the spinner.
				if(getSherlockActivity() != null)
					getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			}
			
			@Override
			protected void onPostExecute(Object e){
				if(getSherlockActivity() != null)
					getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
				// Only a valid token reveals the button; otherwise it stays GONE.
				if(isTokenValid){
					button.setVisibility(View.VISIBLE);
				}
			}
		}

	    private class InitializingDownloadTask extends AsyncTask<Object, Object, Object>{
			
			@Override
			protected Object doInBackground(Object... arg0) {
				Communication communicate = new Communication();
				// Downloads in the background and saves the result under the original data URL, so
				// the getItem lookup in onPostExecute finds it.
				DataModel itemDataModel = communicate.downloadDataModel(dataModel.getDataUrl());
				if(itemDataModel.isStatus() == true){
					itemDataModel.setDataUrl(dataModel.getDataUrl());
					itemDataModel.saveItem(openRatioApp.getDbAdapter());
					basicDownload = true;
				}
				return null;
			}
			
			@Override
			protected void onPreExecute(){
				if(getSherlockActivity() != null)
					getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			}
			
			@Override
			protected void onPostExecute(Object e){
				if(getSherlockActivity() != null)
					getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
				// Runs only after a successful download. The views are filled from the database
				// copy, and the token check starts once that lookup has been attempted.
				if(basicDownload){
					SpecializedItem newItem = new SpecializedItem();
					if(newItem.getItem(dataModel.getDataUrl(), openRatioApp.getDbAdapter())){
						if(getSherlockActivity() != null)
							getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
						promotionItem = newItem;
						title.setText(promotionItem.getTitle());
						// Shows the raw endDatetime string after a fixed label, with no date
						// formatting.
						validUntil.setText("Valid Until: "+promotionItem.getString("endDatetime"));
			    		if(promotionItem.getImageFilename() != null){
			    			String path = promotionItem.getImageHost()+promotionItem.getImageDirectoryPath()+promotionItem.getImageFilename();
			    			imageLoader.displayImage(path, image);
			    			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			    		}
					}
					initalizingCheckTokenProcess();
				}
			}
		}
	    
	    private class InitializingTokenPostTask extends AsyncTask<Object, Object, Object>{
			
			@Override
			protected Object doInBackground(Object... arg0) {
				Communication communicate = new Communication();
				CustomPreferenceManager customPreferenceManager = new CustomPreferenceManager(context);
				// Same query shape as the token check, but sent to the post-token URL, and it also
				// needs promotionItem set.
				String checkPost = OpenRatioApp.URL_POST_TOKEN+"?itemId="+promotionItem.getId()+"&token="+customPreferenceManager.getGCMRegisterationId();
				isTokenPosted = communicate.downloadPostToken(checkPost);
				return null;
			}
			
			@Override
			protected void onPreExecute(){
				if(getSherlockActivity() != null)
					getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			}
			
			@Override
			protected void onPostExecute(Object e){
				if(getSherlockActivity() != null)
					getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
				if(isTokenPosted){
					// INVISIBLE keeps the button's space in the layout, unlike the GONE used
					// before the token check, so the layout does not shift after redemption.
					button.setVisibility(View.INVISIBLE);
					Toast toast = Toast.makeText(context, "Thank you for using the coupon!", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}
    }
    
}
