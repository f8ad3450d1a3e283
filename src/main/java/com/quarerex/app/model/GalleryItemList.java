/*
 * Fills a gallery list from JSON cached in the local items table. getItem looks up the row whose
 * id is the hash of the data URL, the id DataModel.setDataUrl assigns, and passes its text to
 * JSONParser.parseGalleryItemList with this list as the target.
 */
package com.quarerex.app.model;

import android.database.Cursor;
import android.util.Log;

import com.quarerex.app.connectivity.JSONParser;
import com.quarerex.app.database.DBAdapter;
import com.quarerex.nobile.Utils;

public class GalleryItemList extends BaseItemList<GalleryItem> {
	
	
	/**
	 * Returns true only when a row was found and handed to the parser. false leaves the list
	 * untouched, for example when nothing is cached for that URL or the query failed.
	 */
	public boolean getItem(String dataUrl,DBAdapter dbAdapter){
		
		  boolean status=false;
		  String id = Utils.MD5(dataUrl);
		  String whereClause= DataModel.ITEM_ID + " = " + "'" + id + "'";
		  String limit = "1";
		  Cursor cursor = dbAdapter.getRecord(
				  DataModel.DATA_MODEL_TABLE, whereClause, null, limit,
	              null);
	      DataModel dataModel = new DataModel();
	      if (cursor != null) {
	          int columnIndex = cursor.getColumnIndex(DataModel.ITEM_DATA);
	          while (cursor.moveToNext()) {
	              dataModel = new DataModel();
	              dataModel.setData(cursor.getString(columnIndex));
	              dataModel.setStatus(true);
	          }
	          cursor.close();
	      } else {
	          Log.e("TAG", "not found : ");
	      }

	      if (dataModel.isStatus()) {
	          // parse json object
	          JSONParser jsonParser = new JSONParser();
	          jsonParser.parseGalleryItemList(dataModel.getData(), this);
	          status=true;
	      }

	      return status;
		
	}

}
