/*
 * Builds a screen that lists the entries of one category and opens the chosen one. It first makes
 * sure the shared application object is initialised and that the app settings load through
 * AppModel; if loading fails, it hands off to ErrorActivity. The category's data URL comes from a
 * DataModel in the fragment arguments. A ListTask then fills a SpecializedItemList, and it also
 * receives the adapter, the image loader and the background view. Tapping a row copies that
 * entry's fields into a Module, and IntentHandler opens the next screen from it.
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

public class CategoryListViewFragment extends SherlockFragment {
	private ListView list;
	OpenRatioApp openRatioApp;
	private DataModel dataModel;
	private SpecializedListAdapter appAdapter;
	private ImageLoader imageLoader;
	SpecializedItemList categoryItemList;
	private ImageView backgroundImage;
	AppModel appModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_list_view, container, false);
		openRatioApp = (OpenRatioApp) getSherlockActivity()
				.getApplicationContext();

		// Initialisation is skipped when the application object reports it is already initialised,
		// so creating this fragment again does not repeat it.
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getActivity().getBaseContext());
		}

		CustomPreferenceManager preferences = new CustomPreferenceManager(
				getSherlockActivity().getBaseContext());
		appModel = new AppModel();
		// If loading the app settings throws any exception, the fragment starts ErrorActivity,
		// finishes its host activity and returns no view, so nothing below runs without a loaded
		// appModel.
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

		// The arguments must carry a "dataModel" parcelable, because dataModel is dereferenced for
		// its data URL further down with no fallback; "title" is optional.
		Bundle b = getArguments();

		if (b != null) {
			if (b.containsKey("title")) {
				getSherlockActivity().setTitle(b.getString("title"));
			}
			if (b.containsKey("dataModel")) {
				dataModel = (DataModel) b.getParcelable("dataModel");
			}
		}

		imageLoader = ImageLoader.getInstance();
		list = (ListView) v.findViewById(R.id.list);
		backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
		// Until an image loads, the list shows the first list-item background colour from the app
		// settings; parseColor throws if that string is not a valid colour.
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
				.getColorListItemBackground1())));
		categoryItemList = new SpecializedItemList();

		appAdapter = new SpecializedListAdapter(appModel,
				getSherlockActivity(), R.layout.list_item_title_icon_desc,
				categoryItemList.getItems());

		// A ListTask is started in both branches, whatever getItem returns for this data URL.
		if (categoryItemList.getItem(dataModel.getDataUrl(),
				openRatioApp.getDbAdapter()) == false) {
			initalizingDownloadProcess();

		} else {
			initalizingDownloadProcess();
		}

		// The image URL is host, directory path and filename joined with no separator, so each
		// part must carry its own slashes.
		if (categoryItemList.getBackgroundFilename() != null) {
			String path = categoryItemList.getImageHost()
					+ categoryItemList.getBackgroundDirectoryPath()
					+ categoryItemList.getBackgroundFilename();
			imageLoader.displayImage(path, backgroundImage);
		}

		list.setAdapter(appAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				IntentHandler intentHandler = new IntentHandler();
				Module module = new Module();
				// The position indexes categoryItemList.getItems(), the same source the adapter
				// was built from, and five fields of that entry are copied into a fresh Module.
				module.setName(categoryItemList.getItems().get(position)
						.getName());
				module.setType(categoryItemList.getItems().get(position)
						.getType());
				module.setNextViewType(categoryItemList.getItems().get(position)
						.getNextViewType());
				module.setNextMobileWebUrl(categoryItemList.getItems()
						.get(position).getNextMobileWebUrl());
				module.setDataUrl(categoryItemList.getItems().get(position)
						.getDataUrl());

				intentHandler.openIntent(module, getSherlockActivity());
			}
		});

		return v;
	}

	/**
	 * Starts an asynchronous ListTask with everything it needs to fill the list and background, so
	 * it must run only after appAdapter, imageLoader and backgroundImage are assigned.
	 */
	public void initalizingDownloadProcess() {

		ListTask listTask = new ListTask(dataModel, openRatioApp, appAdapter,
				categoryItemList, getSherlockActivity(), imageLoader,
				backgroundImage);
		listTask.execute();

	}
}
