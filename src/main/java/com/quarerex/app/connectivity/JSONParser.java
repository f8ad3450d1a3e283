/*
 * Turns JSON response strings into the app's model objects. Each instance method parses one
 * response into the shared jObject field. Where the format has a "status" of "ok" it checks it
 * first, then copies only the keys that are present onto a model, so absent keys leave the model's
 * fields as they were. Boolean results report whether the status was ok, while parseAppModel and
 * parseListItems report a non-ok status through the model's setStatus(false). A JSONException is
 * logged and swallowed, which can leave a model partly filled; parseJSON is a static, recursive
 * parser that maps any object into a generic ParsedJSONItem by value type.
 */
package com.quarerex.app.connectivity;

import android.util.Log;

import com.quarerex.app.model.AppModel;
import com.quarerex.app.model.DataModel;
import com.quarerex.app.model.GalleryItem;
import com.quarerex.app.model.GalleryItemList;
import com.quarerex.app.model.Image;
import com.quarerex.app.model.Module;
import com.quarerex.app.model.ParsedJSONItem;
import com.quarerex.app.model.SpecializedItem;
import com.quarerex.app.model.SpecializedItemList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * Root object of the most recent instance-method call; each parse replaces it, so calls on one
	 * instance overwrite each other's value, and the static parseJSON uses its own local variable
	 * instead.
	 */
	private JSONObject jObject;


	public JSONParser() {
	}

	/**
	 * Fills the caller's appModel in place from the "app", "color" and "template" sections and the
	 * optional "modules" array; nothing is returned, so callers read the outcome from appModel.
	 */
	public void parseAppModel(String result, AppModel appModel) {
		try {
			jObject = new JSONObject(result);
			// getString throws when "status" is absent, which jumps straight to the catch block
			// and leaves appModel untouched.
			String status = jObject.getString("status");
			if (status.equals("ok")) {
					// "app", "color" and "template" are read with getJSONObject, which throws when
					// a section is missing; for example, a response without "color" keeps the app
					// fields already set but gets no colors, template values or modules.
					JSONObject itemObject = jObject.getJSONObject("app");
					if (itemObject.has("name")) {
						String value = itemObject.getString("name");
						appModel.setName(value);
					}
					if (itemObject.has("imageHost")) {
						String value = itemObject.getString("imageHost");
						appModel.setImageHost(value);
					}
					if (itemObject.has("imageDirectoryPath")) {
						String value = itemObject.getString("imageDirectoryPath");
						appModel.setImageDirectoryPath(value);
					}
					if (itemObject.has("logoImageFilename")) {
						String value = itemObject.getString("logoImageFilename");
						// A JSON null comes back from getString as the text "null", and so does a
						// literal "null" string; both are stored as a Java null so the image
						// filename reads as absent.
						if (value.equals("null") == true)
							value = null ;
						appModel.setLogoImageFilename(value);
					}
					if (itemObject.has("startupImageFilename")) {
						String value = itemObject.getString("startupImageFilename");
						if (value.equals("null") == true)
							value = null ;						
						appModel.setStartupImageFilename(value);
						}
					if (itemObject.has("backgroundImageFilename")) {
						String value = itemObject.getString("backgroundImageFilename");
						if (value.equals("null") == true)
							value = null ;						
						appModel.setBackgroundImageFilename(value);
						}					
					
					// itemObject is reused for each section, so every has() check below looks at
					// the current section only, not at "app".
					itemObject = jObject.getJSONObject("color");
					if (itemObject.has("headerBackground")) {
						String value = itemObject.getString("headerBackground");
						appModel.setColorHeaderBackground(value);
					}
					if (itemObject.has("headerText")) {
						String value = itemObject.getString("headerText");
						appModel.setColorHeaderText(value);
					}
					if (itemObject.has("buttonBackground")) {
						String value = itemObject.getString("buttonBackground");
						appModel.setColorButtonBackground(value);
					}
					if (itemObject.has("buttonText")) {
						String value = itemObject.getString("buttonText");
						appModel.setColorButtonText(value);
					}
					if (itemObject.has("listItemBackground1")) {
						String value = itemObject.getString("listItemBackground1");
						appModel.setColorListItemBackground1(value);
					}
					if (itemObject.has("listItemBackground2")) {
						String value = itemObject.getString("listItemBackground2");
						appModel.setColorListItemBackground2(value);
					}
					if (itemObject.has("listItemTitle")) {
						String value = itemObject.getString("listItemTitle");
						appModel.setColorListItemTitle(value);
					}
					if (itemObject.has("listItemDescription")) {
						String value = itemObject.getString("listItemDescription");
						appModel.setColorListItemDescription(value);
					}
					
					itemObject = jObject.getJSONObject("template");
					if (itemObject.has("type")) {
						String value = itemObject.getString("type");
						appModel.setTemplateType(value);
					}
					if (itemObject.has("menuIconColor")) {
						String value = itemObject.getString("menuIconColor");
						appModel.setTemplateMenuIconColor(value);
					}
					if (itemObject.has("menuButtonColor")) {
						String value = itemObject.getString("menuButtonColor");
						appModel.setTemplateMenuButtonColor(value);
					}
					if (itemObject.has("menuButtonOpacity")) {
						// The opacity is read as an int, so a value the library cannot turn into a
						// number throws and stops the parse at this point.
						int int_value = itemObject.getInt("menuButtonOpacity");
						appModel.setTemplateMenuButtonOpacity(int_value);
					}
					
					
					// The "modules" array is optional; with no array, or an empty one, the module
					// list keeps whatever it held.
					if (jObject.has("modules")==true) {
						JSONArray itemsArray = jObject.getJSONArray("modules");
						for (int i=0; i<itemsArray.length();i++) {
							// Each array element gets its own Module, and only the keys it carries
							// are set on it.
							Module module = new Module();
							itemObject = itemsArray.getJSONObject(i);
							if (itemObject.has("id")) {
								int id = itemObject.getInt("id");
								module.setId(id);
							}
							if (itemObject.has("name")) {
								String value = itemObject.getString("name");
								module.setName(value);
							}
							if (itemObject.has("type")) {
								String value = itemObject.getString("type");
								module.setType(value);
							}
							if (itemObject.has("imageHost")) {
								String value = itemObject.getString("imageHost");
								module.setImageHost(value);
							}
							if (itemObject.has("icon")) {
								String value = itemObject.getString("icon");
								
								module.setIcon(value);
							}	
							if (itemObject.has("nextMobileWebUrl")) {
								String value = itemObject.getString("nextMobileWebUrl");
								module.setNextMobileWebUrl(value);
							}
							if (itemObject.has("nextViewType")) {
								String value = itemObject.getString("nextViewType");
								module.setNextViewType(value);
							}
							if (itemObject.has("dataUrl")) {
								String value = itemObject.getString("dataUrl");
								module.setDataUrl(value);
							}
							
							
							// Modules are appended, not replaced, so parsing twice into the same
							// appModel leaves both sets of modules in its list.
							appModel.getModules().add(module);
						}
					}
				} else {
					// Only a status other than "ok" sets the flag false; an ok response leaves the
					// status as appModel already had it.
					appModel.setStatus(false);
				}
			} catch (JSONException e) {
				Log.e("JSON", "Error:" + e.getMessage());
				e.printStackTrace();
			}
	}
	
	/**
	 * Builds a new DataModel that carries only a status: true when "status" is "ok", otherwise the
	 * model's default, which is also what a parse error yields.
	 */
	public DataModel parseDataModel(String result) {
		DataModel dataModel=new  DataModel();
		try {
			jObject = new JSONObject(result);
			String status=jObject.getString("status");
			if(status.equals("ok")) {		
				dataModel.setStatus(true);
				return dataModel;
			}
		}
		catch(JSONException e) {
			Log.e("JSON", "Error:" + e.getMessage());
			e.printStackTrace();
		}
		return dataModel;
	}
	
	/**
	 * Whether the coupon may still be used: true when the server reports the token unknown
	 * ("tokenExist" false). Returns false when "tokenExist" is absent or the response cannot be parsed.
	 */
	public boolean parseCheckToken(String result) {
		try {
			boolean tokenExist=false;		
			jObject = new JSONObject(result);
			if(jObject.has("tokenExist")) {
				boolean success = jObject.getBoolean("tokenExist");
				if(success==true) {
					tokenExist=false;
				} else {
					tokenExist=true;
				}
			}
			return tokenExist;
		}
		catch(JSONException e) {
			Log.e("JSON", "Error:" + e.getMessage());
			e.printStackTrace();
		}
			return false;
	}
	
	/**
	 * Returns true only when "success" is present and true; a false value, a missing key or an
	 * unparsable response all give false.
	 */
	public boolean parsePostToken(String result) {
		try {
			boolean tokenAvailble=false;		
			jObject = new JSONObject(result);
			if(jObject.has("success")) {
				boolean success = jObject.getBoolean("success");
				if(success==true) {
					tokenAvailble=true;
				} else {
					tokenAvailble=false;
				}
			}
			return tokenAvailble;
		}
		catch(JSONException e) {
			Log.e("JSON", "Error:" + e.getMessage());
			e.printStackTrace();
		}
			return false;
	}
	
	
	/**
	 * Fills one item from a flat response whose fields sit at the top level beside "status". It
	 * returns true for an ok status and false for any other status or a parse error.
	 */
	public boolean parseSpecilizedItem(String result, SpecializedItem locationItem) {
		try {
			boolean parsed = true;
			jObject = new JSONObject(result);
			String status= jObject.getString("status");
			if (status.equals("ok")) {
					// Core fields go through setters, while contact, text and position values go
					// into the item's keyed store through putString, putFloat and putBoolean under
					// the names used here.
					if (jObject.has("id")) {
						int id = jObject.getInt("id");
						locationItem.setId(id);
					}
					if (jObject.has("name")) {
						String value = jObject.getString("name");
						locationItem.setName(value);
					}
					if (jObject.has("title")) {
						String value = jObject.getString("title");
						locationItem.setTitle(value);
					}
					if (jObject.has("imageFilename")) {
						String value = jObject.getString("imageFilename");
						// As with the app images, a JSON null or a "null" string becomes a Java
						// null filename.
						if (value.equals("null") == true)
							value = null;
						locationItem.setImageFilename(value);
					}
					if (jObject.has("address")) {
						String value = jObject.getString("address");
						locationItem.putString("address", value);
					}
					if (jObject.has("email")) {
						String value = jObject.getString("email");
						locationItem.putString("email", value);
					}
					if (jObject.has("phone")) {
						String value = jObject.getString("phone");
						locationItem.putString("phone", value);
					}
					if (jObject.has("website")) {
						String value = jObject.getString("website");
						locationItem.putString("website", value);
					}
					if (jObject.has("imageHost")) {
						String value = jObject.getString("imageHost");
						locationItem.setImageHost(value);
					}
					if (jObject.has("imageDirectoryPath")) {
						String value = jObject.getString("imageDirectoryPath");
						locationItem.setImageDirectoryPath(value);
					}
					if (jObject.has("backgroundImageFilename")) {
						String value = jObject.getString("backgroundImageFilename");
						if (value.equals("null") == true)
							value = null;						
						locationItem.setBackgroundFilename(value);
						}
					if (jObject.has("description")) {
						String value = jObject.getString("description");
						locationItem.putString("description", value);
					}
					if (jObject.has("longitude")) {
						// Coordinates are read as strings and then parsed, so a JSON number 12.5
						// and a string "12.5" both store 12.5f; text that is not a number throws
						// NumberFormatException, which this catch block does not handle and which
						// reaches the caller.
						locationItem.putFloat("longitude", Float.parseFloat(jObject.getString("longitude")));
					}
					if (jObject.has("latitude")) {
						locationItem.putFloat("latitude", Float.parseFloat(jObject.getString("latitude")));
					}
					if (jObject.has("url")) {
						String value = jObject.getString("url");
						// The server's "url" is stored under the upper-case key "URL"; readers
						// must use that key.
						locationItem.putString("URL", value);
					}
					if (jObject.has("openExternal")) {
						// getBoolean throws a JSONException for a value it cannot read as a
						// boolean, which ends the parse and returns false after the earlier fields
						// have already been set.
						locationItem.putBoolean("openExternal", jObject.getBoolean("openExternal"));
					}
					if (jObject.has("startDatetime")) {
						String value = jObject.getString("startDatetime");
						locationItem.putString("startDatetime", value);
					}
					if (jObject.has("endDatetime")) {
						String value = jObject.getString("endDatetime");
						locationItem.putString("endDatetime", value);
					}
				return parsed;
			}
			else {
				return false;
			}
		}
		catch(JSONException e) {
			Log.e("JSON", "Error:" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Fills the caller's list with header values and a gallery item per element of "items", each
	 * with its images. It returns true for an ok status even when "items" is absent.
	 */
	public boolean parseGalleryItemList(String result,GalleryItemList galleryItemList) {
		try {
			jObject = new JSONObject(result);
			String status = jObject.getString("status");
			String name;
			if (status.equals("ok")) {
				if(jObject.has("totalItems")) {
					int totalItems = jObject.getInt("totalItems");
					galleryItemList.setTotalItems(totalItems);
				}
				if(jObject.has("name")) {
					name = jObject.getString("name");
					galleryItemList.setName(name);
				}
				if(jObject.has("type")) {
					name = jObject.getString("type");
					galleryItemList.setType(name);


				}
				if(jObject.has("backgroundFilename")) {
					String value = jObject.getString("backgroundFilename");
					if (value.equals("null") == true)
						value = null;						
					// A null or "null" background filename is stored as Java null, matching the
					// other image filenames.
					galleryItemList.setBackgroundFilename(value);
				}
				
				if(jObject.has("backgroundDirectoryPath")) {
					String value = jObject.getString("backgroundDirectoryPath");
					galleryItemList.setBackgroundDirectoryPath(value);
				}
				if(jObject.has("imageHost")) {
					String value = jObject.getString("imageHost");
					galleryItemList.setImageHost(value);
				}
				// Items are appended to the list's existing items, so a list reused for a later
				// page keeps the earlier entries ahead of the new ones.
				if(jObject.has("items")==true) {
					JSONArray itemsArray = jObject.getJSONArray("items");
				for (int i = 0; i < itemsArray.length(); i++) {
					GalleryItem galleryItem = new GalleryItem();
					JSONObject itemObject = itemsArray.getJSONObject(i);
						if (itemObject.has("id")) {
							int id = itemObject.getInt("id");
							galleryItem.setId(id);
						}
						if (itemObject.has("name")) {
							String value = itemObject.getString("name");
							galleryItem.setName(value);
						}
						if (itemObject.has("nextMobileWebUrl")) {
							String value = itemObject.getString("nextMobileWebUrl");
							galleryItem.setNextMobileWebUrl(value);
						}
						if (itemObject.has("nextViewType")) {
							String value = itemObject.getString("nextViewType");
							galleryItem.setNextViewType(value);
						}

						if (itemObject.has("imageHost")) {
							String value = itemObject.getString("imageHost");
							galleryItem.setImageHost(value);
						}
						
						if (itemObject.has("nextViewType")) {
							String value = itemObject.getString("nextViewType");
							galleryItem.setNextViewType(value);
						}
						if (itemObject.has("imageDirectoryPath")) {
							String value = itemObject.getString("imageDirectoryPath");
							galleryItem.setImageDirectoryPath(value);
						}						
						// Each gallery item's "images" array is optional; every element becomes an
						// Image with whatever of "filename" and "url" it carries, in array order.
						if (itemObject.has("images")==true) {
							JSONArray imagesArray = itemObject.getJSONArray("images");
						for (int j = 0; j < imagesArray.length(); j++) {
							Image image = new Image();
							JSONObject imageObject = imagesArray.getJSONObject(j);
								if (imageObject.has("filename")) {
									String value = imageObject.getString("filename");
									image.setFilename(value);
								}
								if (imageObject.has("url")) {
									String value = imageObject.getString("url");
									image.setUrl(value);
								}

								galleryItem.getImages().add(image);
							}
						 }
						galleryItemList.getItems().add(galleryItem);
						}
					}				
				// Success here means only that the status was ok; the item count comes from
				// "totalItems" and is not checked against the array length.
				return true;
			}
			else {
				return false;
			}
		}
		catch(JSONException e) {
			Log.e("JSON", "Error:" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads a module's list page: header values go onto the module and each element of "items"
	 * becomes a SpecializedItem appended to the module's download items.
	 */
	public void parseListItems(String result, Module module) {

		try {
			jObject = new JSONObject(result);
			String status = jObject.getString("status");
			if (status.equals("ok")) {
				if(jObject.has("totalItems")) {
					int totalItems = jObject.getInt("totalItems");
					module.setTotalItems(totalItems);
				}
				
				if(jObject.has("backgroundFilename")) {
					String value = jObject.getString("backgroundFilename");
					if (value.equals("null") == true)
						value = null;						
					module.setBackgroundFilename(value);
				}
				
				if(jObject.has("backgroundDirectoryPath")) {
					String value = jObject.getString("backgroundDirectoryPath");
					module.setBackgroundDirectoryPath(value);
				}
				
					if(jObject.has("imageHost")) {
						String value = jObject.getString("imageHost");
						module.setImageHost(value);
					}
				
				if(jObject.has("items")==true) {
					JSONArray itemsArray = jObject.getJSONArray("items");
				for (int i = 0; i < itemsArray.length(); i++) {
					SpecializedItem item = new SpecializedItem();
					JSONObject itemObject = itemsArray.getJSONObject(i);
						if (itemObject.has("id")) {
							int id = itemObject.getInt("id");
							item.setId(id);
						}
						if (itemObject.has("title")) {
							String value = itemObject.getString("title");
							item.setTitle(value);
						}
						if (itemObject.has("nextMobileWebUrl")) {
							String value = itemObject.getString("nextMobileWebUrl");
							item.setNextMobileWebUrl(value);
						}
						// The server key "thumbnail_medium" is stored under "thumbnailMedium", so
						// readers must use the renamed key.
						if (itemObject.has("thumbnail_medium")) {
							String value = itemObject.getString("thumbnail_medium");
							item.putString("thumbnailMedium", value);
						}
						if (itemObject.has("icon")) {
							String value = itemObject.getString("icon");
							item.putString("icon", value);
						}
						
						if (itemObject.has("backgroundDirectoryPath")) {
							String value = itemObject.getString("backgroundDirectoryPath");
							item.putString("backgroundDirectoryPath", value);
						}
						
						// isSquare and openExternal are stored as booleans; a value getBoolean
						// cannot read throws and ends the loop, keeping the items already added.
						if (itemObject.has("isSquare")) {
							item.putBoolean("isSquare", itemObject.getBoolean("isSquare"));
						}
						if (itemObject.has("openExternal")) {
							item.putBoolean("openExternal", itemObject.getBoolean("openExternal"));
						}
						
						
						// Like the modules list, the download list is appended to, not cleared,
						// before parsing.
						module.getDownloadItems().add(item);
						}
					}	
			}
			else {
				// A non-ok status marks the module failed; a JSONException, by contrast, is only
				// logged and leaves the status unchanged.
				module.setStatus(false);
			}
		}
		catch(JSONException e) {
			Log.e("JSON", "Error:" + e.getMessage());
			e.printStackTrace();
		}
	}
	  /**
	   * Recursively turns any JSON object into a ParsedJSONItem keyed by the object's own keys,
	   * choosing the setter from each value's runtime type. It never throws JSONException: on a
	   * parse error it returns whatever was filled in before the failure, which for unparsable
	   * input is an empty item.
	   */
	  public static ParsedJSONItem parseJSON(String data){
		  ParsedJSONItem item=new ParsedJSONItem();
		  try {
			  JSONObject jObject = new JSONObject(data);

			  Iterator<?> keys = jObject.keys();

			  while(keys.hasNext() ) {
			      String key = (String)keys.next();
			      Object value=jObject.get(key);
			      // Keys holding JSON null are skipped, so the item has no entry for them at all.
			      if(jObject.isNull(key)) {
			    	  System.out.println("nuuulll "+key);
			      } else {
			    	// The checks run in a fixed order: String, Integer, Boolean, object, Double,
			    	// then any other Number. A number too large for an int, for example a Long,
			    	// falls to the last numeric branch and is stored as a double, so 3000000000
			    	// becomes 3.0E9.
			    	if ( value instanceof String ) {
			    		item.setString(key, (String)value);
			    	} else if ( value instanceof Integer ) {
			    		item.setInteger(key, (Integer)value);
		        	} else if ( value instanceof Boolean ) {
			    		item.setBoolean(key, (Boolean)value);		        		
		        	} else if ( value instanceof JSONObject ) {
		        		System.out.println("OOO " + ((JSONObject) value).toString());
		        		// A nested object is serialised back to text and parsed again by this same
		        		// method, so nesting depth sets the depth of recursion.
		        		item.setObject(key, parseJSON(((JSONObject) value).toString()));		        		
		        	} else if ( value instanceof Double ) {
		        		item.setDouble(key, (Double)value);		        		
		        	} else if ( value instanceof Number ) {
		        		item.setDouble(key, ((Number)value).doubleValue());		        		
		        	} else if ( value instanceof JSONArray) {
		        		JSONArray jArray=(JSONArray)value;
		        		List <ParsedJSONItem> items = new ArrayList<ParsedJSONItem>();
		        		int length = jArray.length();
		        		// Array elements are split by kind: objects become parsed items in a list,
		        		// and every other element, including strings, numbers and nested arrays,
		        		// is added to a nested item under the same key. For example,
		        		// {"a":[{"x":1},2]} gives an item list under "a" holding one item with
		        		// x=1, and also an object under "a" holding the value 2.
		        		for (int p = 0 ; p < length ; p++) {
		        			if(jArray.get(p) instanceof JSONObject ) {
		        				items.add(parseJSON(jArray.get(p).toString()));
		        			} else {
		        				// plain values are collected in a nested item under the same key
		        				if(item.getObject(key) == null) {
		        					item.setObject(key, new ParsedJSONItem());
		        				}
		        				
		        				item.getObject(key).addValue(jArray.get(p));
		        			}
		        		}
		        		// The item list is stored only when at least one element was an object, so
		        		// an empty array leaves no entry under its key.
		        		if(items.size() > 0) {
		        			item.setItemList(key, items);
		        		}
		        	} else {
		        		// Any other value type is only printed and not stored.
		        		System.out.println("JSONParser else"+String.valueOf(value.getClass()));
		        	}
			      }

			    }
			    		    	     
			    	    	
		  }
		  catch(JSONException e) {
			  Log.e("JSON", "Error:" + e.getMessage());
			  e.printStackTrace();
		  }
		return item;
	  }
	  /**
	   * Fills the caller's list with header values and one SpecializedItem per element of "items".
	   * This format carries the most optional fields, spread over setters and the item's keyed
	   * store. It returns true for an ok status, false otherwise or on a parse error.
	   */
	  public boolean parseSpecializedItemList(String result, SpecializedItemList specializedItemList) {
			try {
				jObject = new JSONObject(result);
				String status = jObject.getString("status");
				String name;
				
				if (status.equals("ok")) {
					if(jObject.has("totalItems")) {
						int totalItems = jObject.getInt("totalItems");
						specializedItemList.setTotalItems(totalItems);
					}
					if(jObject.has("type")) {
						specializedItemList.setType(jObject.getString("type"));
					}
					
					
					if(jObject.has("name")) {
						name = jObject.getString("name");
						specializedItemList.setName(name);
					}
					if(jObject.has("title")) {
						name = jObject.getString("title");
						specializedItemList.setTitle(name);

					}
					if(jObject.has("backgroundFilename")) {
						String value = jObject.getString("backgroundFilename");
						if (value.equals("null") == true)
							value = null;						
						specializedItemList.setBackgroundFilename(value);
					}
					
					if(jObject.has("backgroundDirectoryPath")) {
						String value = jObject.getString("backgroundDirectoryPath");
						specializedItemList.setBackgroundDirectoryPath(value);
					}
					if(jObject.has("imageHost")) {
						String value = jObject.getString("imageHost");
						specializedItemList.setImageHost(value);
					}
					if(jObject.has("items")==true) {
						JSONArray itemsArray = jObject.getJSONArray("items");
					for (int i = 0; i < itemsArray.length(); i++) {
						SpecializedItem specializedItem = new SpecializedItem();
						JSONObject itemObject = itemsArray.getJSONObject(i);

							// Each item's own "type" is stored separately from the list-level
							// "type" read above.
							if (itemObject.has("type")) {
								specializedItem.setType(itemObject.getString("type"));
							}
							if (itemObject.has("id")) {
								int id = itemObject.getInt("id");
								specializedItem.setId(id);
							}
							if (itemObject.has("title")) {
								String value = itemObject.getString("title");
								specializedItem.setTitle(value);
							}
							if (itemObject.has("strippedContent")) {
								String value = itemObject.getString("strippedContent");
								specializedItem.putString("strippedContent",value);
							}
							if (itemObject.has("nextMobileWebUrl")) {
								String value = itemObject.getString("nextMobileWebUrl");
								specializedItem.setNextMobileWebUrl(value);
							}
							if (itemObject.has("nextViewType")) {
								String value = itemObject.getString("nextViewType");
								specializedItem.setNextViewType(value);
							}
							if (itemObject.has("dataUrl")) {
								String value = itemObject.getString("dataUrl");
								specializedItem.setDataUrl(value);
							}
							if (itemObject.has("imageHost")) {
								String value = itemObject.getString("imageHost");
								specializedItem.setImageHost(value);
							}
							if (itemObject.has("imageDirectoryPath")) {
								String value = itemObject.getString("imageDirectoryPath");
								specializedItem.setImageDirectoryPath(value);
							}
							if (itemObject.has("imageFilename")) {
								String value = itemObject.getString("imageFilename");
								if (value.equals("null") == true)
									value = null;						
								specializedItem.setImageFilename(value);
							}
							if (itemObject.has("backgroundImageFilename")) {
								String value = itemObject.getString("backgroundImageFilename");
								if (value.equals("null") == true)
									value = null;						
								specializedItem.setBackgroundFilename(value);
							}
						

							

							if (itemObject.has("year")) {
								String value = itemObject.getString("year");
								specializedItem.putString("year",value);
							}
							if (itemObject.has("month")) {
								String value = itemObject.getString("month");
								specializedItem.putString("month",value);
							}
							if (itemObject.has("date")) {
								String value = itemObject.getString("date");
								specializedItem.putString("date",value);
							}
							if (itemObject.has("address")) {
								String value = itemObject.getString("address");
								specializedItem.putString("address",value);
							}
							if (itemObject.has("startDatetime")) {
								String value = itemObject.getString("startDatetime");
								specializedItem.putString("startDatetime",value);
							}
							if (itemObject.has("endDatetime")) {
								String value = itemObject.getString("endDatetime");
								specializedItem.putString("endDatetime",value);
							}
							if (itemObject.has("username")) {
								String value = itemObject.getString("username");
								specializedItem.putString("username",value);
							}
							if (itemObject.has("userid")) {
								String value = itemObject.getString("userid");
								specializedItem.putString("userid",value);
							}
							if (itemObject.has("longitude")) {
								String value = itemObject.getString("longitude");
								// Unlike the single-item parser, an empty coordinate string is
								// skipped here instead of being parsed; any other text that is not
								// a number still throws NumberFormatException past this catch
								// block.
								if(value!=null && value.length()>0 ) {
									specializedItem.putFloat("longitude", Float.parseFloat(value));
								}
							}
							if (itemObject.has("latitude")) {
								String value = itemObject.getString("latitude");
								if(value!=null && value.length()>0 ) {
									specializedItem.putFloat("latitude", Float.parseFloat(value));
								}
							}
							if (itemObject.has("url")) {
								String value = itemObject.getString("url");
								// As in parseSpecilizedItem, "url" is stored under "URL".
								specializedItem.putString("URL",value);
							}
							if (itemObject.has("openExternal")) {
								specializedItem.putBoolean("openExternal", itemObject.getBoolean("openExternal"));
							}
							if (itemObject.has("thumbnailUrl")) {
								String value = itemObject.getString("thumbnailUrl");
								specializedItem.putString("thumbnailUrl",value);
							}
							if (itemObject.has("textIdentifier")) {
								String value = itemObject.getString("textIdentifier");
								specializedItem.putString("textIdentifier",value);
							}
							// This block runs after the plain "thumbnailUrl" key, so a
							// "youtubeData.thumbnail.sqDefault" value replaces it; moving this
							// block earlier would reverse which thumbnail wins.
							if (itemObject.has("youtubeData")==true) {
								JSONObject youtubeData = itemObject.getJSONObject("youtubeData");
								if(youtubeData.has("thumbnail")) {
									// getJSONObject throws when "thumbnail" is not an object,
									// ending the parse with false while items already appended
									// stay in the list.
									JSONObject thumbnail = youtubeData.getJSONObject("thumbnail");
									if(thumbnail.has("sqDefault")) {
										String value = thumbnail.getString("sqDefault");
										specializedItem.putString("thumbnailUrl",value);
									}
								}
							}
							
							if (itemObject.has("name")) {
								String value = itemObject.getString("name");
								specializedItem.setName(value);
							}
							if (itemObject.has("email")) {
								String value = itemObject.getString("email");
								specializedItem.putString("email",value);
							}
							if (itemObject.has("phone")) {
								String value = itemObject.getString("phone");
								specializedItem.putString("phone",value);
							}
							if (itemObject.has("mobilePhone")) {
								String value = itemObject.getString("mobilePhone");
								specializedItem.putString("mobilePhone",value);
							}
							if (itemObject.has("profilePicture")) {
								String value = itemObject.getString("profilePicture");
								// A JSON null or a "null" string picture is stored in the keyed
								// store as a Java null, not as the text "null".
								if (value.equals("null") == true)
									value = null;						
								specializedItem.putString("profilePicture",value);
							}

							
							specializedItemList.getItems().add(specializedItem);
						}
					 }				
					// As with galleries, true reflects only the ok status; the items added are not
					// counted against "totalItems".
					return true;
				}
				else {
					
					return false;
				}
			}
			catch(JSONException e) {
				Log.e("JSON", "Error:" + e.getMessage());
				e.printStackTrace();
			}
			return false;
		}
	}
