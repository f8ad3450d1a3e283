/*
 * Shows a paged list of events, filled first from the local database and then refreshed over the
 * network. onCreateView loads the app colours, reads the data model from the arguments, shows any
 * cached first page at once and starts an InitializingDownloadTask. The footer button starts
 * another task for the next page. Each task downloads and stores one page in the background, then
 * reads it back and either replaces or appends the shown items. eventItemList, pageNumber and the
 * updateView and pageUpdate flags are shared by the click handler and the tasks on the UI thread;
 * status is written from the worker thread.
 */
package com.quarerex.app.views.list;

import android.annotation.SuppressLint;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * NewApi is suppressed for the setBackground call below, which falls back to setBackgroundDrawable
 * when the method is missing on older devices.
 */
@SuppressLint("NewApi")
public class EventListViewFragment extends SherlockFragment {
	private static final String TAG = "EventListViewFragment";
	private ImageView backgroundImage;
	private ApplicationAdapter appAdapter;
	private ListView list;
	private DataModel dataModel;
	/**
	 * Set by the "more" button and cleared in onPostExecute; it makes the task started then append a
	 * page instead of replacing the list.
	 */
	private boolean pageUpdate;
	/**
	 * Page the next task fetches: 1 at creation, raised by each tap on more, and lowered by one
	 * when an appended page can't be read back from the database.
	 */
	private int pageNumber;
	private Button btnLoadMore;
	/**
	 * Set by doInBackground after a successful download and never set back to false in this class,
	 * so once true it stays true for later tasks.
	 */
	private boolean status;
	
	OpenRatioApp openRatioApp;
	AppModel appModel;
	/**
	 * Source of the rows: tasks add items to its getItems() list and then notify the adapter.
	 */
	SpecializedItemList eventItemList;
	ImageLoader imageLoader;
	
	/**
	 * True only when no cached first page existed at creation, so the first task replaces the
	 * empty list; cleared once that replace happens and by any tap on more.
	 */
	private boolean updateView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list_view, container, false);
		
		
		openRatioApp = (OpenRatioApp)getSherlockActivity().getApplicationContext(); // Get application context objekt 
		// InitApplication runs only when the application reports it isn't initialised yet.
		if (!openRatioApp.isInit())
		{
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getActivity().getBaseContext());
		}
		
		CustomPreferenceManager preferences = new CustomPreferenceManager(getSherlockActivity().getBaseContext());
		
		appModel = new AppModel(); // Create a App dataSet 
		
		try
		{
			// getApp fills appModel, whose colours the background and every row use; any exception
			// here sends the user to ErrorActivity instead.
			appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(),openRatioApp.getBaseUrl(preferences.getResellerId()));
		}
		catch(Exception e)
		{
			// Start errorActivity if no app data could be downloaded or stored.
			Intent i = new Intent(openRatioApp, ErrorActivity.class);
			startActivity(i);
			getActivity().finish();
			// Returning null leaves the fragment without a view and skips the set-up below, which
			// depends on appModel.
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
		
		
		
		try {
			backgroundImage.setBackground(new ColorDrawable(Color.parseColor(appModel.getColorListItemBackground1())));
		}
		catch(NoSuchMethodError e)
		{
			// setBackground needs API level 16; older devices take the deprecated form.
			backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorListItemBackground1())));
			e.printStackTrace();
		}
		eventItemList = new SpecializedItemList(); // Create a empty list
		
		pageNumber = 1; // Default pageNumber
		
		// Try to get a list
		if (!eventItemList.getItem(dataModel.getDataUrl() + "&page=1",openRatioApp.getDbAdapter()))
		{
			// No cached first page: the task started next is marked to replace the empty list once
			// its page is stored.
			updateView = true;
			initalizingDownloadProcess();
		}
		else
		{
			// A cached page is shown at once after its dates are reformatted. The task still
			// downloads and stores page 1, but with updateView false it leaves the shown list
			// unchanged.
			updateDate(eventItemList.getItems());
			initalizingDownloadProcess();
		}
		
		// Try to set background
		if (eventItemList.getBackgroundFilename() != null)
		{
			String path = eventItemList.getImageHost() + eventItemList.getBackgroundDirectoryPath() + eventItemList.getBackgroundFilename();
			imageLoader.displayImage(path, backgroundImage);
		}
		
		// Create and set the "more-button"
		btnLoadMore = new Button(getSherlockActivity());
		btnLoadMore.setText(getSherlockActivity().getString(R.string.more)  + " ...");
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		list.addFooterView(btnLoadMore);
		// For example, a total of 25 with 10 items cached keeps the button; a total at or below
		// the shown count hides it. onPostExecute repeats this test after each download.
		if (eventItemList.getTotalItems() <= eventItemList.getItems().size())
		{
			btnLoadMore.setVisibility(View.GONE);
		}
		
		// create a OnClickListener for the "more-button"
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next task appends rather than replaces. pageNumber is raised before the task
				// is made so it captures the new page; for example, 1 becomes 2 and "&page=2" is
				// fetched.
				updateView = false;
				pageUpdate = true;
				pageNumber++;
				initalizingDownloadProcess();
				
			}
		});
		
		// Create and set a adapter for controlling the listView
		appAdapter = new ApplicationAdapter(getSherlockActivity(),R.layout.list_item_title_icon_desc,eventItemList.getItems());
		// Items added directly to eventItemList.getItems() reach the screen only after
		// notifyDataSetChanged, which the tasks call.
		list.setAdapter(appAdapter);
		
		// Set on click listener
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				
				// Only items whose next view type is "detail" open a screen. The position indexes
				// eventItemList directly, which lines up because the list has no header views.
				if (eventItemList.getItems().get(position).getNextViewType().equals("detail"))
				{
					Intent intent = new Intent(getSherlockActivity(), DefaultDetailView.class);// Create a intent
					intent.putExtra("mobileWebUrl", eventItemList.getItems().get(position).getNextMobileWebUrl());// Add URL to the intent
					intent.putExtra("title", eventItemList.getItems().get(position).getTitle());// Add title to the intent
					intent.putExtra("type", "event");// Add type of download to the intent
					getSherlockActivity().startActivity(intent);// Start activity with the intent
				}
			}
		});
		
		return v;
	}
	
	/**
	 * Replaces each item's startDatetime and endDatetime in place, turning year-month-day into
	 * day/month/year and keeping hour and minute. An item must pass through here only once: a
	 * converted value no longer fits the input pattern and is logged as a ParseException. A
	 * failure on startDatetime also skips that item's endDatetime, and the loop goes on with the
	 * next item.
	 */
	public void updateDate(List<SpecializedItem> items)
	{
		// Parse a date string to a date object and back again.
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Date dateObj;
		 
		for (int i = 0; i < items.size(); i++)
		{
			try 
			{
				// An item may lack either date; the one it has is still converted.
				if (items.get(i).getString("startDatetime") != null)
				{
					dateObj = curFormater.parse(items.get(i).getString("startDatetime"));
					items.get(i).putString("startDatetime", postFormater.format(dateObj));
				}
				if (items.get(i).getString("endDatetime") != null)
				{
					dateObj = curFormater.parse(items.get(i).getString("endDatetime"));
					items.get(i).putString("endDatetime", postFormater.format(dateObj));
				}
			} catch (ParseException e) {
				Log.e(TAG,"WHAT: " + e.toString());
			}
		}
	}
	
	/**
	 * A fresh task is built on each call because an AsyncTask instance can execute only once.
	 * Callers set pageNumber and the two flags before calling.
	 */
	public void initalizingDownloadProcess()
	{
		InitializingDownloadTask download = new InitializingDownloadTask();
		download.execute();
	}
	
	/**
	 * Draws each event row: a title, a block of start and end times, a rounded thumbnail and an
	 * alternating background, all coloured from appModel.
	 */
	private class ApplicationAdapter extends ArrayAdapter<SpecializedItem> {

        List<SpecializedItem> items;

        public ApplicationAdapter(Context context, int textViewResourceId, List<SpecializedItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
        	View v = convertView;
            // A recycled row arrives as convertView and is refilled, so every field below is set
            // on each call.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSherlockActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item_title_icon_desc, null);
            }

            final SpecializedItem item = items.get(position);
           
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView desc = (TextView) v.findViewById(R.id.description);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            
            title.setText(item.getTitle());
            title.setTextColor(Color.parseColor(appModel.getColorListItemTitle()));
            
            // The description gets one line per date present; for example, an item with only a
            // start shows "Start: ..." followed by a newline. The text colour is set only in this
            // branch.
            if (!(item.getString("startDatetime") == null && item.getString("endDatetime") == null))
            {
            	String time = "";
            	
            	if (item.getString("startDatetime") != null)
            	{
            		time += "Start: " + item.getString("startDatetime") + "\n";
            	}
            	if (item.getString("endDatetime") != null)
            	{
            		time += "Slut: " + item.getString("endDatetime") + "\n";
            	}
	            
	            desc.setText(time);
	            desc.setTextColor(Color.parseColor(appModel.getColorListItemDescription()));
            }
            else
            {
            	// Cleared because a recycled row may still hold another item's times.
            	desc.setText("");
            }
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dipToPixels(getSherlockActivity(), 75), Utils.dipToPixels(getSherlockActivity(), 75));
            
            icon.setLayoutParams(layoutParams);
            
            // The path is host, then directory, then "s120_" joined to the file name; the icon is
            // sized to 75 by 75 dp just above.
            String path = item.getImageHost() + item.getImageDirectoryPath() + "s120_" + item.getImageFilename();
            
            // Corners are rounded with radius 5, and the bitmap is kept in the memory and disc
            // caches so rows that scroll back can be served from cache.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(5))
            .cacheInMemory()
            .cacheOnDisc()
            .build();
            
            ImageLoader.getInstance().displayImage(path, icon, options);
            
            // Even positions take background colour 1 and odd ones colour 2, so rows 0, 2 and 4
            // match. Alpha 220 out of 255 makes both slightly translucent.
            if (position % 2 == 0) 
            {
            	v.setBackgroundColor(Color.parseColor(appModel.getColorListItemBackground1()));
            	v.getBackground().setAlpha(220);
            } 
            else 
            {
            	v.setBackgroundColor(Color.parseColor(appModel.getColorListItemBackground2()));
            	v.getBackground().setAlpha(220);
            }
            
            return v;
        }
    }
	
	/**
	 * doInBackground fetches and stores the task's page, and onPostExecute then reloads that page
	 * from the database by the same URL.
	 */
	private class InitializingDownloadTask extends AsyncTask<Object, Object, Object> 
	{
		// Page and mode as they were when the task was made; a tap on more may change them meanwhile.
		private final int page = pageNumber;
		private final boolean replace = updateView, append = pageUpdate;
		
		@Override
		protected Object doInBackground(final Object... params) 
		{
			Communication communicate = new Communication();
			// Uses the same paged URL that onCreateView and onPostExecute look up, for example the
			// data URL followed by "&page=2".
			DataModel itemDataModel = communicate.downloadDataModel(dataModel.getDataUrl() + "&page=" + page);
			
			// Only a successful download is stored. It is marked as a list of links and given the
			// paged URL, so the later lookup by that URL finds it.
			if (itemDataModel.isStatus())
			{
				itemDataModel.setViewType("list");
				itemDataModel.setDataType("link");
				itemDataModel.setDataUrl(dataModel.getDataUrl() + "&page=" + page);
				itemDataModel.saveItem(openRatioApp.getDbAdapter());
				
				// Written on the worker thread; AsyncTask makes the write visible to onPostExecute
				// on the UI thread.
				status = true;
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() 
		{	
			// The fragment may be detached by the time the task starts or ends, so the activity is
			// checked for null before the progress spinner is touched.
			if (getSherlockActivity() != null)
			{
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			}
		}
		
		@Override
		protected void onPostExecute(final Object o) 
		{	
			if (getSherlockActivity() != null)
			{
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			}	
			// Replace runs only for a task made while updateView was true, and only once status is
			// true; the first task when nothing was cached is the usual case.
			if (status && replace)
			{
				updateView = false;
				
				// Replace the shown items with the freshly stored page
				SpecializedItemList newList = new SpecializedItemList();
				if (newList.getItem(dataModel.getDataUrl() + "&page=" + page, openRatioApp.getDbAdapter()))
				{
					// clear() empties the adapter's list before the fresh items are added to
					// eventItemList. The last notifyDataSetChanged then shows them, because adding
					// to the list directly doesn't notify the adapter.
					appAdapter.notifyDataSetChanged();
					appAdapter.clear();
					updateDate(newList.getItems());
					for (int i = 0; i < newList.getItems().size(); i++)
					{
						eventItemList.getItems().add(newList.getItems().get(i));
					}
					if (newList.getBackgroundFilename() != null)
					{
						String path = newList.getImageHost() + newList.getBackgroundDirectoryPath() + newList.getBackgroundFilename();
						imageLoader.displayImage(path, backgroundImage);
					}
					appAdapter.notifyDataSetChanged();
					// Only the replace path updates the total, which the button test below
					// compares with the shown count.
					eventItemList.setTotalItems(newList.getTotalItems());
				}
			}
			else if (append)
			{
				// Append runs for a task made by the more button whatever status is. The page is
				// read from the database even if its download failed, so an earlier stored copy
				// can still be added.
				pageUpdate = false;
				
				// Append the stored items of the next page
				SpecializedItemList newList = new SpecializedItemList();
				if (newList.getItem(dataModel.getDataUrl() + "&page=" + page, openRatioApp.getDbAdapter()))
				{
					appAdapter.notifyDataSetChanged();
					updateDate(newList.getItems());
					for (int i = 0; i < newList.getItems().size(); i++)
					{
						Log.e(TAG,"adding...");
						eventItemList.getItems().add(newList.getItems().get(i));
					}
				}
				else
				{
					// The page could not be had, so the next tap on more asks for it again.
					pageNumber--;
				}
				
				appAdapter.notifyDataSetChanged();
			}
			// For example, a total of 25 with 20 shown keeps the button; once 25 are shown it
			// hides.
			if (eventItemList.getTotalItems() > eventItemList.getItems().size())
			{
				btnLoadMore.setVisibility(View.VISIBLE);
			}
			else
			{
				btnLoadMore.setVisibility(View.GONE);
			}
		}
	}
		
}
