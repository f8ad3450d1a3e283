/*
 * A list screen for promotion items. On creation it makes sure the application object is
 * initialised and loads the app's colour settings through AppModel; if that throws, it opens
 * ErrorActivity, finishes the host activity and returns no view. It then reads the title and
 * DataModel from the fragment arguments and creates an empty SpecializedItemList. The list's items
 * are handed to the inner ApplicationAdapter, and a ListTask is started that receives the adapter,
 * the item list and the background view. Tapping a row whose next view type is "detail" starts a
 * new screen, passing a fresh DataModel with that item's data URL and its title.
 */
package com.quarerex.app.views.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.utils.ListTask;
import com.quarerex.app.views.ErrorActivity;
import com.quarerex.app.views.detail.PromotionDetailViewFragment;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

import java.util.List;

public class PromotionListViewFragment extends SherlockFragment {

	private DataModel dataModel;

	private ListView list;
	private ApplicationAdapter appAdapter;

	private ImageLoader imageLoader;

	private ImageView backgroundImage;

	SpecializedItemList promotionItemList;

	OpenRatioApp openRatioApp;

	AppModel appModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list_view, container, false);

		// The cast assumes the manifest declares OpenRatioApp as the application class; init runs
		// only once per process, and later fragments skip it.
		openRatioApp =  (OpenRatioApp) getSherlockActivity().getApplicationContext();
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getActivity().getBaseContext());
		}

		CustomPreferenceManager preferences = new CustomPreferenceManager(getSherlockActivity().getBaseContext());

		// Every colour used below, for the background, titles, descriptions and alternating rows,
		// comes from this model, so it must load before any view is styled.
		appModel = new AppModel();
		try {
			appModel.getApp(openRatioApp.getSlugline(),openRatioApp.getDbAdapter(), openRatioApp.getBaseUrl(preferences.getResellerId()));
		} catch (Exception e) {
			Intent i = new Intent(openRatioApp, ErrorActivity.class);
			startActivity(i);
			getActivity().finish();
			// Returning null from onCreateView leaves the fragment without a view while the error
			// screen takes over.
			return null;
		}

		Bundle b = getArguments();
		if(b!=null && b.containsKey("title")){
			getSherlockActivity().setTitle(b.getString("title"));
		}
		// Later steps call dataModel.getDataUrl() and pass dataModel to ListTask, so callers are
		// expected to supply this argument.
		if(b!=null && b.containsKey("dataModel")){
			dataModel = b.getParcelable("dataModel");
		}

		imageLoader = ImageLoader.getInstance();

		list = (ListView)v.findViewById(R.id.list);
		
		backgroundImage = (ImageView)v.findViewById(R.id.backgroundImage);
	
		// The background view starts as the first row colour, so a background picture can be drawn
		// over it later.
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel.getColorListItemBackground1())));


		promotionItemList = new SpecializedItemList();

		// ArrayAdapter keeps the list it is given, so the adapter shows whatever ends up in the
		// item list's backing list; it must exist before the download starts, because ListTask is
		// handed this reference.
		this.appAdapter = new ApplicationAdapter(getSherlockActivity(), R.layout.list_item_title_icon_desc, promotionItemList.getItems());

		if(!promotionItemList.getItem(dataModel.getDataUrl(),openRatioApp.getDbAdapter())){//TRY TO GET THE LIST IN DATAbase
			initalizingDownloadProcess();
		}else{
			initalizingDownloadProcess();
		}
		
		// The URL is host, directory and filename joined with no separators added, e.g. "h/" +
		// "bg/" + "a.png" gives "h/bg/a.png".
		if(promotionItemList.getBackgroundFilename() != null){ //TRY TO GET THE ITEM BACKGROUND IN PICTURE
			Log.e("LOG", "File name"+promotionItemList.getBackgroundFilename());
			String path = promotionItemList.getImageHost() + promotionItemList.getBackgroundDirectoryPath() + promotionItemList.getBackgroundFilename();
			imageLoader.displayImage(path, backgroundImage);
		}

		list.setAdapter(appAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Rows with any other next view type ignore the tap.
				if(promotionItemList.getItems().get(position).getNextViewType().equals("detail")){
					DataModel forwardingModel=new DataModel();
					forwardingModel.setDataUrl(promotionItemList.getItems().get(position).getDataUrl());
					Intent intent = new Intent(getSherlockActivity(), PromotionDetailViewFragment.class);
					intent.putExtra("dataModel", forwardingModel);
					intent.putExtra("title", promotionItemList.getItems().get(position).getTitle());
					getSherlockActivity().startActivity(intent);
				}
			}
		});

		return v;
	}

	/**
	 * Each call builds and runs a new ListTask with the fragment's current fields, so dataModel,
	 * appAdapter and the item list must already be set.
	 */
	public void initalizingDownloadProcess(){
		ListTask listTask = new ListTask(dataModel, openRatioApp, appAdapter, promotionItemList, getSherlockActivity(), imageLoader, backgroundImage);
		listTask.execute();
	}

	/**
	 * Renders each row with a title, a start and end time description, an optional icon and
	 * alternating row colours taken from appModel.
	 */
	private class ApplicationAdapter extends ArrayAdapter<SpecializedItem> {

		private static final String TAG = "ApplicationAdapter Promotion";

		List<SpecializedItem> items;
		public ApplicationAdapter(Context context, int textViewResourceId, List<SpecializedItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is, so every field below is set or cleared on each call
			// to stop values from a previous item showing through.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSherlockActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_title_icon_desc, null);
			}
			SpecializedItem item = items.get(position);
			final TextView title = (TextView) v.findViewById(R.id.title);
			TextView desc = (TextView)v.findViewById(R.id.description);
			final ImageView icon = (ImageView) v.findViewById(R.id.icon);

			title.setText(item.getTitle());
			Log.e(TAG,"Title: " + item.getTitle());
			title.setTextColor(Color.parseColor(appModel.getColorListItemTitle()));
			// Each time that is present adds its own line, e.g. both present gives "Start: X\nEnd:
			// Y\n", and only a start gives "Start: X\n".
			if(item.getString("startDatetime") != null || item.getString("endDatetime") !=null){
				String time="";
				if(item.getString("startDatetime") != null){
					time+="Start: " + item.getString("startDatetime")+"\n";
				}

				if(item.getString("endDatetime") != null){
					time+="End: "+ item.getString("endDatetime")+"\n";
				}
				desc.setText(time);
				desc.setTextColor(Color.parseColor(appModel.getColorListItemDescription()));
			}else{
				// Clearing the text stops a recycled row from keeping another item's times.
				desc.setText("");
			}
			Log.e(TAG,"Icon: " + item.getImageFilename());
			// A missing filename and the literal string "null" both hide the icon.
			if(!(item.getImageFilename() == null || item.getImageFilename().equals("null"))){
				if (icon != null) {
					icon.setVisibility(View.VISIBLE);
					// The icon is fixed to a 75-by-75 box through Utils.dipToPixels, whatever the
					// size of the downloaded image.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( Utils.dipToPixels(getSherlockActivity(),75) ,Utils.dipToPixels(getSherlockActivity(), 75));
					icon.setLayoutParams(layoutParams);
					String path = item.getImageHost() + item.getImageDirectoryPath() + item.getImageFilename();
					imageLoader.displayImage(path, icon);
				}
			}else{
				icon.setVisibility(View.GONE);
			}
			// Even positions use the first colour and odd ones the second, e.g. rows 0, 2, 4 share
			// one colour; alpha 220 of 255 leaves each row about 86% opaque.
			if(position%2==0){
				v.setBackgroundColor(Color.parseColor(appModel.getColorListItemBackground1()));
				v.getBackground().setAlpha(220);
			}else{
				v.setBackgroundColor(Color.parseColor(appModel.getColorListItemBackground2()));
				v.getBackground().setAlpha(220);
			}
			return v;
		}
	}
	
}
