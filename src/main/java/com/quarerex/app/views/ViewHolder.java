/*
 * Holds a list row's image, title, price and loading spinner views.
 */
package com.quarerex.app.views;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
	ImageView image;
	TextView title;
	TextView price;
	ProgressBar spinner;

}
