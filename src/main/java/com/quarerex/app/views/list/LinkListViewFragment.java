/*
 * Shows a list of link entries for one data URL, using the same configuration loading, error exit,
 * colouring and background-image steps as the gallery list. Rows come from a SpecializedItemList
 * bound through SpecializedListAdapter. A ListTask is started with the adapter, the list, the
 * activity, the image loader and the background view. Tapping a row either opens its URL outside
 * the app or opens AAListActivity on that item's data.
 */
package com.quarerex.app.views.list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.utils.ListTask;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;

public class LinkListViewFragment extends SherlockFragment {

	private ListView list;
	private SpecializedListAdapter appAdapter;
	private DataModel dataModel;

	SpecializedItemList linkItemList;

	private ImageLoader imageLoader;

	private ImageView backgroundImage;
	OpenRatioApp openRatioApp;
	AppModel appModel;

	public LinkListViewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_list_view, container,
				false);
		openRatioApp = ((OpenRatioApp) getSherlockActivity()
				.getApplicationContext());

		// Initialise app-wide state when it has not been set up yet, since the calls below read
		// its database adapter and URLs.
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getActivity().getBaseContext());
		}
		
		CustomPreferenceManager preferences = new CustomPreferenceManager(
				getSherlockActivity().getBaseContext());
		appModel = new AppModel();
		
		// A configuration failure ends here: ErrorActivity is started, the host activity is closed
		// and no view is returned.
		try {
			appModel.getApp(openRatioApp.getSlugline(),
					openRatioApp.getDbAdapter(),
					openRatioApp.getBaseUrl(preferences.getResellerId()));

		} catch (Exception e) {
			Intent i = new Intent(((OpenRatioApp) openRatioApp),
					ErrorActivity.class);
			startActivity(i);
			getActivity().finish();
			return null;
		}

		Bundle b = getArguments();
		// Check for title
		if (b != null && b.containsKey("title")) {
			getSherlockActivity().setTitle(b.getString("title"));
		}

		// Check for incoming data
		if (b != null && b.containsKey("dataModel")) {
			this.dataModel = b.getParcelable("dataModel");
		}

		// Initialize UniversalImageLoader
		this.imageLoader = ImageLoader.getInstance();

		// Look up views
		list = (ListView) v.findViewById(R.id.list);
		this.backgroundImage = (ImageView) v
				.findViewById(R.id.backgroundImage);
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(this.appModel.getColorListItemBackground1())));

		linkItemList = new SpecializedItemList();
		appAdapter = new SpecializedListAdapter(appModel, getSherlockActivity(),
				R.layout.list_item_title_icon_desc, linkItemList.getItems());

		// A ListTask download starts whether or not stored data is found; the result of getItem
		// only tells whether the list was filled from the database first.
		if (linkItemList.getItem(dataModel.getDataUrl(),
				openRatioApp.getDbAdapter()) == false) {

			initalizingDownloadProcess();
		} else {
			initalizingDownloadProcess();
		}

		if (linkItemList.getBackgroundFilename() != null) {
			// Host, directory and filename are joined with no separator added, so each part must
			// carry its own slashes.
			String path = linkItemList.getImageHost()
					+ linkItemList.getBackgroundDirectoryPath()
					+ linkItemList.getBackgroundFilename();
			this.imageLoader.displayImage(path, this.backgroundImage);
		}

		list.setAdapter(appAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				// Open link/webpage in external browser
				if (linkItemList.getItems().get(position)
						.getBoolean("openExternal")) {
					// An item flagged openExternal goes to whatever app handles ACTION_VIEW for
					// its URL field.
					String url = linkItemList.getItems().get(position)
							.getString("URL");
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}

				// Open layout within application
				else {

					// Otherwise the item opens AAListActivity as a link list whose next view is a
					// detail view, with moduleIndex passed as -1.
					Intent intent = new Intent(getSherlockActivity(),
							AAListActivity.class);
					// Put parameters in intent
					intent.putExtra("moduleIndex", -1);
					// dataURL prefers the item's own data URL and falls back to its URL field. For
					// example, with no data URL and a URL of "page", both dataURL and mobileWebUrl
					// become "page".
					if (linkItemList.getItems().get(position).getDataUrl() != null) {
						intent.putExtra("dataURL", linkItemList.getItems()
								.get(position).getDataUrl());
					} else {
						intent.putExtra("dataURL", linkItemList.getItems()
								.get(position).getString("URL"));
					}
					intent.putExtra("type", "link");
					intent.putExtra("nextViewType", "detail");
					intent.putExtra("mobileWebUrl", linkItemList.getItems()
							.get(position).getString("URL"));
					// The title is the item's title, else its name; if it has neither, no title
					// extra is set.
					if (linkItemList.getItems().get(position).getTitle() != null) {
						intent.putExtra("title", linkItemList.getItems()
								.get(position).getTitle());
					} else if (linkItemList.getItems().get(position).getName() != null) {
						intent.putExtra("title", linkItemList.getItems()
								.get(position).getName());
					}
					getSherlockActivity().startActivity(intent);
				}

			}

		});
		return v;
	}

	public void initalizingDownloadProcess() {

		// Each call builds a new ListTask, since an AsyncTask runs only once. The task gets this
		// fragment's data model, adapter, list, activity, image loader and background view.
		ListTask listTask = new ListTask(dataModel, openRatioApp, appAdapter,
				linkItemList, getSherlockActivity(), imageLoader,
				backgroundImage);
		listTask.execute();
	}

}
