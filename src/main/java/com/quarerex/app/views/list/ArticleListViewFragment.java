/*
 * Shows a paged article list for the data URL in the "dataModel" argument. Each page is stored
 * under the key dataUrl + "&page=" + n. onCreateView loads the AppModel, fills articleItemList
 * from the database cache for page 1 and binds it to ApplicationAdapter. It then starts an
 * InitializingDownloadTask and adds a "more" footer button. Each task downloads one page in the
 * background and saves it to the database. On the UI thread it reads the page back and either
 * replaces the adapter contents or appends to articleItemList. The mode and page come from
 * updateView, pageUpdate and pageNumber as they stood when the task was made. The footer button
 * shows only while totalItems exceeds the loaded count.
 */
package com.quarerex.app.views.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import java.util.List;

public class ArticleListViewFragment extends SherlockFragment {

   OpenRatioApp openRatioApp;
   AppModel appModel;

   /**
    * Backs the adapter. Its total and its item count decide whether the footer button shows.
    */
   SpecializedItemList articleItemList;

   /**
    * The 1-based page last requested. A tap on more raises it, and a failed append lowers it
    * again.
    */
   private int pageNumber;
   private ListView list;
   private DataModel dataModel;
   /**
    * Set true in doInBackground when a download reports success. onPostExecute needs it together
    * with replace to take the replace path.
    */
   private boolean status;
   private ApplicationAdapter appAdapter;
   /**
    * Together with pageUpdate this selects what the task started next does on completion:
    * updateView replaces the adapter contents, and pageUpdate appends the downloaded page.
    */
   private boolean updateView;
   private boolean pageUpdate;
   private Button btnLoadMore;
   private View.OnTouchListener onTouchListener;
   private ImageView backgroundImage;
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
   Bundle savedInstanceState) {
	   
   View v = inflater.inflate(R.layout.activity_list_view, container, false);

   // App / AppModel
   openRatioApp = (OpenRatioApp) getSherlockActivity().getApplicationContext();
   // Runs once per process; later calls find isInit() true.
   if (!openRatioApp.isInit()) {
        InitApplication initApplication = new InitApplication();
        initApplication.init(openRatioApp, this.getActivity().getBaseContext());
   }    	    	

   CustomPreferenceManager preferences = new CustomPreferenceManager(getSherlockActivity().getBaseContext());

	appModel = new AppModel();
	try {
       	appModel.getApp(openRatioApp.getSlugline(), openRatioApp.getDbAdapter(),
            	openRatioApp.getBaseUrl(preferences.getResellerId()));
	} catch (Exception e) {
            // On any load failure the host activity is finished and no view is returned.
            Intent i = new Intent(openRatioApp, ErrorActivity.class);
		startActivity(i);
		getActivity().finish();
		return null;
	}
	
	// Argumente
   Bundle b = getArguments();

	if(b!= null && b.containsKey("title")) {
		getSherlockActivity().setTitle(b.getString("title"));
	}

	// A "dataModel" argument is required, since its data URL is used at once below.
	if(b!=null && b.containsKey("dataModel")) {
		dataModel = b.getParcelable("dataModel");
	}
	
	// Image Loader
	ImageLoader imageLoader = ImageLoader.getInstance();
   //view stuff
   list = (ListView)v.findViewById(R.id.list);
   backgroundImage = (ImageView)v.findViewById(R.id.backgroundImage);
   // Hintergrundfarbe setzen
   Drawable d = new ColorDrawable(Color.parseColor(appModel.getColorListItemBackground1()));
   // This color shows behind the list until a background image is loaded, or for good if there is
   // none.
   backgroundImage.setBackgroundDrawable(d);
   
   //get datamodel
   articleItemList  = new SpecializedItemList();

   //check if we already have data
   pageNumber = 1;
   // For a data URL "u", the lookup key is "u&page=1". A hit fills articleItemList so cached rows
   // show at once, and updateView stays false. The task then only saves the fresh page and updates
   // the button. A miss sets updateView so the task's result replaces the empty adapter.
   if(!articleItemList.getItem(dataModel.getDataUrl()+"&page="+1, openRatioApp.getDbAdapter())){
        updateView = true;
        initalizingDownloadProcess();
   }else{
            initalizingDownloadProcess();
   }
   
   // Hintergrundbild setzen
   if (articleItemList.getBackgroundFilename() != null) {
   		// The parts are joined with no separator, so each part must carry its own slashes.
   		String path = articleItemList.getImageHost()
                       	+ articleItemList.getBackgroundDirectoryPath() + articleItemList.getBackgroundFilename();
      	imageLoader.displayImage(path, backgroundImage);
	}
		
	
	btnLoadMore =  new Button(getSherlockActivity());
	btnLoadMore.setText(getSherlockActivity().getString(R.string.more)+" ...");
	// The footer is added before setAdapter, which older ListView versions require.
	list.addFooterView(btnLoadMore);
	
	// For example, total 20 with 20 loaded hides the button.
	if(articleItemList.getTotalItems() <= articleItemList.getItems().size()){
		btnLoadMore.setVisibility(View.GONE);
	}
		
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) { 
				// Switches to append mode; pageNumber is raised before the task takes it.
				updateView = false;
				pageUpdate = true;
				// With page 1 shown, a tap sets pageNumber to 2, and the task requests "&page=2".
				pageNumber ++;
				//Starts Task to download more data
				initalizingDownloadProcess();
			}
		});
	

	//adapter
   appAdapter = new ApplicationAdapter(
           getSherlockActivity(), R.layout.list_item_title_icon_desc, articleItemList.getItems());

   // The adapter works on the list that articleItemList.getItems() returned at this point. Later
   // appends show only if getItems() still returns that list.
   list.setAdapter(appAdapter);

   list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        	// Only rows whose next view type is "detail" react to a tap. The value must be
        	// non-null, since equals is called on it.
        	if(articleItemList.getItems().get(position).getNextViewType().equals("detail")){
               	Intent intent = new Intent(getSherlockActivity(), DefaultDetailView.class);
				intent.putExtra("mobileWebUrl", articleItemList.getItems().get(position).getNextMobileWebUrl());
				intent.putExtra("title", articleItemList.getItems().get(position).getTitle());
				// Marks the detail as an article; the basic page list sends no type.
				intent.putExtra("type", "article");
				//Starts DetailView with mobileWebUrl to find data
				getSherlockActivity().startActivity(intent);
		   }
         }
   });
   
   
   if(onTouchListener != null){
	   list.setOnTouchListener(onTouchListener);
   }
   
   return v;   
   
   }

   /**
    * A new task is needed for every run, because an AsyncTask instance can execute only once. Its
    * field initializers capture the current page and mode.
    */
   public void initalizingDownloadProcess() {
        InitializingDownloadTask task = new InitializingDownloadTask();
	task.execute();
   }

   // Adapter for the article list items
   public class ApplicationAdapter extends ArrayAdapter<SpecializedItem> {
        List<SpecializedItem> items;

        public ApplicationAdapter(Context context, int textViewResourceId, List<SpecializedItem> items) {
            super(context, textViewResourceId, items);
  	    this.items = items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// View
        	View v = convertView;
		// ContainerView für das Listitem
		ViewHolder holder;

		// A holder is created only when a row is inflated and kept in its tag. Recycled rows skip
		// the findViewById lookups.
		if(convertView==null) {
			LayoutInflater vi =
                             (LayoutInflater)getActivity().getSystemService
                               (Context.LAYOUT_INFLATER_SERVICE);
                       // Speicher initialisieren 
                       v = vi.inflate(R.layout.list_item_title_icon_desc, null);
                       holder = new ViewHolder();
                       // Pointer auf Speicher
                       holder.title = (TextView) v.findViewById(R.id.title);
                       holder.description = (TextView) v.findViewById(R.id.description);
                       holder.image = (ImageView) v.findViewById(R.id.icon);
                       // Referenz im View
                       v.setTag(holder);
		}else{
		   holder =(ViewHolder)v.getTag();
		}
		
		// Artikel Item aus der Liste
		SpecializedItem item = items.get(position);
		
		//title
		holder.title.setText(item.getTitle());
		holder.title.setTextColor(Color.parseColor(appModel.getColorListItemTitle()));  
		
		//description
		if(item.getString("strippedContent") != null){
			holder.description.setText(item.getString("strippedContent"));
			holder.description.setTextColor(Color.parseColor(appModel.getColorListItemDescription()));
		}else{
			// The text is cleared so a recycled row does not keep the description of the item it
			// showed before.
			holder.description.setText("");
		}
		
		//image
		if(item.getImageFilename() == null){
			//hide image holder
			holder.image.setVisibility(View.GONE);
		}else{
			
			// A 75 dp square, converted to pixels for the current screen density.
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(Utils.dipToPixels(getSherlockActivity(),75), Utils.dipToPixels(getSherlockActivity(), 75));
			if(holder.image != null){
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setLayoutParams(layoutParams);
				
				// The "s120_" prefix is put before the file name. For example, host + dir +
				// "s120_" + "a.jpg".
				String path = item.getImageHost()  + item.getImageDirectoryPath() + "s120_" + item.getImageFilename();
				// Corners are rounded with a radius of 5, and the image is cached in memory and on
				// disk.
				DisplayImageOptions options = new  DisplayImageOptions.Builder()
	    			.displayer(new RoundedBitmapDisplayer(5))
	    			.cacheInMemory()
	    			.cacheOnDisc()
	    			.build();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(path, holder.image, options);
			}
		}
		
	 // Unterschiedliche Hintergrundfarben - Zebra-Modus
	 if(position%2==0){
	       // Even positions use background 1 and odd positions background 2. An alpha of 220 out
	       // of 255 lets the background image show through faintly.
	       v.setBackgroundColor(Color.parseColor(appModel.getColorListItemBackground1()));
               v.getBackground().setAlpha(220);
	 } else {
  	       v.setBackgroundColor(Color.parseColor(appModel.getColorListItemBackground2()));
               v.getBackground().setAlpha(220);
	 }
	
	return v;
	}

	private class ViewHolder {
		public TextView title;
		public TextView description;
		public ImageView image;
	}

   }
   

   private class InitializingDownloadTask extends AsyncTask<Object, Object, Object> {
	private static final String TAG = "InitializingDownloadTask Article";
	// Page and mode as they were when the task was made; a tap on more may change them meanwhile.
	private final int page = pageNumber;
	/**
	 * These initializers run on the UI thread inside initalizingDownloadProcess. A later tap on
	 * more cannot change a task already running.
	 */
	private final boolean replace = updateView, append = pageUpdate;
	
	
	@Override
	protected Object doInBackground(Object... arg0) {
		Communication communicate =  new Communication();
		// Runs on a worker thread. The result of downloadDataModel is used without a null check.
		DataModel itemDataModel = communicate.downloadDataModel(dataModel.getDataUrl()+"&page="+page);
		if(itemDataModel.isStatus()){
			itemDataModel.setViewType("list");
			itemDataModel.setDataType("link");
			// Saved under the same page key that onCreateView and onPostExecute look up, so the
			// read-back finds it.
			itemDataModel.setDataUrl(dataModel.getDataUrl()+"&page="+page);
			itemDataModel.saveItem(openRatioApp.getDbAdapter());
			status = true;		
		}
		return null;
	}

         @Override
	protected void onPreExecute() {
	  // The fragment may be detached while the task runs, and then the activity is null.
	  if(getSherlockActivity() != null){
	      getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
	  }
	}

	@Override
	protected void onPostExecute(Object o) {
	  if(getSherlockActivity() != null){
   	    getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
 	  }
	  if(status && replace){
		Log.e("DB", "Gettingn data from the database for id:1 ");
		//get data from database
		SpecializedItemList itemtList =  new SpecializedItemList();
		if(itemtList.getItem(dataModel.getDataUrl()+"&page="+page, openRatioApp.getDbAdapter())){
			appAdapter.notifyDataSetChanged();
 			// The adapter is cleared and refilled item by item, then notified so the list redraws.
 			appAdapter.clear();
 			//update items in adapter
			for (int i = 0; i < itemtList.getItems().size(); i++) {
			   Log.e(TAG, "adding...");
			   appAdapter.add(itemtList.getItems().get(i));
			}
			appAdapter.notifyDataSetChanged();
			Log.e("TAG", "Count: " + itemtList.getItems().size());
			// Copies the fresh total so the button check below uses it.
			articleItemList.setTotalItems(itemtList.getTotalItems());
			
			// Hintergrundbild setzen
		  	if (itemtList.getBackgroundFilename() != null) {
		  		String path = itemtList.getImageHost()
		                  	+ itemtList.getBackgroundDirectoryPath() + itemtList.getBackgroundFilename();
		   		ImageLoader imageLoader = ImageLoader.getInstance();
		  		//start Universal Image Loader to load background image
		   		imageLoader.displayImage(path, backgroundImage);
			}
		}
	 }else{
		 // Also reached when the download failed. Any copy of the page already in the database is
		 // still appended.
		 if(append){
			// Cleared so a later task made without a tap on more does not append again.
			pageUpdate = false;
			//get data from database
			SpecializedItemList newData =  new SpecializedItemList();
			if(newData.getItem(dataModel.getDataUrl()+"&page="+page, openRatioApp.getDbAdapter())){
				appAdapter.notifyDataSetChanged();
	 			//update items in adapter
				for (int i = 0; i < newData.getItems().size(); i++) {
				   Log.e(TAG, "adding...");
				   // Added straight to articleItemList's items. The adapter sees them through the
				   // notify call below.
				   articleItemList.getItems().add(newData.getItems().get(i));
				}
			}else{
				// The page could not be had, so the next tap on more asks for it again.
				pageNumber--;
			}
			appAdapter.notifyDataSetChanged();
		 }
	 }
		// For example, total 45 with 40 loaded shows the button, and 45 of 45 hides it.
		if(articleItemList.getTotalItems() > articleItemList.getItems().size()){
			btnLoadMore.setVisibility(View.VISIBLE);
		}else{
			btnLoadMore.setVisibility(View.GONE);
		}
	}
    }
}
