/*
 * A list screen for RSS items, built the same way as the promotion list: it initialises the
 * application if needed, loads colours through AppModel (and on failure switches to
 * ErrorActivity), reads the title and DataModel arguments and starts a ListTask with the adapter,
 * item list and background view. Rows are drawn by the shared SpecializedListAdapter, which shows
 * titles only. A tap on a row whose next view type is "detail" opens DefaultDetailView with that
 * item's mobile web URL and title.
 */
package com.quarerex.app.views.list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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

public class RssListViewFragment extends SherlockFragment {

	private SpecializedListAdapter appAdapter;
	
	private DataModel dataModel;

	private ListView list;

	private ImageLoader imageLoader;
	
	private ImageView backgroundImage;
	
	SpecializedItemList rssItemList;

	OpenRatioApp openRatioApp;

	AppModel appModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list_view, container, false);

		openRatioApp =  (OpenRatioApp) getSherlockActivity().getApplicationContext();
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getActivity().getBaseContext());
		}

		CustomPreferenceManager preferences = new CustomPreferenceManager(getSherlockActivity().getBaseContext());

		appModel = new AppModel();
		try {
			appModel.getApp(openRatioApp.getSlugline(),openRatioApp.getDbAdapter(), openRatioApp.getBaseUrl(preferences.getResellerId()));
		} catch (Exception e) {	
			Intent i = new Intent(openRatioApp, ErrorActivity.class);
			startActivity(i);
			getActivity().finish();
			// With no view returned, the rest of setup is skipped for this fragment.
			return null;
		} 
		
		Bundle b = getArguments();
		if(b!=null && b.containsKey("title")){
			getSherlockActivity().setTitle(b.getString("title"));
		}
		// dataModel supplies the data URL used below and is passed to ListTask, so it is expected
		// in the arguments.
		if(b!=null && b.containsKey("dataModel")){
			dataModel = b.getParcelable("dataModel");
		}
		
		imageLoader = ImageLoader.getInstance();
	
		list = (ListView)v.findViewById(R.id.list);
		
		backgroundImage = (ImageView)v.findViewById(R.id.backgroundImage);
	
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorListItemBackground1())));

		rssItemList = new SpecializedItemList();

		// The adapter wraps the item list's backing list, so rows appear once that list is filled;
		// it is built before the task, which receives this reference.
		this.appAdapter = new SpecializedListAdapter(appModel, getSherlockActivity(), R.layout.list_item_title_icon_desc, rssItemList.getItems());

		if(!rssItemList.getItem(dataModel.getDataUrl(),openRatioApp.getDbAdapter())){//TRY TO GET THE LIST IN DATAbase
			initalizingDownloadProcess();
		}else{
			initalizingDownloadProcess();
		}
		
		if(rssItemList.getBackgroundFilename() != null){ //TRY TO GET THE ITEM BACKGROUND IN PICTURE
			Log.e("LOG", "File name"+rssItemList.getBackgroundFilename());
			// The host, directory and filename are joined exactly as stored, with no separators
			// added.
			String path = rssItemList.getImageHost() + rssItemList.getBackgroundDirectoryPath() + rssItemList.getBackgroundFilename();
			imageLoader.displayImage(path, backgroundImage);
		}


		list.setAdapter(appAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Unlike the promotion list, the detail screen gets a web URL rather than a
				// DataModel.
				if(rssItemList.getItems().get(position).getNextViewType().equals("detail")){
					Intent intent = new Intent(getSherlockActivity(), DefaultDetailView.class);
					intent.putExtra("mobileWebUrl", rssItemList.getItems().get(position).getNextMobileWebUrl());
					intent.putExtra("title",rssItemList.getItems().get(position).getTitle());
					getSherlockActivity().startActivity(intent);
				}
			}
		});

		return v;
	}


	/**
	 * Reads dataModel, appAdapter and rssItemList, so it is only valid after onCreateView has set
	 * them.
	 */
	public void initalizingDownloadProcess(){
		ListTask listTask = new ListTask(dataModel, openRatioApp, appAdapter, rssItemList, getSherlockActivity(), imageLoader, backgroundImage);
		listTask.execute();
	}

	

}
