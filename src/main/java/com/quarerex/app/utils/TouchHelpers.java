package com.quarerex.app.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchHelpers {
    /**
     * Determines if given points are inside view
     * @param x - x coordinate of point
     * @param y - y coordinate of point
     * @param view - view object to compare
     * @return true if the points are within view bounds, false otherwise
     */
    public static boolean insideView(View view, float x, float y){
        // The left and top edges count as outside and the right and bottom edges as inside. For
        // example, x=0 is outside and x=width is inside.
        if (0 < y && y <= view.getHeight() && x > 0 && view.getWidth() >= x)
            return true;
        else
            return false;
    }
    public static void addDownEffect(ImageView v){
		v.setOnTouchListener(new View.OnTouchListener() {

	        @Override
	        public boolean onTouch(View v, MotionEvent event) {

                // Dims the image to alpha 170 of 255 while pressed inside the view. Any other
                // event, including moving out, restores full opacity.
                if (insideView(v, event.getX() , event.getY()) && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE))
                    ((ImageView)v).getDrawable().setAlpha(170);
                else
                    ((ImageView)v).getDrawable().setAlpha(255);

	            // Leaving the event unconsumed lets click listeners still fire.
	            return false;
	        }
	    });
	}
}
