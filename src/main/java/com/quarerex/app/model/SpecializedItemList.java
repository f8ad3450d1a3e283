/*
 * Extends BaseItemList for SpecializedItem. getItem looks up the same "items" table row by hashed
 * id as SpecializedItem.getItem, but parses the stored JSON into this list.
 */
package com.quarerex.app.model;

import android.database.Cursor;
import android.util.Log;

import com.quarerex.app.connectivity.JSONParser;
import com.quarerex.app.database.DBAdapter;
import com.quarerex.nobile.Utils;

public class SpecializedItemList extends BaseItemList<SpecializedItem>{
	
	public boolean getItem(String _id,DBAdapter dbAdapter){

		String hash_id = Utils.MD5(_id);
		
		String where = "id = '" + hash_id + "'";
		String orderby = null;
		String limit = "1";
		
		Cursor retCursor = dbAdapter.getRecord("items", where, orderby, limit, null);
		
		DataModel dataModel = new DataModel();

		if (retCursor != null) {
			int data = retCursor.getColumnIndex("data");
			while (retCursor.moveToNext()) {
				dataModel = new DataModel();
				dataModel.setData(retCursor.getString(data));
				dataModel.setStatus(true);
			}
			retCursor.close();
		}else{
			Log.e("TAG", "not found : ");
		}
		
		if(dataModel.isStatus()){
			JSONParser jsonParser = new JSONParser();
			// Returns true only after a matching row was found and parsed into this list.
			jsonParser.parseSpecializedItemList(dataModel.getData(), this);
			return true;
		}else{
			return false;
		}	
	}
}
