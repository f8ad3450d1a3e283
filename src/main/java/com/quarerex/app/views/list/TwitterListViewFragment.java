/*
 * Lists the items for the data model given in the fragment arguments, and opens a detail screen
 * for rows marked for one. onCreateView loads the app's colours and reads twitterItemList from the
 * database cache. It then starts a ListTask with that list, its SpecializedListAdapter and the
 * background view, and attaches the adapter to the ListView. The adapter is built on
 * twitterItemList's item list, and the task gets that same twitterItemList and adapter.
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
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.utils.ListTask;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

public class TwitterListViewFragment extends SherlockFragment {
	OpenRatioApp openRatioApp;
	AppModel appModel;
	private SpecializedListAdapter appAdapter;
	private DataModel dataModel;
	private ListView list;
	private ImageView backgroundImage;
	SpecializedItemList twitterItemList;
	private ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list_view, container, false);
		openRatioApp = (OpenRatioApp) getSherlockActivity()
				.getApplicationContext();
		// Runs application setup once if it has not happened, since its database adapter and URLs
		// are used next.
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();

			initApplication.init(openRatioApp, getActivity().getBaseContext());

		}
		CustomPreferenceManager preferences = new CustomPreferenceManager(
				getSherlockActivity().getBaseContext());
		appModel = new AppModel();

		// If the app model cannot be loaded, ErrorActivity is opened, this activity is finished
		// and no view is returned.
		try {
			appModel.getApp(openRatioApp.getSlugline(),
					openRatioApp.getDbAdapter(),
					openRatioApp.getBaseUrl(preferences.getResellerId()));
		} catch (Exception e) {
			Intent i = new Intent(openRatioApp, ErrorActivity.class);
			startActivity(i);
			getActivity().finish();
			return null;
		}
		
		Bundle b = getArguments();
		
		if (b != null && b.containsKey("title")) {
			getSherlockActivity().setTitle(b.getString("title"));
		}

		if (b != null && b.containsKey("dataModel")) {
			dataModel = b.getParcelable("dataModel");
		}
		imageLoader = ImageLoader.getInstance();

		list = (ListView) v.findViewById(R.id.list);
		backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
				.getColorListItemBackground1())));

		
		twitterItemList = new SpecializedItemList();
		// The adapter is created on twitterItemList's item list ahead of the cache lookup below.
		appAdapter = new SpecializedListAdapter(appModel,getSherlockActivity(),R.layout.list_item_title_icon_desc,twitterItemList.getItems());
		// getItem looks up a cached copy of the data URL in the database; either way a ListTask is
		// then started.
		if (!twitterItemList.getItem(
				dataModel.getDataUrl(), openRatioApp.getDbAdapter())) {
			initalizingDownloadProcess();
		} else {
				initalizingDownloadProcess();
		}
		
		// Uses the cached background image if the cached list names one; otherwise the colour set
		// above remains.
		if (twitterItemList.getBackgroundFilename() != null){ 
			Log.e("LOG","File name"+ twitterItemList.getBackgroundFilename());
			String path = twitterItemList.getImageHost()
					+ twitterItemList.getBackgroundDirectoryPath()
					+ twitterItemList.getBackgroundFilename();
			imageLoader.displayImage(path, backgroundImage);
		}
		
		list.setAdapter(appAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				// A tap acts only on rows whose next view type is "detail", opening
				// DefaultDetailView with that row's mobile web URL and title.
				if (twitterItemList.getItems().get(position)
						.getNextViewType().equals("detail")) {
					Intent intent = new Intent(getSherlockActivity(),
							DefaultDetailView.class);
					intent.putExtra("mobileWebUrl", twitterItemList.getItems().get(position)
							.getNextMobileWebUrl());
					intent.putExtra("title", twitterItemList.getItems().get(position)
							.getTitle());
					getSherlockActivity().startActivity(intent);
				}

			}

		});

		return v;
	}

	/**
	 * Each call creates a fresh ListTask from the data model, adapter, item list, activity, image
	 * loader and background view, then executes it.
	 */
	public void initalizingDownloadProcess() {
		ListTask listTask = new ListTask(dataModel,openRatioApp,appAdapter,twitterItemList,getSherlockActivity(),imageLoader,backgroundImage);
		
		listTask.execute();

	}
}
