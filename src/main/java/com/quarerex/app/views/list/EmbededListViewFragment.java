/*
 * Builds a list fragment on FragmentBase and relies on its inherited appModel, dataModel,
 * openRatioApp, imageLoader, listView, backgroundImage and onTouchListener. createView inflates
 * the list, builds the adapter over a SpecializedItemList and starts a ListTask to fill both. It
 * forwards touches to onTouchListener when that is set, and it opens DefaultDetailView for rows
 * whose next view type is "detail".
 */
package com.quarerex.app.views.list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;
import com.quarerex.app.utils.ListTask;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.nobile.FragmentBase;
import com.quarerex.nobile.R;

public class EmbededListViewFragment extends FragmentBase {

	private SpecializedListAdapter appAdapter;
	SpecializedItemList embededItemList;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_list_view, container, false);
		listView = (ListView) v.findViewById(R.id.list);
		backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
		backgroundImage
				.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
						.getColorListItemBackground1())));
		embededItemList = new SpecializedItemList();

		// the download task needs the adapter, so it is created first
		appAdapter = new SpecializedListAdapter(appModel,
				getSherlockActivity(), R.layout.list_item_title_icon_desc,
				embededItemList.getItems());

		// A ListTask is started in both branches, whatever getItem returns; dataModel must be
		// non-null here because its data URL is read.
		if (embededItemList.getItem(dataModel.getDataUrl(),
				openRatioApp.getDbAdapter()) == false) {
			initalizingDownloadProcess();

		} else {
			initalizingDownloadProcess();
		}

		if (embededItemList.getBackgroundFilename() != null) {
			Log.e("LOG", "File name" + embededItemList.getBackgroundFilename());
			String path = embededItemList.getImageHost()
					+ embededItemList.getBackgroundDirectoryPath()
					+ embededItemList.getBackgroundFilename();
			imageLoader.displayImage(path, backgroundImage);
		}

		listView.setAdapter(appAdapter);

		if (onTouchListener != null) {
			// The wrapper is attached only if onTouchListener is non-null at this point. It reads
			// the field on every touch, so a later replacement is used, and its result tells the
			// list whether the touch was consumed.
			listView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return onTouchListener.onTouch(v, event);
				}
			});
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// Only "detail" rows react to a tap and others do nothing; getNextViewType must
				// not return null, since equals is called on it.
				if (embededItemList.getItems().get(position).getNextViewType()
						.equals("detail")) {
					Intent intent = new Intent(getSherlockActivity(),
							DefaultDetailView.class);
					intent.putExtra(
							"mobileWebUrl",
							embededItemList.getItems().get(position)
									.getNextMobileWebUrl());
					intent.putExtra("title", embededItemList.getItems()
							.get(position).getTitle());
					getSherlockActivity().startActivity(intent);
				}
			}
		});

		return v;
	}

	/**
	 * Starts the asynchronous ListTask, which needs appAdapter, imageLoader and backgroundImage
	 * already assigned.
	 */
	public void initalizingDownloadProcess() {

		ListTask listTask = new ListTask(dataModel, openRatioApp, appAdapter,
				embededItemList, getSherlockActivity(), imageLoader,
				backgroundImage);
		listTask.execute();
	}

}
