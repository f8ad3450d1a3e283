/*
 * Shows a paged list of people for the data model passed in the fragment arguments, with a More
 * footer button that asks for the next page. onCreateView loads the app's colours, fills
 * staffItemList from the database cache for page 1 and starts an InitializingDownloadTask. The
 * task downloads one page on a background thread and saves it to the database. Back on the UI
 * thread it reads that page from the database and either replaces the rows or appends to them. The
 * adapter and staffItemList share one item list, and the fields pageNumber, updateView, pageUpdate
 * and status carry state between the button, the task and its result.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

import java.util.List;

public class StaffListViewFragment extends SherlockFragment {
	OpenRatioApp openRatioApp;
	AppModel appModel;
	private ApplicationAdapter appAdapter;
	private DataModel dataModel;
	private ListView list;
	private ImageView backgroundImage;
	/**
	 * Page most recently requested, starting at 1; the More button raises it, and it is lowered
	 * again if that page could not be read back.
	 */
	private int pageNumber;
	/**
	 * True while a More request is pending; the task copies it as its append mode, and
	 * onPostExecute clears it.
	 */
	private boolean pageUpdate;
	SpecializedItemList staffItemList;
	Button btnLoadMore;
	/**
	 * Set to true by doInBackground when a download succeeds; onPostExecute reads it to decide
	 * whether to replace the list.
	 */
	private boolean status;
	/**
	 * True only when page 1 was not in the cache at start-up, so that the first download's result
	 * replaces the list.
	 */
	private boolean updateView;

	DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list_view, container, false);
		openRatioApp = (OpenRatioApp) getSherlockActivity()
				.getApplicationContext();
		// Initialises the application object if it was not done yet, before its database adapter
		// and URLs are read below.
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getActivity().getBaseContext());
		}
		CustomPreferenceManager preferences = new CustomPreferenceManager(
				getSherlockActivity().getBaseContext());
		appModel = new AppModel();

		// Any failure loading the app model opens ErrorActivity and closes this activity;
		// returning null leaves the fragment with no view.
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
		
		// Images are cached in memory and on disk; these options are used for row icons and for
		// the refreshed background.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();		
		imageLoader = ImageLoader.getInstance();

		list = (ListView) v.findViewById(R.id.list);

		backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
		// Color.parseColor throws IllegalArgumentException if the app model's colour string is not
		// a valid colour.
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
				.getColorListItemBackground1())));

		
		staffItemList = new SpecializedItemList();
		pageNumber=1;
		
		// getItem fills staffItemList from the database for page 1 and returns whether it was
		// found. On a miss, updateView makes the download replace the list. On a hit both modes
		// stay false, so the download is only stored and the cached rows stay on screen.
		if (!staffItemList.getItem(
				dataModel.getDataUrl()+"&page=1", openRatioApp.getDbAdapter())) {
			updateView = true;
			initalizingDownloadProcess();
		}else{
			initalizingDownloadProcess();
		}
		
		if (staffItemList.getBackgroundFilename() != null){ 
			Log.e("LOG","File name"+ staffItemList.getBackgroundFilename());
			String path = staffItemList.getImageHost()
					+ staffItemList.getBackgroundDirectoryPath()
					+ staffItemList.getBackgroundFilename();
			imageLoader.displayImage(path, backgroundImage);
		}
		btnLoadMore = new Button(getSherlockActivity());
		btnLoadMore.setText(getSherlockActivity().getString(R.string.more)+" ...");
		
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		list.addFooterView(btnLoadMore);
		// Hides More when the cached total is already covered, e.g. 20 items of a total of 20;
		// with 20 of 45 it stays visible.
		if (staffItemList.getTotalItems() <= staffItemList.getItems().size()){
			btnLoadMore.setVisibility(View.GONE);
		}
		
			btnLoadMore.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v){  
            	updateView = false;
            	pageUpdate = true;
            	// pageNumber is taken when the task is made, so it must be raised before.
            	pageNumber = pageNumber +1;
            	initalizingDownloadProcess();
        	}  
           });  
		// The adapter is given staffItemList's own item list, so adding to that list and calling
		// notifyDataSetChanged shows the new rows.
		appAdapter = new ApplicationAdapter(getSherlockActivity(),
				R.layout.list_item_title_icon_desc, staffItemList.getItems());
		list.setAdapter(appAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

			}

		});
		return v;
	}

	public void initalizingDownloadProcess() {
		// downloads the current page, stores it in the DB and shows it when done
		new InitializingDownloadTask().execute();
	}

	/**
	 * Draws one staff member per row from the shared item list, inflating
	 * staff_list_item_title_icon_desc rather than the layout id passed to the constructor.
	 */
	private class ApplicationAdapter extends ArrayAdapter<SpecializedItem> {
		List<SpecializedItem> items;
		public ApplicationAdapter(Context context, int textViewResourceId,
				List<SpecializedItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when given one; the steps below set text, icon visibility and
			// background each time, so nothing from an earlier row remains.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSherlockActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.staff_list_item_title_icon_desc, null);
			}
			SpecializedItem item = items.get(position);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView desc = (TextView) v.findViewById(R.id.description);
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			title.setText(item.getName());
			title.setTextColor(Color.parseColor(appModel
					.getColorListItemTitle()));
			// Joins title, email, phone and mobile phone, skipping missing or empty ones; all but
			// the mobile phone end in a newline, so a title "Manager" with only an email "a@b"
			// gives "Manager\na@b\n".
			String descText = "";
			if (item.getTitle() != null)
				descText = item.getTitle() + "\n";
			if (item.getString("email") != null
					&& item.getString("email").length() > 0) {
				descText = descText + item.getString("email") + "\n";
			}
			if (item.getString("phone") != null
					&& item.getString("phone").length() > 0) {
				descText = descText + item.getString("phone") + "\n";
			}
			if (item.getString("mobilePhone") != null
					&& item.getString("mobilePhone").length() > 0) {
				descText = descText + item.getString("mobilePhone");
			}

			desc.setText(descText);
			desc.setTextColor(Color.parseColor(appModel
					.getColorListItemDescription()));
			// Both null and the literal string "null" count as no picture, and the icon is then
			// hidden.
			if (item.getString("profilePicture") != null
					&& !item.getString("profilePicture").equals("null")) {
				if (icon != null) {
					icon.setVisibility(View.VISIBLE);
					String path = item.getImageHost()
							+ item.getImageDirectoryPath()
							+ item.getString("profilePicture");
					imageLoader.displayImage(path, icon, options);				
					// Gives the icon a fixed 60 by 100 size, with both values passed through
					// Utils.dipToPixels.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( Utils.dipToPixels(getSherlockActivity(), 60),Utils.dipToPixels(getSherlockActivity(), 100));
					icon.setLayoutParams(layoutParams);		
				}
				
			} else {
				icon.setVisibility(View.GONE);
			}
			// Alternates row colours, even positions with background colour 1 and odd ones with
			// colour 2, both at alpha 220 of 255 so the background image shows through a little.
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
	 * Downloads and shows one page; a new instance is needed for each request because an AsyncTask
	 * can be executed only once.
	 */
	private class InitializingDownloadTask extends
			AsyncTask<Object, Object, Object> {
		private static final String TAG = "InitializingDownloadTask Staff";
		// Page and mode as they were when the task was made; a tap on more may change them meanwhile.
		private final int page = pageNumber;
		private final boolean replace = updateView, append = pageUpdate;

		@Override
		protected Object doInBackground(Object... arg0) {
			Communication communicate = new Communication();
			// Requests the data URL with the captured page appended, e.g. page 2 adds "&page=2".
			DataModel itemDataModel = communicate
					.downloadDataModel(dataModel.getDataUrl()+"&page="+page);
			if (itemDataModel.isStatus()) {
				// Saves the page under the same page-specific URL that the cache lookups use, so
				// that getItem can find it later.
				itemDataModel.setViewType("list");
				itemDataModel.setDataType("link");
				itemDataModel.setDataUrl(dataModel.getDataUrl()+"&page="+page);
				itemDataModel.saveItem(openRatioApp.getDbAdapter());
				status = true;
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			// The fragment may be detached by the time the task runs, so the activity is checked
			// before the progress bar is touched.
			if (getSherlockActivity() != null)
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onPostExecute(Object o) {
			if (getSherlockActivity() != null)
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			if (status && replace) {

				// retrieve the data model from the db and display.
				Log.e("DB", "Gettingn data from the database for id:1 ");
				// The rows are replaced only if the page is found in the database; otherwise the
				// current rows stay.
				SpecializedItemList newList = new SpecializedItemList();
				if (newList.getItem(dataModel.getDataUrl()+"&page="+page, openRatioApp.getDbAdapter())) {
					appAdapter.notifyDataSetChanged();
					// ArrayAdapter.clear and add change the list given to its constructor, which
					// is staffItemList's item list, so staffItemList holds the new page
					// afterwards.
					appAdapter.clear();

					for (int i = 0; i < newList.getItems().size(); i++) {
						Log.e(TAG, "adding...");
						appAdapter.add(newList
								.getItems().get(i));
					}

					
						if (getSherlockActivity() != null)
							getSherlockActivity()
									.setSupportProgressBarIndeterminateVisibility(
											false);
					appAdapter.notifyDataSetChanged();
					
					
				if (newList.getBackgroundFilename() != null){
						String path = newList.getImageHost()
								+ newList.getBackgroundDirectoryPath()
								+ newList.getBackgroundFilename();
						imageLoader.displayImage(path, backgroundImage,options);
					}
					// Copies the new page's total, so the More check at the end compares against
					// the fresh count.
					staffItemList.setTotalItems(newList.getTotalItems());
				
				}

			} else if (append) {
				// Clears the pending-More flag now that its page has been handled.
				pageUpdate = false;
				SpecializedItemList newList = new SpecializedItemList();
				if (newList.getItem(dataModel.getDataUrl()+"&page="+page, openRatioApp.getDbAdapter())) {
					appAdapter.notifyDataSetChanged();
				
					for (int i = 0; i < newList.getItems().size(); i++) {
						Log.e(TAG, "adding...");					
						// Adds to the adapter's backing list directly, bypassing adapter.add, so
						// the notifyDataSetChanged below is what redraws the rows.
						staffItemList.getItems().add(newList
								.getItems().get(i));
					}
				} else {
					// The page could not be had, so the next tap on more asks for it again.
					pageNumber--;
				}
				appAdapter.notifyDataSetChanged();
			}
		// Shows More while items remain: with a total of 45 and pages of 20, it stays visible
		// after 20 and 40 items and is hidden at 45.
		if (staffItemList.getTotalItems() > staffItemList.getItems().size()){
			btnLoadMore.setVisibility(View.VISIBLE);
		}else {
			btnLoadMore.setVisibility(View.GONE);
		}
			
		}

	}
}
