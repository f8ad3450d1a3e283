/*
 * Builds a screen that lists items as rows with a thumbnail, title and description, and opens a
 * detail screen for the tapped row. onCreateView makes sure the application object is initialised,
 * loads the app configuration into an AppModel, and reads a title and a DataModel from the
 * fragment arguments. It then wires an adapter, a background image and a click listener onto the
 * list. Loading the items is handed to a ListTask, which gets the adapter, item list and
 * background view so it can fill them after onCreateView returns.
 */
package com.quarerex.app.views.list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.utils.ListTask;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

public class VimeoListViewFragment extends SherlockFragment{
	
	AppModel appModel;
	private DataModel dataModel;
    private SpecializedListIconDescAdapter appAdapter;
    private ListView list;
    private ImageView backgroundImage;
    private ImageLoader imageLoader;
    OpenRatioApp openRatioApp;
    /**
     * The adapter, the ListTask and the click listener all use this one instance, so it has to
     * exist before any of them is created.
     */
    SpecializedItemList vimeoItemList;
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	View v = inflater.inflate(R.layout.activity_list_view, container, false);
        
    	// The cast holds only when the application class is OpenRatioApp; any other class throws
    	// ClassCastException here.
    	openRatioApp = (OpenRatioApp) getSherlockActivity().getApplicationContext();
  	  
    	// Initialisation runs once per application; later fragments find isInit() true and skip
    	// it.
    	if(!openRatioApp.isInit()){
              
              InitApplication initApplication = new InitApplication();
              
              initApplication.init(openRatioApp,getActivity().getBaseContext());
        }
        
        
        CustomPreferenceManager preferences = new CustomPreferenceManager(getSherlockActivity().getBaseContext());
        appModel = new AppModel();
        // The configuration must load first because the background colour set below is read from
        // appModel.
        try {
			appModel.getApp(openRatioApp.getSlugline(),openRatioApp.getDbAdapter(), 
					openRatioApp.getBaseUrl(preferences.getResellerId()));
		} catch (Exception e) {
            // On any failure the error screen is started, the host activity finished and null
            // returned, so none of the list setup below runs.
            Intent i=new Intent(openRatioApp, ErrorActivity.class);
            startActivity(i);
            getActivity().finish();
            return null;
		}
		
		
		Bundle b = getArguments();
		if(b!=null && b.containsKey("title")){
			getSherlockActivity().setTitle(b.getString("title"));
		}


        
		// dataModel stays null when this argument is missing, yet its data URL is read a few steps
		// later.
		if(b!=null && b.containsKey("dataModel") ){
			dataModel = b.getParcelable("dataModel");
		}
        
        
        imageLoader = ImageLoader.getInstance();
        list = (ListView) v.findViewById(R.id.list);
        backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
        // parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else.
        backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorListItemBackground1())));
        vimeoItemList = new SpecializedItemList();

        appAdapter = new SpecializedListIconDescAdapter("thumbnailUrl", imageLoader, appModel, getSherlockActivity(), R.layout.list_item_title_icon_desc , vimeoItemList.getItems());
        
        // getItem is passed the data URL and the database adapter, and the download task starts
        // whichever way it returns.
        if(!vimeoItemList.getItem(dataModel.getDataUrl(), openRatioApp.getDbAdapter())){
            
        	initalizingDownloadProcess();
        	
        }else{
            
        	initalizingDownloadProcess();
        }
        
        if(vimeoItemList.getBackgroundFilename() !=null){
        	// The parts are joined with no separator, so host "h/", directory "bg/" and file
        	// "a.png" give "h/bg/a.png"; each part must carry its own slashes.
        	String path = vimeoItemList.getImageHost()+vimeoItemList.getBackgroundDirectoryPath()+vimeoItemList.getBackgroundFilename();
        	imageLoader.displayImage(path, backgroundImage);
        }
        
        list.setAdapter(appAdapter);
        
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            	
            	Intent intent = new Intent(getSherlockActivity(), DefaultDetailView.class);
                // The clicked position indexes the item list directly, which assumes the adapter
                // shows rows in the same order as getItems().
                intent.putExtra("mobileWebUrl", vimeoItemList.getItems().get(position).getNextMobileWebUrl() );
                intent.putExtra("title", vimeoItemList.getItems().get(position).getTitle());                
                getSherlockActivity().startActivity(intent);
            	
            }
        });
        
        return v;

    }
        
	public void initalizingDownloadProcess(){
		
		// The task gets the fragment's shared fields, so onCreateView must have set them before
		// this is called.
		ListTask listTask =  new ListTask(this.dataModel, this.openRatioApp, this.appAdapter, this.vimeoItemList, this.getSherlockActivity(), this.imageLoader, this.backgroundImage);
		listTask.execute();
			
		
	}

}
