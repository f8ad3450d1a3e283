/*
 * Represents one row of the local items table and moves it between the database, the network layer
 * and Android parcels. setDataUrl derives the row id by hashing the URL. saveItem uses
 * isDataModelExist to choose between inserting a full row and updating only its data column. The
 * Parcelable members copy the six string fields; status and dbAdapter are not written, so an
 * unparcelled copy has status false and no adapter.
 */
package com.quarerex.app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quarerex.app.database.DBAdapter;
import com.quarerex.nobile.Utils;

public class DataModel implements Parcelable {
	
	/**
	 * These names must match the table and columns created by DBAdapter.createItemTable.
	 */
	public static final String DATA_MODEL_TABLE= "items";
	public static final String ITEM_ID="id";
	public static final String ITEM_PARENT_ID="parent_id";
    public static final String ITEM_VIEW_TYPE="view_type";
    public static final String ITEM_DATA_TYPE="data_type";
    public static final String ITEM_DATA_URL="data_url";

    public static final String ITEM_DATA="data";
    

    private String id;
    private String parentId;
    private String viewType;
    private String dataType;
    private String dataUrl;
    private String data;
    private DBAdapter dbAdapter;
    private boolean status;

    
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
	public String getData(){
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public String getDataType(){
		return dataType;
	}
	
	public void setDataType(String data_type) {
		this.dataType = data_type;
	}
	
	public String getParentId(){
		return parentId;
	}
	
	public void setParentId(String parent_id) {
		this.parentId = parent_id;
	}
	
	/**
	 * Inserts when no row has this id; otherwise it overwrites only the stored data text, and the
	 * parent, view type and data type of the existing row keep their old values. Returns true only
	 * for an insert that yielded a positive row id, so a successful update also returns false.
	 */
	public boolean saveItem(DBAdapter dbAdapter){
	
		boolean status=false;
		// Built from id; if neither setId nor setDataUrl was called, id is null and the clause
		// compares against the text null.
		String whereClause = ITEM_ID + " = " + "'"  + id + "'";
	
	    Log.e("DB", "Saving data from the database for id: "+id);
	    if (isDataModelExist(dbAdapter)==false){
            ContentValues cValues = new ContentValues();
            cValues.put(ITEM_ID, id);
            cValues.put(ITEM_PARENT_ID, parentId);
            cValues.put(ITEM_VIEW_TYPE, viewType);
            cValues.put(ITEM_DATA_TYPE, dataType);
            cValues.put(ITEM_DATA, data);
            if (dbAdapter.add(DATA_MODEL_TABLE, cValues) > 0)
                status = true;
	    }else{
	    	ContentValues cValues = new ContentValues();
            cValues.put(ITEM_DATA, data);
            
            dbAdapter.update(DATA_MODEL_TABLE, cValues,whereClause, null);
	    }
	    
	    return status;
	    }    
	
	public boolean isDataModelExist(DBAdapter dbAdapter){
		boolean status=false;
		 String whereClause = ITEM_ID + " = " + "'" + id + "'";

	    String limit = "1";
	    Cursor cursor = null;

	    // Limit 1 because only presence matters; a null cursor means the query failed, and the row
	    // is then reported as not existing.
	    cursor = dbAdapter.getRecord(DATA_MODEL_TABLE, whereClause, null, limit, null);
	    // moveToFirst is true only when at least one row matched; the cursor is closed on both
	    // branches.
	    if (cursor != null) {
	    	// if exist return true
	        if (cursor.moveToFirst()) { 
	        	status = true;
	        	cursor.close();
	        }else{
	        	//other wise return false
	        	if (cursor != null) {
	                cursor.close();
	            }
	        }
	    }else{
        	//other wise return false
        	if (cursor != null) {
                cursor.close();
            }
        }
	    
		return status;

	}
	
	
	public DBAdapter getDbAdapter() {
		return dbAdapter;
	}

	public void setDbAdapter(DBAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}
	
	public String getViewType(){
		return viewType;
	}

	public void setViewType(String view_type) {
		this.viewType = view_type;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
    

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DataModel createFromParcel(Parcel in) {
            return new DataModel(in);
        }

        public DataModel[] newArray(int size) {
            return new DataModel[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order of these writes must match the reads in DataModel(Parcel); changing one
		// without the other shifts every later field.
		out.writeString(id);
		out.writeString(parentId);
		out.writeString(viewType);
		out.writeString(dataType);
		out.writeString(dataUrl);
		out.writeString(data);
		

		
	}
	
	public DataModel(Parcel in) {
		id=in.readString();
		parentId=in.readString();
		viewType=in.readString();
		dataType=in.readString();
		dataUrl=in.readString();
		data=in.readString();

	}

	public DataModel() {

	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
		// The id is the hash of the URL and replaces any earlier setId value, so the same URL
		// always maps to the same row.
		id=Utils.MD5(dataUrl);
	}

}
