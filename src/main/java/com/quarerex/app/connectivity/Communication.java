package com.quarerex.app.connectivity;

import android.util.Log;

import com.quarerex.app.model.DataModel;
import com.quarerex.app.utils.HttpHelper;
import com.quarerex.nobile.Utils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Communication {

	public static String TAG = "Communication";
	
	/**
	 * Static, so one map is shared by every Communication instance, and clearJSONMap empties it
	 * for all of them. Keys are URLs and values are raw JSON text.
	 */
	static Map<String ,String> jsonMap =new HashMap<String,String>();
	
	public static void clearJSONMap() {
		jsonMap.clear();
	}

	/**
	 * Uses a cached JSON entry for the URL when there is one; otherwise fetches it. When the fetch
	 * yields null, the model is returned as constructed, with status false.
	 */
	public DataModel downloadDataModel(String url) {
		DataModel dataModel = new DataModel();
		if (jsonMap.containsKey(url)) {
			String json = jsonMap.get(url);
			// An empty cached string counts as a miss and falls through to the network fetch.
			if (json.length() > 0) {
				JSONParser jsonParser = new JSONParser();
				dataModel = jsonParser.parseDataModel(json);
				// The raw JSON is kept on the model next to the parsed result, so saveItem can
				// later write it to the items table.
				dataModel.setData(json);
				return dataModel;
			}
		}

		String json = HttpHelper.getAsString(url);
		System.out.println(json);
		if(json != null){
			JSONParser jsonParser = new JSONParser();
			dataModel = jsonParser.parseDataModel(json);
			dataModel.setData(json);
		}
		return dataModel;
	}

	/**
	 * Sends a bodiless POST to the URL and returns the parser's verdict. Returns false on a null
	 * response, an IOException or a malformed URI.
	 */
	public boolean downloadCheckToken(String url) {
		
		HttpClient httpClient = new DefaultHttpClient();
		boolean status = false;
		try {
	         HttpParams httpParameters = httpClient.getParams();
	        // Set the timeout in milliseconds until a connection is established.
	        // The default value is zero, that means the timeout is not used.
	        int timeoutConnection = 10000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        // Set the default socket timeout (SO_TIMEOUT) 
	        // in milliseconds which is the timeout for waiting for data.
	        int timeoutSocket = 10000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        HttpPost request = new HttpPost(new URI(url));   

			HttpResponse response = httpClient.execute(request);

			if (response != null) {
				String responseBody = Utils.getResponse(response.getEntity());
				JSONParser jsonParser = new JSONParser();
				status = jsonParser.parseCheckToken(responseBody);
			} else
				Log.i(TAG, "got a null response");
		} catch (IOException e) {
			Log.e(TAG, "!!! IOException " + e.getMessage());
		} catch (URISyntaxException e) {
			Log.e(TAG, "!!! URISyntaxException " + e.getMessage());
		}

		// Reached after success and after either caught exception, so the client's connections are
		// released on those paths.
		httpClient.getConnectionManager().shutdown();
		return status;
	}

	/**
	 * Same flow as downloadCheckToken, but the body is read with parsePostToken.
	 */
	public boolean downloadPostToken(String url) {
		
		HttpClient httpClient = new DefaultHttpClient();
		boolean status = false;
		try {
	         HttpParams httpParameters = httpClient.getParams();
	        // Set the timeout in milliseconds until a connection is established.
	        // The default value is zero, that means the timeout is not used.
	        int timeoutConnection = 10000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        // Set the default socket timeout (SO_TIMEOUT) 
	        // in milliseconds which is the timeout for waiting for data.
	        int timeoutSocket = 10000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        HttpPost request = new HttpPost(new URI(url));   

			HttpResponse response = httpClient.execute(request);

			if (response != null) {
				String responseBody = Utils.getResponse(response.getEntity());
				JSONParser jsonParser = new JSONParser();
				status = jsonParser.parsePostToken(responseBody);
			} else
				Log.i(TAG, "got a null response");
		} catch (IOException e) {
			Log.e(TAG, "!!! IOException " + e.getMessage());
		} catch (URISyntaxException e) {
			Log.e(TAG, "!!! URISyntaxException " + e.getMessage());
		}

		httpClient.getConnectionManager().shutdown();
		return status;
	}
}
