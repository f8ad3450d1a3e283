/*
 * Shows a single list of basic pages for the data URL in the "dataModel" argument. Unlike the
 * article list, it has no paging and no load-more button. onCreateView loads the AppModel, or
 * opens ErrorActivity if that fails. It binds ApplicationAdapter to basicpageItemList's items and
 * fills that list from the database cache, keyed by the plain data URL. It then hands the adapter,
 * the item list, the image loader and the background view to a ListTask. A tap on a row whose next
 * view type is "detail" opens DefaultDetailView with that item's URL and title.
 */
package com.quarerex.app.views.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

import java.util.List;

public class BasicpageListViewFragment extends SherlockFragment {

    OpenRatioApp openRatioApp;
    AppModel appModel;

    SpecializedItemList basicpageItemList;

    private ListView list;
    private DataModel dataModel;
    private ApplicationAdapter appAdapter;
    private ImageView backgroundImage;
    /**
     * Kept as a field because getView and ListTask both use it.
     */
    private ImageLoader imageLoader;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
	View v = inflater.inflate(R.layout.activity_list_view, container,
		false);

	// App / AppModel
	openRatioApp = (OpenRatioApp) getSherlockActivity()
		.getApplicationContext();
	// Runs once per process; later calls find isInit() true.
	if (!openRatioApp.isInit()) {
	    InitApplication initApplication = new InitApplication();
	    initApplication.init(openRatioApp, this.getActivity()
		    .getBaseContext());
	}

	CustomPreferenceManager preferences = new CustomPreferenceManager(
		getSherlockActivity().getBaseContext());

	appModel = new AppModel();
	try {
	    appModel.getApp(openRatioApp.getSlugline(),
		    openRatioApp.getDbAdapter(),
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

	if (b != null && b.containsKey("title")) {
	    getSherlockActivity().setTitle(b.getString("title"));
	}

	// A "dataModel" argument is required, since its data URL is used below.
	if (b != null && b.containsKey("dataModel")) {
	    dataModel = b.getParcelable("dataModel");
	}

	// Image Loader
	imageLoader = ImageLoader.getInstance();
	// view stuff
	list = (ListView) v.findViewById(R.id.list);
	backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
	// Hintergrundfarbe setzen
	Drawable d = new ColorDrawable(Color.parseColor(appModel
		.getColorListItemBackground1()));
	backgroundImage.setBackgroundDrawable(d);

	// get datamodel
	basicpageItemList = new SpecializedItemList();
	// adapter
	appAdapter = new ApplicationAdapter(getSherlockActivity(),
		R.layout.list_item_title_icon_desc, basicpageItemList.getItems());
	// The adapter is attached before the cache lookup. ListTask receives both this adapter and
	// basicpageItemList.
	list.setAdapter(appAdapter);

	// check if we already have data
	if (!basicpageItemList.getItem(dataModel.getDataUrl(),
		openRatioApp.getDbAdapter())) {
	    // The ListTask starts whether or not the cache had data. On a hit, getItem has already
	    // filled basicpageItemList before the task runs.
	    initalizingDownloadProcess();
	} else {
	    initalizingDownloadProcess();
	}
	// Hintergrundbild setzen
	if (basicpageItemList.getBackgroundFilename() != null) {
	    Log.e("LOG", "File name" + basicpageItemList.getBackgroundFilename());

	    // The parts are joined with no separator, so each part must carry its own slashes.
	    String path = basicpageItemList.getImageHost()
		    + basicpageItemList.getBackgroundDirectoryPath()
		    + basicpageItemList.getBackgroundFilename();
	    imageLoader.displayImage(path, backgroundImage);
	}
	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> arg0, View v, int position,
		    long id) {
		// Rows whose next view type is not "detail" ignore the tap. The value must be non-null.
		if (basicpageItemList.getItems().get(position).getNextViewType()
			.equals("detail")) {
		    Intent intent = new Intent(getSherlockActivity(),
			    DefaultDetailView.class);
		    intent.putExtra("mobileWebUrl", basicpageItemList.getItems()
			    .get(position).getNextMobileWebUrl());
		    // Unlike the article list, no "type" extra is sent.
		    intent.putExtra("title", basicpageItemList.getItems()
			    .get(position).getTitle());

		    // Starts DetailView with mobileWebUrl to find data
		    getSherlockActivity().startActivity(intent);
		}
	    }
	});
	return v;
    }

    /**
     * Built anew on each call with the current references, since an AsyncTask instance can execute
     * only once.
     */
    public void initalizingDownloadProcess() {
	ListTask listTask = new ListTask(dataModel, openRatioApp, appAdapter,
		basicpageItemList, getSherlockActivity(), imageLoader,
		backgroundImage);
	listTask.execute();
    }

    // Adapter for the list items
    private class ApplicationAdapter extends
	    ArrayAdapter<SpecializedItem> {
	List<SpecializedItem> items;

	public ApplicationAdapter(Context context, int textViewResourceId,
		List<SpecializedItem> items) {
	    super(context, textViewResourceId, items);
	    this.items = items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    // Inflates only when no recycled row is given. There is no view holder, so the three views
	    // are looked up on every bind.
	    if (v == null) {
		LayoutInflater vi = (LayoutInflater) getSherlockActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.list_item_title_icon_desc, null);
	    }
	    // Artikel Item aus der Liste
	    SpecializedItem item = items.get(position);

	    TextView title = (TextView) v.findViewById(R.id.title);
	    TextView desc = (TextView) v.findViewById(R.id.description);
	    ImageView icon = (ImageView) v.findViewById(R.id.icon);

	    // title
	    title.setText(item.getTitle());
	    title.setTextColor(Color.parseColor(appModel
		    .getColorListItemTitle()));

	    // description
	    if (item.getString("strippedContent") != null) {
		desc.setText(item.getString("strippedContent"));
		desc.setTextColor(Color.parseColor(appModel
			.getColorListItemDescription()));
	    } else {
		// Cleared so a recycled row does not keep an older description.
		desc.setText("");
	    }

	    // image
	    if (item.getImageFilename() == null) {
		// hide image holder
		icon.setVisibility(View.GONE);
	    } else if (icon != null) {
		// a recycled row may have hidden its icon view
		icon.setVisibility(View.VISIBLE);

		// The file name is used as is, with no size prefix.
		String path = item.getImageHost() + item.getImageDirectoryPath()
			+ item.getImageFilename();
		// Uses the loader's default display options, with no rounding or explicit caching.
		imageLoader.displayImage(path, icon);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			Utils.dipToPixels(getSherlockActivity(), 75),
			Utils.dipToPixels(
				getSherlockActivity(), 75));
		// Forces a 75 dp square whatever size the image has.
		icon.setLayoutParams(layoutParams);
	    }

	    // Unterschiedliche Hintergrundfarben - Zebra-Modus
	    if (position % 2 == 0) {
		// Even positions use background 1 and odd positions background 2, each at alpha 220 out of
		// 255.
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

}
