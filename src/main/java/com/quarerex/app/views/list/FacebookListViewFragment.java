/*
 * Shows a list of Facebook entries and opens the screen for a tapped entry. onCreateView loads the
 * app colours, reads the title and data model from the arguments, and builds a
 * SpecializedListAdapter over facebookItemList. It then loads any cached entries for the data URL
 * and starts a ListTask, passing it the adapter, the list and the background view. A tap wraps the
 * chosen entry in a Module and hands it to IntentHandler.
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
import com.quarerex.app.model.Module;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.utils.ListTask;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.IntentHandler;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

public class FacebookListViewFragment extends SherlockFragment {
	private ImageView backgroundImage;
	private SpecializedListAdapter appAdapter;
	private ListView list;
	private ImageLoader imageLoader;
	private DataModel dataModel;
	
	OpenRatioApp openRatioApp;
	AppModel appModel;
	SpecializedItemList facebookItemList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list_view, container, false);
		
		
		openRatioApp = (OpenRatioApp)getSherlockActivity().getApplicationContext(); // Get application context objekt 
		if (!openRatioApp.isInit())
		{
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getActivity().getBaseContext());
		}
		
		CustomPreferenceManager preferences = new CustomPreferenceManager(getSherlockActivity().getBaseContext());
		
		appModel = new AppModel(); // Create a App dataSet 
		
		try
		{
			// Any exception from getApp ends this activity and opens ErrorActivity; returning null
			// below skips the rest of the set-up, which needs appModel.
			appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(),openRatioApp.getBaseUrl(preferences.getResellerId()));
		}
		catch(Exception e)
		{
			// Start errorActivity if no app data could be downloaded or stored.
			Intent i = new Intent(openRatioApp, ErrorActivity.class);
			startActivity(i);
			getActivity().finish();
			return null;
		}
		
		// Find passed data
		Bundle b = getArguments();
		if (b != null && b.containsKey("title"))
		{
			getSherlockActivity().setTitle(b.getString("title"));
		}
		if (b != null && b.containsKey("dataModel"))
		{
			// dataModel is used without a null check below, so the arguments must carry it.
			dataModel = b.getParcelable("dataModel");
		}
		
		imageLoader = ImageLoader.getInstance(); 
		
		list = (ListView) v.findViewById(R.id.list);
		
		backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
		
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorListItemBackground1())));
		
		facebookItemList = new SpecializedItemList(); // Create a empty list
		// The adapter is built on facebookItemList.getItems() before the cached entries are
		// loaded, and it is attached to the list further down.
		appAdapter = new SpecializedListAdapter(appModel,getSherlockActivity(), R.layout.list_item_title_icon_desc, facebookItemList.getItems());
		
		// Try to get a list
		if (!facebookItemList.getItem(dataModel.getDataUrl(),openRatioApp.getDbAdapter()))
		{
			// Both outcomes start the same ListTask, so a download runs whether or not cached
			// entries were found; the result of getItem decides nothing else.
			initalizingDownloadProcess();
		}
		else
		{
			initalizingDownloadProcess();
		}
		
		// Try to set background
		if (facebookItemList.getBackgroundFilename() != null)
		{
			Log.e("LOG", "File name" + facebookItemList.getBackgroundFilename());
			String path = facebookItemList.getImageHost() + facebookItemList.getBackgroundDirectoryPath() + facebookItemList.getBackgroundFilename();
			// The background is loaded only when the cached list names a background file;
			// otherwise the plain colour set above stays.
			imageLoader.displayImage(path, backgroundImage);
		}
		
		// Set adapter for controlling the listView
		list.setAdapter(appAdapter);
		
		// Set on item click listener
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				
				IntentHandler intentHandler = new IntentHandler();
				
				// Each tap copies the entry's title, next view type, next mobile web URL and data
				// URL into a Module of type "facebook", then passes it with the activity to
				// IntentHandler.openIntent.
				Module module = new Module();
				module.setName(facebookItemList.getItems().get(position).getTitle());
				module.setType("facebook");
				module.setNextViewType(facebookItemList.getItems().get(position).getNextViewType());
				module.setNextMobileWebUrl(facebookItemList.getItems().get(position).getNextMobileWebUrl());
				module.setDataUrl(facebookItemList.getItems().get(position).getDataUrl());
				
				intentHandler.openIntent(module, getSherlockActivity());
			}
		});
		
		return v;
	}
	
	public void initalizingDownloadProcess()
	{
		// A new ListTask is built on every call, given the same data model, adapter, item list and
		// background view that the fragment shows.
		ListTask listTask = new ListTask(dataModel,openRatioApp,appAdapter,facebookItemList,getSherlockActivity(),imageLoader,backgroundImage);
		listTask.execute();
	}
	
}
