/*
 * Refreshes a list screen. On a background thread it downloads a DataModel from the given model's
 * data URL; if that model's status is set, it tags it as a list of links and saves it through the
 * app's database adapter. On the UI thread it then reloads the items stored for that URL, replaces
 * the adapter's contents and, when the list names a background file, loads that image into the
 * ImageView. The activity's indeterminate progress indicator is shown before the work and hidden
 * after it.
 */
package com.quarerex.app.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.nobile.OpenRatioApp;

public class ListTask extends AsyncTask<Object, Object, Object> {
		SherlockFragmentActivity sherlockFragmentActivity;
		OpenRatioApp openRatioApp;
		DataModel dataModel;
		ArrayAdapter<SpecializedItem> appAdapter;
		SpecializedItemList result;
		ImageView backgroundImage;
		ImageLoader imageLoader;
		/**
		 * Set only after a successful save in doInBackground; onPostExecute reads it, so the list
		 * changes only when new data was stored.
		 */
		private boolean status;
		public ListTask(DataModel dataModel, OpenRatioApp openRatioApp, ArrayAdapter<SpecializedItem> appAdapter, SpecializedItemList result, SherlockFragmentActivity sherlockFragmentActivity, ImageLoader imageLoader, ImageView backgroundImage){
			this.dataModel = dataModel;
			this.openRatioApp = openRatioApp;
			this.appAdapter = appAdapter;
			this.result = result;
			this.sherlockFragmentActivity = sherlockFragmentActivity;
			this.imageLoader = imageLoader;
			this.backgroundImage = backgroundImage;
		}
		@Override
		protected Object doInBackground(Object... params) {
			Communication communicate = new Communication();

			DataModel itemDataModel = communicate.downloadDataModel(dataModel.getDataUrl());
			if(itemDataModel.isStatus()){
				itemDataModel.setViewType("list");
				itemDataModel.setDataType("link");
				// The saved model keeps the requesting URL, which is the key onPostExecute uses to
				// read the rows back.
				itemDataModel.setDataUrl(dataModel.getDataUrl());
				itemDataModel.saveItem(openRatioApp.getDbAdapter());
				status = true;
			}
			return null;
		}
		
		@Override
		protected void onPreExecute(){
			if(sherlockFragmentActivity!=null)sherlockFragmentActivity.setSupportProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected void onPostExecute(Object o){
			if(sherlockFragmentActivity!=null)sherlockFragmentActivity.setSupportProgressBarIndeterminateVisibility(false);
			if(status){
				Log.e("DB","Gettingn data from the database for id:1 ");
	        	SpecializedItemList newList = new SpecializedItemList();
	        	if(newList.getItem(dataModel.getDataUrl(), openRatioApp.getDbAdapter())){
	        		appAdapter.clear();
	        		for(int i=0; i<newList.getItems().size();i++){
	        			appAdapter.add(newList.getItems().get(i));
	        		}
	        		if(sherlockFragmentActivity!=null)sherlockFragmentActivity.setSupportProgressBarIndeterminateVisibility(false);
	        		// Only this task's field is reassigned; the list object given to the
	        		// constructor is left as it was.
	        		result = newList;
	        		appAdapter.notifyDataSetChanged();
	        		if(result.getBackgroundFilename()!=null){
		        		// The three parts are joined with no separator added, so host and
		        		// directory must carry their own slashes.
		        		String path = result.getImageHost()+newList.getBackgroundDirectoryPath()+newList.getBackgroundFilename();
		    			imageLoader.displayImage(path, backgroundImage);
	        		}
	        	}
			}
		}
	}
