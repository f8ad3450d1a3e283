/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), which no registry
 * serves: a support fragment whose view lists what its GoogleMap holds.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		map = new GoogleMap(rows);
		ScrollView view = new ScrollView(getActivity());
		view.addView(rows);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
