/*
 * Maps a Module to the fragment that shows it, choosing the class from the module's type and next
 * view type. It packs the module's web URL, data URL, type, name and a DataModel into the
 * fragment's arguments. The first getFragment does the selection and attaches the slide touch
 * listener to FragmentBase subclasses; the overload calls it and then gives such fragments the
 * horizontal ViewPager. Modules that open externally, and type and view pairs with no matching
 * branch, yield null, which is logged.
 */
package com.quarerex.nobile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.Module;
import com.quarerex.app.views.FragmentBrowser;
import com.quarerex.app.views.detail.LinkDetailFragment;
import com.quarerex.app.views.detail.PromotionDetailViewFragment;
import com.quarerex.app.views.list.ArticleListViewFragment;
import com.quarerex.app.views.list.BasicpageListViewFragment;
import com.quarerex.app.views.list.CategoryListViewFragment;
import com.quarerex.app.views.list.EmbededListViewFragment;
import com.quarerex.app.views.list.EventListViewFragment;
import com.quarerex.app.views.list.FacebookListViewFragment;
import com.quarerex.app.views.list.FlickrListViewFragment;
import com.quarerex.app.views.list.GalleryListViewFragment;
import com.quarerex.app.views.list.LinkListViewFragment;
import com.quarerex.app.views.list.PromotionListViewFragment;
import com.quarerex.app.views.list.RssListViewFragment;
import com.quarerex.app.views.list.StaffListViewFragment;
import com.quarerex.app.views.list.TwitpicListViewFragment;
import com.quarerex.app.views.list.TwitterListViewFragment;
import com.quarerex.app.views.list.YoutubeLinkListViewFragment;

public class FragmentHandler{

	/**
	 * When the module does not open externally, getNextViewType and getType must be non-null,
	 * because equals is called on them directly.
	 */
	public SherlockFragment getFragment(Module m, Context context,
			View.OnTouchListener slideListener) {
		Log.d("FragmentHandler", "Type: " + m.getType());

		Log.d("FragmentHandler", "NextView: " + m.getNextViewType());
		SherlockFragment f= null;
		
		// The forwarded model carries only the data URL, and only when it is non-empty; otherwise
		// it is a fresh DataModel with nothing set.
		DataModel forwardingModel = new DataModel();
		
		if(m.getDataUrl()!=null && m.getDataUrl().length()>0)
			forwardingModel.setDataUrl(m.getDataUrl());
		
		Bundle args = new Bundle();
		args.putString("mobileWebUrl", m.getNextMobileWebUrl());
		args.putString("dataURL",  m.getDataUrl());
		args.putString("type", m.getType());
		
		
        if(!m.isOpenExternal()){
        	
        
		// Order matters: a category next view wins for every type. A detail next view maps to the
		// default detail page for every type except promotion and link, which fall through to
		// their own branches. Example: rss with detail gives DefaultDetailPage, while promotion
		// with detail gives PromotionDetailViewFragment.ActivityFragment.
		if(m.getNextViewType().equals("category")) { 
			f = new CategoryListViewFragment();
		}
		else if(m.getNextViewType().equals("detail") && !m.getType().equals("promotion") && !m.getType().equals("link")) { 
			f = new FragmentBrowser.DefaultDetailPage();
		}
		else if(m.getType().equals("article")) { 
			if(m.getNextViewType().equals("list")) { 
				f = new ArticleListViewFragment();
			}
		}
		else if(m.getType().equals("link")) {
			Log.e("TAG", "Link: ...");
			if(m.getNextViewType().equals("list")) {
				f = new LinkListViewFragment();
				Log.e("TAG", "Link: list");
			}
			else if(m.getNextViewType().equals("detail")) {
				f = new LinkDetailFragment();
				args.putString("title", m.getName());
			}
			
		}
		else if(m.getType().equals("location")) { 
			f = new FragmentBrowser.DefaultDetailPage();
		}
		else if(m.getType().equals("facebook")) {
			if(m.getNextViewType().equals("category")) { 
			}
			else if(m.getNextViewType().equals("list")) { 
				f = new FacebookListViewFragment();
			}

		}
		else if(m.getType().equals("staff")) {
			if( m.getNextViewType().equals("list")) { 
				f = new StaffListViewFragment();
			}

		}
		else if(m.getType().equals("twitpic")) { 
			if( m.getNextViewType().equals("list")) { 
				f = new TwitpicListViewFragment();
			}
		}
		else if(m.getType().equals("twitter")) { 
			if( m.getNextViewType().equals("list")) { 
				f = new TwitterListViewFragment();
			}
		}
		else if(m.getType().equals("rss")) { 
			if( m.getNextViewType().equals("list")) { 
				f =  new RssListViewFragment();
			}
		}
		else if(m.getType().equals("embedcode")) { 
			if( m.getNextViewType().equals("list")) { 
				f = new EmbededListViewFragment();
			}
		}
		else if(m.getType().equals("gallery")) { 
			if( m.getNextViewType().equals("list")) { 
				f = new GalleryListViewFragment();
			}
		}
		else if(m.getType().equals("event")) {
			if( m.getNextViewType().equals("list")) {
				f =  new EventListViewFragment();
			}
		}
		else if(m.getType().equals("promotion")) { 
			if( m.getNextViewType().equals("list")) {
				f = new PromotionListViewFragment();
			}
			else if(m.getNextViewType().equals("detail")){
				f = new PromotionDetailViewFragment.ActivityFragment();
			}
		}
		else if(m.getType().equals("basicpage")) { 
			if( m.getNextViewType().equals("list")) {
				f = new BasicpageListViewFragment();
			}
		}
		else if(m.getType().equals("flickr")) { 
			if( m.getNextViewType().equals("list")) {
				f = new FlickrListViewFragment();
			}
		}
		else if(m.getType().equals("youtube")) { 
			if( m.getNextViewType().equals("list")) {
				f = new YoutubeLinkListViewFragment();
			}
		}
		else if(m.getType().equals("basicyoutube")) { 
			if( m.getNextViewType().equals("list")) {
				f = new YoutubeLinkListViewFragment();
			}
		}
		else if(m.getType().equals("vimeo")) { 
			if( m.getNextViewType().equals("list")) {
				f = new YoutubeLinkListViewFragment();
			}
		}
		

		
						
        }
		
		// The listener is attached before the arguments are set; FragmentBase only wires it into
		// the view in onCreateView, so it must be present by then.
		if(f != null){
			if(f instanceof FragmentBase){
				((FragmentBase) f).addOnTouchListenerToView(slideListener);
			}
			
			args.putParcelable("dataModel", forwardingModel);
			// Replaces any title already put for a link detail with the same module name.
			args.putString("title", m.getName());
			
            f.setArguments(args);
			
		} else {
			Log.e("FragmentHandler", "f == null");
		}
		
		return f;
		
	}

	/**
	 * f is null for unmatched modules, and instanceof is false for null, so null is returned
	 * unchanged.
	 */
	public Fragment getFragment(Module module, OpenRatioApp openRatioApp,
			View.OnTouchListener onTouchListener, ViewPager horizontalViewPager) {
		Fragment f = getFragment(module, openRatioApp, onTouchListener);
		if(f instanceof FragmentBase){
			((FragmentBase) f).setViewPager(horizontalViewPager);
		}
		return f;
	}
	
}
