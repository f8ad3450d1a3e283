/*
 * Makes blocking HTTP GET and POST calls with the Apache HTTP client, with an optional Cookie
 * header, and turns response text into a ParsedJSONItem through JSONParser. get builds on
 * getAsString, and every post variant ends up in the four-argument postJSON. Each call makes its
 * own client with 10-second connect and read timeouts and shuts its connection manager down before
 * returning. Failures are logged and reported as null. DownloadURLTask runs get off the UI thread.
 */
package com.quarerex.app.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.quarerex.app.connectivity.JSONParser;
import com.quarerex.app.model.ParsedJSONItem;
import com.quarerex.nobile.Utils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	/**
	 * A null body string gives null without calling the parser.
	 */
	public static ParsedJSONItem get(String resource, String cookie) {
		String result = getAsString(resource, cookie);
		return result==null ? null : JSONParser.parseJSON(result);
	}
	/**
	 * With both name and value, value's JSON text is sent as one URL-encoded form field; e.g. name
	 * "data" and {"a":1} send data=%7B%22a%22%3A1%7D. With only value, it is sent as a UTF-8
	 * application/json body. With no value, no body is posted. An empty response body gives null.
	 */
	public static ParsedJSONItem postJSON(String resource, String name, JSONObject value,  String cookie) {

		String TAG = "ASDF";
		HttpClient httpClient = new DefaultHttpClient();
		ParsedJSONItem r = null;

		try {
			// Timeout parameters (10 seconds)
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			// A malformed resource raises URISyntaxException here, which returns null before any
			// request is sent.
			HttpPost method= new HttpPost(new URI(resource));
			if(cookie != null) method.setHeader("Cookie", cookie);
			//list of name-value pairs
			if(name != null && value != null) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair(name, value.toString()));
				method.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}
			else if(name == null && value != null) {

				StringEntity se = new StringEntity(value.toString(), HTTP.UTF_8);
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
				method.setEntity(se);
			}

			HttpResponse response = httpClient.execute(method);
			String result = null;
			if (response != null) {
				result = Utils.getResponse(response.getEntity());
				System.out.println("svar"+result);
				if (result.length()>0){
					r =  JSONParser.parseJSON(result);
				}
				else{
					System.out.println("Result.length == 0");
				}
			} else {
				Log.i(TAG, "got a null response");
			}

		}
		catch (IOException e) {
			Log.e(TAG, "!!! IOException " + e.getMessage());
			// Shutdown is repeated here because this early return skips the one after the try.
			httpClient.getConnectionManager().shutdown();
			return null;
		}
		catch (URISyntaxException e) {
			Log.e(TAG, "!!! URISyntaxException " + e.getMessage());
			return null;
		}
		httpClient.getConnectionManager().shutdown();
		return r;


	}
	/**
	 * A null field name makes value go out as a raw JSON body, not a form field.
	 */
	public static ParsedJSONItem postJSON(String resource, JSONObject value,  String cookie) {
		return postJSON(resource, null, value, cookie);
	}
	/**
	 * Posts value, a JSON object's text, as the JSON body; null posts no body.
	 */
	public static ParsedJSONItem post(String resource, String cookie, String value) {
		try {
			// Text that is not valid JSON is caught below and never reaches the network.
			return postJSON(resource, null, value == null ? null : new JSONObject(value), cookie);
		} catch (JSONException e) {
			Log.e("HTTP POST", "!!! JSONException " + e.getMessage());
			return null;
		}
	}
	public static String getAsString(String resource) {
		return getAsString(resource, null);
	}
	public static String getAsString(String resource, String cookie) {

		String TAG = "HTTP GET";
		String result = null;

		HttpClient httpClient = new DefaultHttpClient();
		try {

			// Timeout parameters (10 seconds)
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			HttpGet method = new HttpGet(resource);
			if(cookie != null) method.setHeader("Cookie", cookie);
			HttpResponse response = httpClient.execute(method);

			// When the response is null, result stays null, so get also returns null.
			if (response != null) {
				result = Utils.getResponse(response.getEntity());
			} else {
				Log.i(TAG, "got a null response");
			}
			System.out.println(result);
		} catch (IOException e) {
			Log.e(TAG, "!!! IOException " + e.getMessage());
			httpClient.getConnectionManager().shutdown();
			return null;
		}
		httpClient.getConnectionManager().shutdown();
		return result;

	}

	/**
	 * Subclasses supply onPostExecute. execute must get the resource URL and the cookie, in that
	 * order, as params[0] and params[1]; the cookie may be null.
	 */
	public static abstract class DownloadURLTask extends AsyncTask<String, ParsedJSONItem, ParsedJSONItem> {

		@Override
		protected ParsedJSONItem doInBackground(String... params) {
			return HttpHelper.get(params[0], params[1]);
		}			
		@Override
		public abstract void onPostExecute(ParsedJSONItem result);
	
	}
}
