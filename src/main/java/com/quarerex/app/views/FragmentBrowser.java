/*
 * Gives DefaultDetailView and LinkDetailFragment the names FragmentBrowser and
 * FragmentBrowser.DefaultDetailPage without adding behaviour, so intents and fragment checks can
 * use these names.
 */
package com.quarerex.app.views;

import com.quarerex.app.views.detail.DefaultDetailView;
import com.quarerex.app.views.detail.LinkDetailFragment;

/**
 * The detail page opened with the extras mobileWebUrl, title and type, as DefaultDetailView shows
 * it; DefaultDetailPage is the same page as a fragment.
 */
public class FragmentBrowser extends DefaultDetailView {

	public static class DefaultDetailPage extends LinkDetailFragment {
	}
}
