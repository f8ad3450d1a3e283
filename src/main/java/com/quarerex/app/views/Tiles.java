/*
 * Shows the app's modules as a paged grid of tiles. The activity loads the AppModel, sizes the
 * grid from its tile rows and columns, and hands a pager adapter one TileFragment per page. Page
 * count, grid size, the model, the context and the image loader sit in static fields, so onCreate
 * must set them before the adapter or the fragments read them. Each tile opens AAListActivity with
 * its module index, and a footer label tracks the current page. While the grid shows, a background
 * task refreshes the stored app data from the server.
 */
package com.quarerex.app.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.connectivity.Communication;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.views.list.AAListActivity;
import com.quarerex.nobile.CustomPreferenceManager;
import com.quarerex.nobile.InitApplication;
import com.quarerex.nobile.OpenRatioApp;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

public class Tiles extends SherlockFragmentActivity {

	/**
	 * Grid size defaults; onCreate overwrites both from the AppModel's tile columns and rows, and
	 * the static adapter and fragments read them from here.
	 */
	static int items_per_row = 4;
	static int rows_per_frame = 1;
	/**
	 * Number of pager pages, read by MyAdapter.getCount and the page label, so it is set before
	 * the adapter is attached to the pager.
	 */
	static int num_frames = 0;
	static OpenRatioApp openRatioApp;
	static AppModel appModel;
	static Context context;
	public static ImageLoader imageLoader;
	MyAdapter mAdapter;
	private static ViewPager mPager;
	static TextView pageNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_pager);
		openRatioApp = (OpenRatioApp) getApplicationContext();

		// Runs the one-time application setup if it has not been done yet, since the app model is
		// read through the application object just below.
		if (!openRatioApp.isInit()) {
			InitApplication initApplication = new InitApplication();
			initApplication.init(openRatioApp, getBaseContext());
		}
		CustomPreferenceManager preferences = new CustomPreferenceManager(
				getBaseContext());
		appModel = new AppModel();
		// Loads the app description for the current slugline; every later step reads this model,
		// so if loading throws the activity just closes.
		try {
			appModel.getApp(openRatioApp.getSlugline(),
					openRatioApp.getDbAdapter(),
					openRatioApp.getBaseUrl(preferences.getResellerId()));
		} catch (Exception e) {
			finish();
			return;
		}
		setTitle(appModel.getName());
		rows_per_frame = appModel.getTilesRows();
		items_per_row = appModel.getTilesCols();
		
		ActionBar bar = getSupportActionBar();
		// The action bar is hidden here but still styled with the header colour.
		bar.hide();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(appModel
				.getColorHeaderBackground())));
		context = this;
		mAdapter = new MyAdapter(getSupportFragmentManager());

		imageLoader = ImageLoader.getInstance();

		mPager = (ViewPager) findViewById(R.id.pager);
		pageNo = (TextView) findViewById(R.id.page_no);
		
		// Pages needed to hold all modules, e.g. 10 modules in a 4x1 grid give ceil(10/4) = 3
		// pages; float division keeps the remainder so a partly filled last page still counts.
		num_frames = (int) (Math.ceil((float)appModel.getModules().size() / (float)(items_per_row * rows_per_frame)));
		Log.e("Ceiling", "num: " + num_frames);
		// Attach the adapter to a ViewPager widget.
		mPager.setAdapter(mAdapter);
		PageListener pageListener = new PageListener();
		mPager.setOnPageChangeListener(pageListener);
		pageNo.setText("1/" + num_frames);
		
		// Shrinks rows per page to the rows the modules actually fill: with 6 modules and 4
		// columns, (6-1)/4+1 = 2, so a 3-row setting drops to 2. The page count above was already
		// computed with the row count from the model.
		while (rows_per_frame > ((appModel.getModules().size() - 1 )/ items_per_row) + 1)
			rows_per_frame--;
		
		ImageView backgroundImage = (ImageView) findViewById(R.id.pagerBackground);
		backgroundImage.setBackgroundColor(Color.parseColor(appModel.getColorButtonBackground()));

		// The background image URL is the image host, directory and a w640_ prefix on the
		// filename; with no filename it is skipped and only the button colour shows.
		if (appModel.getBackgroundImageFilename() != null)
			imageLoader.displayImage(
					appModel.getImageHost() + appModel.getImageDirectoryPath()
							+ "w640_"
							+ appModel.getBackgroundImageFilename(),
					backgroundImage);

		
		initalizingDownloadModel();
		bar.setDisplayShowHomeEnabled(false);
		
		// An empty id from GCMRegistrar triggers push registration under the app's project id.
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
		  GCMRegistrar.register(this, OpenRatioApp.GOOGLE_PROJECT_ID);
		}
		
	}

	public void initalizingDownloadModel() {
		new InitializingDownloadTask().execute();
	}

	/**
	 * Fetches the app data from the base URL plus slugline off the main thread. On a successful
	 * status it tags the data as an app view for the slugline, stores it through the database
	 * adapter, and records the slugline in preferences and the application. The indeterminate
	 * spinner stays visible for the whole download.
	 */
	private class InitializingDownloadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			Communication communicate = new Communication();
			CustomPreferenceManager preferences = new CustomPreferenceManager(
					getBaseContext());
			DataModel dataModel = communicate.downloadDataModel(openRatioApp
					.getBaseUrl(preferences.getResellerId())
					+ openRatioApp.getSlugline());
			if (dataModel.isStatus()) {
				dataModel.setViewType("app");
				dataModel.setDataType(openRatioApp.getSlugline());
				dataModel.setDataUrl(openRatioApp.getBaseUrl(preferences
						.getResellerId()) + openRatioApp.getSlugline());
				dataModel.saveItem(openRatioApp.getDbAdapter());
				preferences.setSlugline(openRatioApp.getSlugline());
				openRatioApp.setSlugline(openRatioApp.getSlugline());

			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onPostExecute(Object result) {
			setSupportProgressBarIndeterminateVisibility(false);
			
		}
	}

	/**
	 * Serves one TileFragment per page using the static page count; pages that go off-screen can
	 * be dropped and rebuilt later from their arguments.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return num_frames;
		}

		@Override
		public Fragment getItem(int position) {
			return TileFragment.newInstance(position);
		}
	}

	private static class PageListener extends
			ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Shows the 1-based page out of the total, e.g. position 0 of 3 pages reads 1/3.
			pageNo.setText((position + 1) + "/" + num_frames);
		}
	}

	/**
	 * Renders one page of the grid; the page number travels in the arguments bundle, so a rebuilt
	 * fragment finds its slice of modules again.
	 */
	public static class TileFragment extends SherlockFragment {
		int mNum;
		DisplayImageOptions options;

		/**
		 * Create a new instance of TileFragment, providing "num" as an
		 * argument.
		 */
		static TileFragment newInstance(int num) {
			TileFragment f = new TileFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		/**
		 * Builds this page's grid of module tiles, padding empty slots with
		 * transparent tiles.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.fragment_pager_tiles, container, false);
			TableRow row1 = (TableRow) v.findViewById(R.id.row1);
			TableRow currentRow = row1;
			
			options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().build();

			int total_tiles = appModel.getModules().size();

			// Index of the first module on this page, e.g. page 2 of a 4-column, 1-row grid starts
			// at 2*4*1 = 8.
			int k = mNum * items_per_row * rows_per_frame;
			int tileSize = 80;
			// Row i fills the layout's row1 to row4 views in turn.
			for (int i = 0; i < rows_per_frame; i++) {

				if (i == 0) {
					currentRow = row1;
				} else if (i == 1) {
					currentRow = (TableRow) v.findViewById(R.id.row2);
				} else if (i == 2) {
					currentRow = (TableRow) v.findViewById(R.id.row3);
				} else if (i == 3) {
					currentRow = (TableRow) v.findViewById(R.id.row4);
				}

				for (int j = 0; j < items_per_row; j++) {

					// Slots past the last module get transparent placeholder tiles, so every row
					// keeps the same number of equal-width cells.
					if (k < total_tiles) {
						View tile = inflater.inflate(R.layout.tile, null);
						TextView tile_title = (TextView) tile.findViewById(R.id.title);
						tile_title.setText(Utils.getTileTitle(appModel.getModules().get(k).getName()));
						tile_title.setTextColor(Color.parseColor(appModel.getTemplateMenuIconColor()));
						ImageView imageview = (ImageView) tile.findViewById(R.id.icon);

						if (items_per_row == 4) {
							tileSize = 80;
							tile_title.setTextSize(10);
						}

						// Zero width with weight 1 splits the row evenly among its tiles; the
						// height is 80 dp converted to pixels, with a 2 px gap to the right and
						// below.
						TableRow.LayoutParams params = new TableRow.LayoutParams(0, Utils.dipToPixels(context, tileSize), 1);
						params.setMargins(0, 0, 2, 2);
						
						imageLoader.displayImage(
								appModel.getModules().get(k).getImageHost()
										+ appModel.getModules().get(k).getIcon(),
								imageview, options);

						LinearLayout ll = (LinearLayout) tile.findViewById(R.id.tile);
						ll.setBackgroundColor(Color.parseColor(appModel.getTemplateMenuButtonColor()));
										
						// The tile background's alpha comes from the template's button opacity
						// setting.
						ll.getBackground().setAlpha(appModel.getTemplateMenuButtonOpacity());
						
						// Copies k into a final local, because the click listener runs later,
						// after k has moved on.
						final int current_position = k;						
						ll.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								Intent moduleActivity = new Intent(context, AAListActivity.class);
									// Passes the module's position in the AppModel list as
									// moduleIndex.
									moduleActivity.putExtra("moduleIndex", current_position);
									startActivity(moduleActivity);
							}
						});

						currentRow.addView(tile, params);

						k++;
					} else {
						View tile = inflater.inflate(R.layout.tile_transparent, null);
						TableRow.LayoutParams params = new TableRow.LayoutParams(0, Utils.dipToPixels(context, 80), 1);
						params.setMargins(0, 0, 2, 2);
						currentRow.addView(tile, params);
					}

				}

			}
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	}

}
