/*
 * Shows the items of one app module in a list and opens the chosen item. The module is picked from
 * the shared AppModel by the "moduleIndex" extra. Its data URL is fetched with an HTTP POST on a
 * background AsyncTask, and the reply is parsed against the module. onPostExecute then copies
 * module.getDownloadItems() into the adapter and makes them the module's current items. Rows are
 * drawn by an inner ArrayAdapter in the app's colours, and a tap either opens the item's URL in
 * another app or starts WebviewPage.
 */
package com.quarerex.app.views.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Window;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.connectivity.JSONParser;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.Module;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.views.detail.WebviewPage;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomListView extends SherlockActivity {
	public static String TAG = "CustomListView";
	Context context;
	List<SpecializedItem> downloadedItems;
	private ListView list;
	private int moduleIndex;
	OpenRatioApp openRatioApp;
	private ApplicationAdapter appAdapter;
	private ImageLoader imageLoader;
	AppModel appModel;
	List<SpecializedItem> items;
	private ImageView backgroundImage;
	Module module;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it; the spinner starts hidden and is shown only while DownloadItemsTask runs.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_list_view);
		setSupportProgressBarIndeterminateVisibility(false);

		openRatioApp = (OpenRatioApp) getApplicationContext();
		appModel = openRatioApp.getAppModel();
		context = this;

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
				.getColorHeaderBackground())));

		bar.setDisplayShowHomeEnabled(false);
		imageLoader = ImageLoader.getInstance();

		Intent intent = getIntent();
		// The starting intent must carry "moduleIndex"; the index is kept because WebviewPage is
		// given indexes rather than the item itself.
		moduleIndex = intent.getExtras().getInt("moduleIndex");
		module = appModel.getModules().get(moduleIndex);
		setTitle(module.getName());

		list = (ListView) findViewById(R.id.list);
		backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
		backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
				.getColorButtonBackground())));

		if (module.getBackgroundFilename() != null) {
			Log.e("LOG", "File name" + module.getBackgroundFilename());
			String path = module.getImageHost()
					+ module.getBackgroundDirectoryPath()
					+ module.getBackgroundFilename();
			imageLoader.displayImage(path, backgroundImage);
		}

		downloadedItems = new ArrayList<SpecializedItem>();
		items = new ArrayList<SpecializedItem>();
		// The adapter wraps the items list object itself, so ArrayAdapter's clear and add change
		// the same list that getView reads through its own items field.
		this.appAdapter = new ApplicationAdapter(this,
				R.layout.list_item_title_icon_desc, items);
		list.setAdapter(this.appAdapter);
		loadItems();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				// After a load, module.getItems() is the same downloaded list the adapter was
				// filled with, so position picks the tapped row's item. Items flagged
				// "openExternal" go to whichever app handles ACTION_VIEW for their URL.
				if (module.getItems().get(position).getBoolean("openExternal")) {
					String url = module.getItems().get(position)
							.getNextMobileWebUrl();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} else {
					Intent i = new Intent(context, WebviewPage.class);
					i.putExtra("moduleIndex", moduleIndex);
					i.putExtra("itemIndex", position);
					startActivity(i);
				}
			}
		});

	}

	/**
	 * Empties the list at once so old rows vanish, then starts a fresh download; it must be called
	 * on the UI thread because it touches the adapter.
	 */
	public void loadItems() {
		this.appAdapter.clear();
		this.appAdapter.notifyDataSetChanged();
		new DownloadItemsTask().execute();
	}

	/**
	 * Runs on the background thread. Both timeouts are 10000 ms, so an unresponsive server fails
	 * after about ten seconds. The catch blocks only log, so on failure parseListItems is skipped
	 * and onPostExecute shows whatever getDownloadItems already held.
	 */
	public void downloadItems() {
		HttpClient httpClient = new DefaultHttpClient();
		downloadedItems.clear();
		try {
			String url = module.getDataUrl();
			HttpResponse response = null;
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// The string goes through java.net.URI, so a malformed data URL raises
			// URISyntaxException and is logged like a network failure.
			HttpPost method = new HttpPost(new URI(url));
			method.setParams(httpParameters);
			response = httpClient.execute(method);
			if (response != null) {
				String result = Utils.getResponse(response.getEntity());
				Log.e(TAG, result);
				JSONParser jsonParser = new JSONParser();
				// No value is returned here; onPostExecute reads the module's getDownloadItems()
				// after this call.
				jsonParser.parseListItems(result, module);

			} else {
				Log.i(TAG, "got a null response");
			}

		} catch (IOException e) {
			Log.e(TAG, "!!! IOException " + e.getMessage());
		} catch (URISyntaxException e) {
			Log.e(TAG, "!!! URISyntaxException " + e.getMessage());
		}
		httpClient.getConnectionManager().shutdown();
	}

	private class ApplicationAdapter extends ArrayAdapter<SpecializedItem> {
		List<SpecializedItem> items;

		public ApplicationAdapter(Context context, int textViewResourceId,
				List<SpecializedItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A recycled row is reused as it is, so every branch below sets visibility and text
			// both ways; otherwise the previous item's values would still show.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_title_icon_desc, null);
			}

			SpecializedItem item = items.get(position);

			TextView title = (TextView) v.findViewById(R.id.title);
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			TextView desc = (TextView) v.findViewById(R.id.description);

			title.setText(item.getTitle());

			if (item.getString("thumbnailMedium") != null) {
				Log.e("TAG", "" + item.getString("thumbnailMedium"));
				String path = item.getString("thumbnailMedium");
				icon.setVisibility(View.VISIBLE);
				imageLoader.displayImage(path, icon);
				// Vimeo modules fix the thumbnail at 100 by 75 dp, a 4:3 box converted to device
				// pixels; other types keep the layout's size.
				if (module.getType().equals("vimeo")) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							Utils.dipToPixels(context, 100),
							Utils.dipToPixels(context, 75));

					icon.setLayoutParams(layoutParams);
				}
			} else {
				icon.setVisibility(View.GONE);
			}

			if (item.getString("description") != null) {
				desc.setVisibility(View.VISIBLE);
				desc.setText(item.getString("description"));
				desc.setTextColor(Color.parseColor(appModel
						.getColorListItemDescription()));
			} else {
				desc.setVisibility(View.GONE);
			}

			// Rows alternate colours: even positions use colour 1 and odd ones colour 2, so
			// position 3 gives 3 % 2 = 1 and colour 2. Alpha 220 of 255 leaves each row about 14%
			// transparent over the background image.
			if (position % 2 == 0) {
				v.setBackgroundColor(Color.parseColor(appModel
						.getColorListItemBackground1()));
				v.getBackground().setAlpha(220);
			} else {
				v.setBackgroundColor(Color.parseColor(appModel
						.getColorListItemBackground2()));
				v.getBackground().setAlpha(220);
			}

			title.setTextColor(Color.parseColor(appModel
					.getColorListItemTitle()));

			return v;
		}
	}

	private class DownloadItemsTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... arg0) {
			downloadItems();
			return null;
		}

		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onPostExecute(final Object result) {
			appAdapter.notifyDataSetChanged();
			// Clearing before adding means a reload never duplicates rows; module items are then
			// pointed at the same downloaded list so click positions match.
			appAdapter.clear();
			for (int i = 0; i < module.getDownloadItems().size(); i++) {
				Log.e(TAG, "adding...");
				appAdapter.add(module.getDownloadItems().get(i));
			}

			module.setItems(module.getDownloadItems());

			setSupportProgressBarIndeterminateVisibility(false);
			appAdapter.notifyDataSetChanged();

			// The empty view is set only after a load finishes, so its text is not shown while the
			// first download is still running.
			list.setEmptyView(findViewById(R.id.empty_text));

			if (module.getBackgroundFilename() != null) {
				String path = module.getImageHost()
						+ module.getBackgroundDirectoryPath()
						+ module.getBackgroundFilename();
				imageLoader.displayImage(path, backgroundImage);
			}
		}
	}
}
