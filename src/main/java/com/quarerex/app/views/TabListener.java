/*
 * Links an action bar tab to one fragment of class T. The fragment is created when first needed
 * and added to the activity's content view under the tab's tag. Selecting the tab attaches its
 * fragment, creating it first if needed; unselecting detaches it; reselecting removes it and adds
 * a fresh one. Modules whose next view type is "detail" or "videoList", or whose type is
 * "location", give the fragment a mobile web URL. All other modules pass a DataModel carrying the
 * module's data URL. Both kinds of fragment also get the module name as "title".
 */
package com.quarerex.app.views;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.Module;

public class TabListener<T extends SherlockFragment> implements ActionBar.TabListener {
	/**
	 * Cached so that later selections attach this same instance instead of creating another.
	 */
	private SherlockFragment mFragment;
	private final SherlockFragmentActivity mActivity;
	private final String mTag;
	private final Class<T> mClass;
	private final Module module;
	
	public TabListener(SherlockFragmentActivity activity, String tag, Class<T> clz, Module module) {
		mActivity = activity;
		mTag = tag;
		mClass = clz;
		this.module = module;
	}
	
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// The lookup runs on every selection, but its result is used only while nothing is cached.
		SherlockFragment preInitializedFragment = (SherlockFragment) mActivity.getSupportFragmentManager().findFragmentByTag(mTag);
		// A fragment restored with a recreated activity is this tab's own, found by its tag.
		if (mFragment == null)
			mFragment = preInitializedFragment;
		
		// Check if the fragment is already initialized
		if (mFragment == null) {
            // If not, instantiate and add it to the activity
			if(module.getNextViewType().equals("detail") || module.getNextViewType().equals("videoList") || module.getType().equals("location")){
				// Web-style arguments: e.g. a module whose next view type is "detail" gives the
				// fragment its next mobile web URL under "mobileWebUrl" and no data model.
				Bundle args = new Bundle();
	        	args.putString("mobileWebUrl", module.getNextMobileWebUrl());
	        	args.putString("title", module.getName());
	        	Log.e("TAG","Name: i " + module.getName());
				mFragment = (SherlockFragment) SherlockFragment.instantiate(mActivity, mClass.getName());
				mFragment.setArguments(args);
				// Adding under mTag is what lets the tag lookup above find this fragment again.
				ft.add(android.R.id.content, mFragment, mTag);
			}
			else{
				// Only the data URL is copied into the forwarded model, which the fragment
				// receives as the "dataModel" parcelable.
				DataModel forwardingModel = new DataModel();
	        	forwardingModel.setDataUrl(module.getDataUrl());
	        	Bundle args = new Bundle();
	        	args.putParcelable("dataModel", forwardingModel);
	        	args.putString("title", module.getName());
	        	mFragment = (SherlockFragment) SherlockFragment.instantiate(mActivity, mClass.getName());
	        	mFragment.setArguments(args);
	        	ft.add(android.R.id.content, mFragment, mTag);
			}
		} else if (mFragment != null) {
            // If it exists, simply attach it in order to show it
            ft.attach(mFragment);
        }
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		// A tab that was never selected has no fragment, so there is nothing to detach.
		if (mFragment != null) {
            // Detach the fragment, because another one is being attached
            ft.detach(mFragment);
        }
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		Log.e("TAG","Reselected");
		// Check if the fragment is already initialized
		if (mFragment == null) {
            // If not, instantiate and add it to the activity
			if(module.getNextViewType().equals("detail") || module.getNextViewType().equals("videoList") || module.getType().equals("location")){
				Bundle args = new Bundle();
	        	args.putString("mobileWebUrl", module.getNextMobileWebUrl());
	        	args.putString("title", module.getName());
	        	Log.e("TAG","Name: i " + module.getName());
				mFragment = (SherlockFragment) SherlockFragment.instantiate(mActivity, mClass.getName());
				mFragment.setArguments(args);
				ft.add(android.R.id.content, mFragment, mTag);
			}
			else{
				DataModel forwardingModel = new DataModel();
	        	forwardingModel.setDataUrl(module.getDataUrl());
	        	Bundle args = new Bundle();
	        	args.putParcelable("dataModel", forwardingModel);
	        	args.putString("title", module.getName());
	        	mFragment = (SherlockFragment) SherlockFragment.instantiate(mActivity, mClass.getName());
	        	mFragment.setArguments(args);
	        	ft.add(android.R.id.content, mFragment, mTag);
			}
		} else if (mFragment != null) {
            // If it exists, replace it with a fresh one
			ft.remove(mFragment);
			// The same rule as in onTabSelected picks the arguments for the replacement fragment.
			if(module.getNextViewType().equals("detail") || module.getNextViewType().equals("videoList") || module.getType().equals("location")){
				Bundle args = new Bundle();
	        	args.putString("mobileWebUrl", module.getNextMobileWebUrl());
	        	args.putString("title", module.getName());
	        	Log.e("TAG","Name: i " + module.getName());
				// The new instance replaces the cached one, so later selections attach it rather
				// than the removed fragment.
				mFragment = (SherlockFragment) SherlockFragment.instantiate(mActivity, mClass.getName());
	        	mFragment.setArguments(args);
	        	ft.add(android.R.id.content, mFragment, mTag);
			}
			else{
				DataModel forwardingModel = new DataModel();
	        	forwardingModel.setDataUrl(module.getDataUrl());
	        	Bundle args = new Bundle();
	        	args.putParcelable("dataModel", forwardingModel);
	        	args.putString("title", module.getName());
	        	mFragment = (SherlockFragment) SherlockFragment.instantiate(mActivity, mClass.getName());
	        	mFragment.setArguments(args);
	        	ft.add(android.R.id.content, mFragment, mTag);
			}
        }
	}

}
