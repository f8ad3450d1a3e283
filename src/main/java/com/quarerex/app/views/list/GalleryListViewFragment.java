/*
 * Shows a scrolling list of gallery entries for one data URL, tinted with colours from the app
 * configuration and optionally backed by a remote background image. onCreateView loads the
 * configuration, fills a GalleryItemList from the local database, binds it through
 * ApplicationAdapter, then starts InitializingDownloadTask to fetch the same URL. The task saves
 * the download to the database off the UI thread. Back on the UI thread it reloads the data and
 * swaps the adapter's rows, but only when the first database read found nothing. Tapping a row
 * whose next view type is "detail" opens DefaultDetailView with that item's web URL and name.
 */
package com.quarerex.app.views.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.GalleryItem;
import com.quarerex.app.model.GalleryItemList;
import com.quarerex.app.model.Image;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

import java.util.List;

public class GalleryListViewFragment extends SherlockFragment {
	

	private ListView list;
	private ApplicationAdapter appAdapter;
	private DataModel dataModel;
	/**
	 * Set true by the download task after a successful save; nothing in this class resets it, so
	 * once true it stays true.
	 */
	private boolean status;
	/**
	 * True only when the first database read found no entry, which is the one case in which
	 * onPostExecute refreshes the rows.
	 */
	private boolean updateView;
	private ImageLoader imageLoader;
	/**
	 * Rows that are shown and clicked; onPostExecute replaces this with the freshly read list.
	 */
	GalleryItemList galleryItemList;
	AppModel appModel;

	private ImageView backgroundImage;
	OpenRatioApp openRatioApp;

	public GalleryListViewFragment() {
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.activity_list_view, container, false);
		// The application object holds the shared state used below: the init flag, database
		// adapter, slugline and base URL.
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
		
		// If the configuration can't be loaded, start ErrorActivity, close the host activity and
		// return no view, so nothing below runs without colours.
		try {
			appModel.getApp(openRatioApp.getSlugline(),
					openRatioApp.getDbAdapter(),
					openRatioApp.getBaseUrl(preferences.getResellerId()));

		} catch (Exception e) {
			Intent i = new Intent(openRatioApp,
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
		// The placeholder is the first list-row colour; Color.parseColor throws
		// IllegalArgumentException if the configured string isn't a valid colour.
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(this.appModel.getColorListItemBackground1())));

		// getItem fills this list from the database and returns false when nothing is stored for
		// the URL. A download starts in both cases, but only a miss sets updateView, so only then
		// does the task swap in the new rows.
		galleryItemList = new GalleryItemList();
		// If the dataset does not exist start the download process
		if (galleryItemList.getItem(dataModel.getDataUrl(),
				openRatioApp.getDbAdapter()) == false) {
			this.updateView = true;
			initalizingDownloadProcess();
		} else {
			initalizingDownloadProcess();
		}

		if (galleryItemList.getBackgroundFilename() != null) {
			// Host, directory and filename are joined as they are, with no separator added, so
			// each part must carry its own slashes.
			String path = galleryItemList.getImageHost()
					+ galleryItemList.getBackgroundDirectoryPath()
					+ galleryItemList.getBackgroundFilename();
			this.imageLoader.displayImage(path, this.backgroundImage);
		}

		// The adapter is handed the item list itself, so its later clear and add calls change that
		// same list.
		appAdapter = new ApplicationAdapter(getSherlockActivity(),
				R.layout.list_item_title_icon_desc, galleryItemList.getItems());

		list.setAdapter(appAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				// Only items whose next view type is "detail" react to a tap; other types are
				// ignored.
				if (galleryItemList.getItems().get(position).getNextViewType()
						.equals("detail")) {
					Intent intent = new Intent(getSherlockActivity(),
							DefaultDetailView.class);
					intent.putExtra("mobileWebUrl", galleryItemList.getItems()
							.get(position).getNextMobileWebUrl());
					intent.putExtra("title",
							galleryItemList.getItems().get(position).getName());
					getSherlockActivity().startActivity(intent);
				}
				
				

			}

		});
		
		return v;
	}
	
	// configures the list view depending on which data is in the adapter
	private class ApplicationAdapter extends ArrayAdapter<GalleryItem> {
		/**
		 * The same list handed to super, so it follows the adapter's clear and add.
		 */
		List<GalleryItem> items;

		public ApplicationAdapter(Context context, int textViewResourceId,
				List<GalleryItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is a recycled row from ListView, and a new row is inflated only when
			// none is offered. Every property set below must therefore be set on each call, to
			// overwrite what the previous item left.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSherlockActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_title_icon_desc, null);
			}
			GalleryItem item = items.get(position);
			TextView title = (TextView) v.findViewById(R.id.title);
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			title.setText(item.getName());
			title.setTextColor(Color.parseColor(appModel.getColorListItemTitle()));

			// An item gets an icon only when its first image exists and its filename is not the
			// literal text "null". The icon is fixed at 75 by 75 dp, converted to pixels for this
			// screen.
			if (item.getImages().size() > 0
					&& item.getImages().get(0) != null
					&& !item.getImages().get(0).getFilename()
							.equals("null")) {
				if (icon != null) {
					icon.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							Utils.dipToPixels(getSherlockActivity(), 75),
							Utils.dipToPixels(getSherlockActivity(), 75));
					icon.setLayoutParams(layoutParams);
					String path = item.getImageHost()
							+ item.getImageDirectoryPath()
							+ item.getImages().get(0).getFilename();
					imageLoader.displayImage(path, icon);
				}
			} else {
				// Hidden, not removed, so a recycled row can show an image again.
				icon.setVisibility(View.GONE);
			}
			// Rows alternate by position: 0, 2, 4 use the first background colour and 1, 3, 5 the
			// second, each at alpha 220 of 255 so the background image shows faintly through.
			if (position % 2 == 0) {
				v.setBackgroundColor(Color.parseColor(appModel
						.getColorListItemBackground1()));
				v.getBackground().setAlpha(220);
			} else {
				v.setBackgroundColor(Color.parseColor(appModel
						.getColorListItemBackground2()));
				v.getBackground().setAlpha(220);
			}
			return v;
		}
	}
	
	/**
	 * A new task is built on each call because an AsyncTask instance can be executed only once.
	 */
	public void initalizingDownloadProcess() {
		InitializingDownloadTask idTask = new InitializingDownloadTask();
		idTask.execute();
	}

	/**
	 * Downloads the list's data model off the UI thread and applies the result back on it.
	 */
	private class InitializingDownloadTask extends AsyncTask<Object, Object, Object> {

		private static final String TAG = "InitializingDownloadTask Gallery";

		@Override
		protected Object doInBackground(Object... arg0) {
			Communication communicate = new Communication();

			DataModel itemDataModel = communicate
					.downloadDataModel(dataModel.getDataUrl());
			if (itemDataModel.isStatus()) {
				// The saved model is tagged as a link list and given the requested URL, so the
				// database lookup by that URL in onPostExecute finds it.
				itemDataModel.setViewType("list");
				itemDataModel.setDataType("link");
				itemDataModel.setDataUrl(dataModel.getDataUrl());
				itemDataModel.saveItem(openRatioApp.getDbAdapter());
				status = true;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// The fragment may be detached by now, in which case there is no activity to show the
			// spinner on.
			if (getSherlockActivity() != null) {
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			}
		}

		@Override
		protected void onPostExecute(Object o) {
			if (getSherlockActivity() != null) {
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			}
			
			// Only a successful download after an empty first read refreshes the rows; otherwise
			// the list built in onCreateView stays as it is.
			if (status == true && updateView == true) {
				Log.e("DB", "Gettingn data from the database for id:1 ");
				// The data is read into a fresh list so that the list the adapter holds can be
				// cleared and refilled item by item.
				GalleryItemList newList = new GalleryItemList();

				if (newList.getItem(dataModel.getDataUrl(),
						openRatioApp.getDbAdapter()) == true) {
					appAdapter.notifyDataSetChanged();
					appAdapter.clear();

					for (int i = 0; i < newList.getItems().size(); i++) {
						Log.e(TAG, "adding...");
						appAdapter.add(newList.getItems().get(i));
					}

					if (getSherlockActivity() != null) {
						getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
					}
					appAdapter.notifyDataSetChanged();

					Log.e("TAG", "Count: " + newList.getItems().size());
					// Point the click handler and the background lookup at the new list.
					galleryItemList = newList;
					if (galleryItemList.getBackgroundFilename() != null) {
						String path = galleryItemList.getImageHost()
								+ newList.getBackgroundDirectoryPath()
								+ newList.getBackgroundFilename();
						imageLoader.displayImage(path, backgroundImage);
					}
				}
			}
		}
	}
}
