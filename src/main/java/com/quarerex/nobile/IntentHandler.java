/*
 * Turns a module's type and next-view strings into one started screen, passing the data URL, the
 * name as "title" and often the module itself as extras. Modules that open externally, and
 * type/next-view pairs that match no branch, start nothing. The checks run in a fixed order: a
 * "category" next view is handled first for every type, then "detail" for every type except
 * promotion and link, and only then the per-type branches. Most list cases share one pattern: a
 * new DataModel holding only the module's data URL, sent with the title and module to
 * AAListActivity.
 */
package com.quarerex.nobile;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.Module;
import com.quarerex.app.views.FragmentBrowser;
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.app.views.detail.LinkDetailView;
import com.quarerex.app.views.detail.PromotionDetailViewFragment;
import com.quarerex.app.views.list.AAListActivity;
import com.quarerex.app.views.list.CustomListView;
import com.quarerex.app.views.list.LocationListViewFragment;

public class IntentHandler {

	/**
	 * Example: type "youtube" with next view "videoList" is not "category" or "detail", so it
	 * reaches the youtube branch and opens DefaultDetailView with the next mobile web URL. Type
	 * "rss" with next view "detail" stops at the second check and opens FragmentBrowser. Because
	 * type and next view are compared with equals on the returned values, a null for either would
	 * throw NullPointerException.
	 */
	public void openIntent(Module model, Context c) {

		Log.e("Tag", " type: " + model.getType());
		Log.e("Tag", " nextView: " + model.getNextViewType());


		// External modules fall straight through; this method starts no intent for them.
		if (!model.isOpenExternal()) {
			// This check comes before any type test, so every type with a "category" next view
			// opens AAListActivity here.
			if (model.getNextViewType().equals("category")) {
				// The DataModel carries only the data URL; the title and the full module travel as
				// separate extras.
				DataModel dataModel = new DataModel();
				dataModel.setDataUrl(model.getDataUrl());

				Intent i = new Intent(c, AAListActivity.class);
				i.putExtra("dataModel", dataModel);
				i.putExtra("title", model.getName());
				i.putExtra("module", model);
				c.startActivity(i);
			} else if (model.getNextViewType().equals("detail") && !model.getType().equals("promotion") && !model.getType().equals("link")) {
				// FragmentBrowser gets the next mobile web URL and the type string, not a
				// DataModel.
				Intent i = new Intent(c, FragmentBrowser.class);
				i.putExtra("mobileWebUrl", model.getNextMobileWebUrl());
				i.putExtra("title", model.getName());
				i.putExtra("type", model.getType());
				c.startActivity(i);
			} else {
				// An article only opens on "list"; any other next view leaves this branch without
				// starting anything.
				if(model.getType().equals("article")){ 
					if(model.getNextViewType().equals("list")){
						DataModel dataModel = new DataModel();
						dataModel.setDataUrl(model.getDataUrl());

						Intent i = new Intent(c, AAListActivity.class);
						i.putExtra("dataModel", dataModel);
						i.putExtra("title", model.getName());
						i.putExtra("module", model);
						c.startActivity(i);
					}
				} else if(model.getType().equals("link")){
					Log.e("TAG", "Link: ...");
					if(model.getNextViewType().equals("category")){
						DataModel dataModel = new DataModel();
						dataModel.setViewType("category");
						dataModel.setDataType("list");

						Intent i = new Intent(c, CustomListView.class);
						i.putExtra("module", dataModel);
						c.startActivity(i);
						
						Log.e("TAG", "Link: cat");
					} else if(model.getNextViewType().equals("list")){
						DataModel dataModel = new DataModel();
						dataModel.setDataUrl(model.getDataUrl());

						Intent i = new Intent(c, AAListActivity.class);
						i.putExtra("dataModel", dataModel);
						i.putExtra("title", model.getName());
						i.putExtra("module", model);
						c.startActivity(i);
						
						Log.e("TAG", "Link: list");
					} else if(model.getNextViewType().equals("detail")){
						// A link detail gets a DataModel and title but no "module" extra, unlike
						// the AAListActivity starts.
						DataModel dataModel = new DataModel();
						dataModel.setDataUrl(model.getDataUrl());

						Intent i = new Intent(c, LinkDetailView.class);
						i.putExtra("dataModel", dataModel);
						i.putExtra("title", model.getName());
						c.startActivity(i);
						
						Log.e("TAG", "Link: detail");
					}
				} else {
					// The remaining types are matched one by one; a type not named below starts
					// nothing.
					if (model.getType().equals("location")) {
						if(model.getNextViewType().equals("category")){
							// Nothing is opened for location categories
						} else if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							// Location lists open LocationListViewFragment with the data URL and
							// title only, without the module.
							Intent i = new Intent(c, LocationListViewFragment.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							c.startActivity(i);
						}
					} else if (model.getType().equals("facebook")) {
						if(model.getNextViewType().equals("category")){
							// Nothing is opened for facebook categories
						} else if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if (model.getType().equals("staff")) {
						// Staff and the types after it repeat the list pattern, and any next view
						// other than "list" starts nothing for them.
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if(model.getType().equals("twitpic")){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if(model.getType().equals("twitter")){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if(model.getType().equals("rss")){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if (model.getType().equals("embedcode")) {
						if (model.getNextViewType().equals("list")) {
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if (model.getType().equals("gallery")) {
						if (model.getNextViewType().equals("list")) {
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if(model.getType().equals("event")){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if (model.getType().equals("promotion")) {
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						} else if (model.getNextViewType().equals("detail")) {
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							// A promotion detail sends the data URL wrapped in a DataModel to
							// PromotionDetailViewFragment, again without the module.
							Intent i = new Intent(c, PromotionDetailViewFragment.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							c.startActivity(i);
						}
					} else if(model.getType().equals("basicpage" )){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if(model.getType().equals("flickr")){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if(model.getType().equals("youtube")){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						} else if(model.getNextViewType().equals("videoList")){
							// "videoList" skips the DataModel and hands the next mobile web URL
							// straight to DefaultDetailView.
							Intent i = new Intent(c, DefaultDetailView.class);
							i.putExtra("mobileWebUrl", model.getNextMobileWebUrl());
							i.putExtra("title", model.getName());
							c.startActivity(i);
						}
					} else if(model.getType().equals("basicyoutube")){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						}
					} else if(model.getType().equals("vimeo")){
						if(model.getNextViewType().equals("list")){
							DataModel dataModel = new DataModel();
							dataModel.setDataUrl(model.getDataUrl());

							Intent i = new Intent(c, AAListActivity.class);
							i.putExtra("dataModel", dataModel);
							i.putExtra("title", model.getName());
							i.putExtra("module", model);
							c.startActivity(i);
						} else if(model.getNextViewType().equals("videoList")){
							// Same "videoList" handling as for youtube: the next mobile web URL
							// goes directly to DefaultDetailView.
							Intent i = new Intent(c, DefaultDetailView.class);
							i.putExtra("mobileWebUrl", model.getNextMobileWebUrl());
							i.putExtra("title", model.getName());
							c.startActivity(i);
						}
					} 
				}
			} 
		}

	}

}
