/*
 * Shows a static error screen from the erroractivity layout and does nothing else.
 */
package com.quarerex.app.views;

import android.app.Activity;
import android.os.Bundle;

import com.quarerex.nobile.R;

public class  ErrorActivity extends Activity{
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.erroractivity);
   }
}
