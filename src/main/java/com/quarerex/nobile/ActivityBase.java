/*
 * Base activity whose static downloadItem sends a POST to the given URI through HttpHelper,
 * passing null for its other two parameters, and returns the parsed item.
 */
package com.quarerex.nobile;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quarerex.app.model.ParsedJSONItem;
import com.quarerex.app.utils.HttpHelper;

public class ActivityBase extends SherlockFragmentActivity {
    public static ParsedJSONItem downloadItem(String uri) {
        return HttpHelper.post(uri, null, null);
    }
}
