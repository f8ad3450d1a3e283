/*
 * Downloads an image from a URL on a background thread, then shows it in an ImageView and hides a
 * ProgressBar. The caller passes the URL string, the ImageView and the ProgressBar, in that order,
 * to execute. doInBackground keeps the two views in fields, and onPostExecute reads them on the UI
 * thread.
 */
package com.quarerex.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<Object, Void, Bitmap> {
    ImageView imageView;
    ProgressBar progress;
    @Override
     protected Bitmap doInBackground(Object... urls) {
         Bitmap bitmap = null;
         // Arguments are checked by position and type; if they don't match, nothing is downloaded
         // and null is returned.
         if(urls.length > 2 && urls[0] instanceof String && urls[1] instanceof ImageView && urls[2] instanceof ProgressBar)
         {
	         String urldisplay = (String) urls[0];
	         try {
	           InputStream in = new URL(urldisplay).openStream();
	           bitmap = BitmapFactory.decodeStream(in);
	           in.close();
	         } catch (Exception e) {
	             Log.e("Error", e.getMessage());
	             e.printStackTrace();
	         }
	        	 // The views are stored even after a failed download, so the spinner is still
	        	 // hidden and the image set to null.
	        	 imageView = (ImageView) urls[1];
	        	 progress = (ProgressBar) urls[2];
        }
         return bitmap;
     }

     @Override
     protected void onPostExecute(Bitmap result) {
   	  progress.setVisibility(View.GONE);
   	  imageView.setImageBitmap(result);
   	  imageView.setVisibility(View.VISIBLE);
     }
 }
