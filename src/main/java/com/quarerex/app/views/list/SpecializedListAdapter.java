/*
 * Renders each item as a single title row, coloured from an AppModel passed in by the owning
 * fragment. Rows alternate between two background colours by position, and an item with no title
 * falls back to its name.
 */
package com.quarerex.app.views.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.nobile.R;

import java.util.List;

public class SpecializedListAdapter extends ArrayAdapter<SpecializedItem> {
	
	List<SpecializedItem> items;
	SherlockFragmentActivity activity;
	
	private AppModel appModel;
	
	public SpecializedListAdapter(AppModel appmodel, SherlockFragmentActivity context, int textViewResourceId, List<SpecializedItem> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.activity = context;
		this.appModel = appmodel;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Recycled rows are reused, and every visible property is reassigned below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_title, null);
		}
		SpecializedItem item = items.get(position);
		TextView title = (TextView) v.findViewById(R.id.title);
		// A null or empty title shows the item's name instead, e.g. title "" and name "News"
		// displays "News".
		if(item.getTitle()==null||item.getTitle().length()==0){ //CHECK IF TITLE IF EMPTY
			title.setText(item.getName());
		}else{
			title.setText(item.getTitle());
		}
		
		title.setTextColor(Color.parseColor(appModel.getColorListItemTitle()));
		// Even positions take the first background colour and odd ones the second, each at alpha
		// 220 of 255.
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
