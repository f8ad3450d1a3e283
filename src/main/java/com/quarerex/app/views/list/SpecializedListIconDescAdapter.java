/*
 * Renders rows with a title and an optional icon, coloured from the given AppModel and alternating
 * between two backgrounds. The icon's address is read from each item under the key given to the
 * constructor, so one adapter can serve item types that store their image under different fields.
 */
package com.quarerex.app.views.list;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.nobile.R;
import com.quarerex.nobile.Utils;

import java.util.List;

public class SpecializedListIconDescAdapter extends ArrayAdapter<SpecializedItem> {
	
	String TAG = "SpecializedListIconDescAdapter";
	List<SpecializedItem> items;
	SherlockFragmentActivity context;
	AppModel appModel;
	ImageLoader imageLoader;
	/**
	 * The item field whose value is used directly as the icon's image URL.
	 */
	private String imageKey;
	
	public SpecializedListIconDescAdapter(String imageKey, ImageLoader imageLoader, AppModel appModel, SherlockFragmentActivity context, int textViewResourceId, List<SpecializedItem> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.appModel = appModel;
		this.imageLoader = imageLoader;
		this.imageKey = imageKey;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_title_icon_desc, null);
		}
		SpecializedItem item = items.get(position);
		TextView title = (TextView) v.findViewById(R.id.title);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
	
		title.setText(item.getTitle());
		Log.e(TAG,"Title: " + item.getTitle());
		title.setTextColor(Color.parseColor(appModel.getColorListItemTitle()));
		// A missing value and the literal string "null" are treated alike, and in either case the
		// row's icon view is hidden.
		if(!(item.getString(imageKey) == null || item.getString(imageKey).equals("null"))){
			// a recycled row may have hidden its icon
			if (icon != null) {
				// This undoes the GONE set in the else branch for an earlier item.
				icon.setVisibility(View.VISIBLE);
				// The stored value is used as a complete URL; no host or directory is prepended.
				String path = item.getString(imageKey);
				imageLoader.displayImage(path, icon);
				// The icon is forced to a 75-by-75 box via Utils.dipToPixels, whatever the image's
				// own size.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( Utils.dipToPixels(context,75) ,Utils.dipToPixels(context, 75));
				icon.setLayoutParams(layoutParams);
			}
		}else{
			icon.setVisibility(View.GONE);
		}
		// Row parity picks the colour: 0, 2, 4 use the first, 1, 3, 5 the second, both at alpha
		// 220 so rows are slightly translucent.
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
