/*
 * Represents an item whose data lives in three typed extras maps, for strings, booleans and
 * floats, keyed by the name constants below. writeToParcel writes each map as a count followed by
 * key/value pairs, and the Parcel constructor reads them back in the same order. Module uses these
 * two methods to carry its lists inline. getItem fills this item from the local "items" table: it
 * looks up a hashed id, reads the stored "data" text, and passes it to
 * JSONParser.parseSpecilizedItem.
 */
package com.quarerex.app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quarerex.app.connectivity.JSONParser;
import com.quarerex.app.database.DBAdapter;
import com.quarerex.nobile.Utils;

import java.util.HashMap;
import java.util.Map;

public class SpecializedItem extends BaseItem implements Parcelable {
	
	//OPTIONALS
	public static final String URL = "URL";
	/**
	 * These constants are only conventional keys; the put and get methods accept any string.
	 */
	public static final String OPENEXTERNAL = "openExternal"; 
	public static final String THUMBNAILURL = "thumbnailUrl"; 
	public static final String THUMBNAILMEDIUM = "thumbnailMedium"; 
	public static final String BACKGROUNDDIRECTORYPATH = "backgroundDirectoryPath"; 
	public static final String ICON = "icon"; 
	public static final String DESCRIPTION = "description"; 
	public static final String STRIPPEDCONTENT = "strippedContent"; 
	public static final String TEXTIDENTIFIER = "textIdentifier"; 
	public static final String ISSQUARE = "isSquare"; 
	public static final String PROFILEPICTURE = "profilePicture"; 
	public static final String USERNAME = "username"; 
	public static final String USERID = "userid"; 
	public static final String DATE = "date"; 
	public static final String MONTH = "month"; 
	public static final String YEAR = "year"; 
	public static final String STARTDATETIME = "startDatetime"; 
	public static final String ENDDATETIME = "endDatetime"; 
	public static final String LATITUDE = "latitude"; 
	public static final String LONGITUDE = "longitude"; 
	public static final String ADDRESS = "address";
	public static final String PHONE = "phone";
	public static final String MOBILEPHONE = "mobilePhone";
	public static final String EMAIL = "email";
	public static final String WEBSITE = "website";
	
	/**
	 * The three maps are separate, so one key can hold a string, a boolean and a float at once.
	 * Each is written and counted on its own.
	 */
	private Map<String, String> extraStrings = new HashMap<String, String>();
	private Map<String, Boolean> extraBoolean = new HashMap<String, Boolean>();
	private Map<String, Float> extraFloat = new HashMap<String, Float>();


	
	public SpecializedItem(){
		
	}
	
	@Override
	public String toString(){
		String out = "";
		for (Map.Entry<String, String> e : extraStrings.entrySet()) {
			out += e.getKey() + " : " + e.getValue() + "\n";
		}
		for (Map.Entry<String, Boolean> e : extraBoolean.entrySet()) {
			out += e.getKey() + " : " + e.getValue() + "\n";
		}
		for (Map.Entry<String, Float> e : extraFloat.entrySet()) {
			out += e.getKey() + " : " + e.getValue() + "\n";
		}
		return out;
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

    public static final Parcelable.Creator<SpecializedItem> CREATOR = new Parcelable.Creator<SpecializedItem>() {
        public SpecializedItem createFromParcel(Parcel parcel) {
            return new SpecializedItem(parcel);
        }
 
        public SpecializedItem[] newArray(int size) {
            return new SpecializedItem[size];
        }
    };
    
    /**
     * Reads strings, then booleans, then floats, each as a count followed by that many pairs. This
     * must match writeToParcel exactly, because Module reads several items back to back from one
     * parcel.
     */
    public SpecializedItem(Parcel parcel) {
    	int stringCount = parcel.readInt();
		for(int i=0;i<stringCount ;i++){
			String key = parcel.readString();
			String value = parcel.readString();
			extraStrings.put(key, value);
		}
		
		int booleanCount = parcel.readInt();
		for(int i=0;i<booleanCount ;i++){
			String key = parcel.readString();
			byte b = parcel.readByte();
			// Only a byte of exactly 1 becomes true, and any other byte becomes false.
			boolean value =  (b==1);
			extraBoolean.put(key, value);
		}
		
		int floatCount = parcel.readInt();
		for(int i=0;i<floatCount ;i++){
			String key = parcel.readString();
			float value = parcel.readFloat();
			extraFloat.put(key, value);
		}
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// strings, booleans (as bytes) and floats, each as a count followed by key/value pairs
			dest.writeInt(extraStrings.size());
			for (Map.Entry<String, String> e : extraStrings.entrySet()) {
				dest.writeString(e.getKey());
				dest.writeString(e.getValue());
			}			
			dest.writeInt(extraBoolean.size());
			for (Map.Entry<String, Boolean> e : extraBoolean.entrySet()) {
				dest.writeString(e.getKey());
				// A null Boolean is written as 0, so it comes back as false, not null.
				if(e.getValue()!=null && e.getValue()){
					dest.writeByte((byte)1);
				}else{
					dest.writeByte((byte)0);
				}
			}	
			dest.writeInt(extraFloat.size());
			for (Map.Entry<String, Float> e : extraFloat.entrySet()) {
				dest.writeString(e.getKey());
				dest.writeFloat(e.getValue());
			}
		
	}
	
	// String extras
	public void putString(String key, String value) {
		extraStrings.put(key, value);
	}

	public String getString(String key) {
		return extraStrings.get(key);
	}

	// Boolean extras
	public void putBoolean(String key, Boolean value) {
		extraBoolean.put(key, value);
	}

	public Boolean getBoolean(String key) {
		return extraBoolean.get(key);
	}
	
	// Float extras
	public void putFloat(String key, Float value) {
		extraFloat.put(key, value);
	}

	public Float getFloat(String key) {
		return extraFloat.get(key);
	}
	
	/**
	 * Hashes _id with Utils.MD5 and asks for at most one row whose id equals the hash. It returns
	 * true after parsing that row's "data" text into this item. It returns false when the cursor
	 * is null or no row matches.
	 */
	public boolean getItem(String _id,DBAdapter dbAdapter){

		String hash_id = Utils.MD5(_id);
		
		String where = "id = '" + hash_id + "'";
		String orderby = null;
		String limit = "1";
		
		Cursor retCursor = dbAdapter.getRecord("items", where, orderby, limit, null);
		
		DataModel dataModel = new DataModel();

		if (retCursor != null) {
			int data = retCursor.getColumnIndex("data");
			// The loop keeps the last row it sees. With a limit of "1", that is the only row, and
			// reading it is what sets status to true.
			while (retCursor.moveToNext()) {
				dataModel = new DataModel();
				dataModel.setData(retCursor.getString(data));
				dataModel.setStatus(true);
			}
			// The cursor is closed once the rows are read, before any parsing starts.
			retCursor.close();
		}else{
			Log.e("TAG", "not found : ");
		}
		
		if(dataModel.isStatus()){
			JSONParser jsonParser = new JSONParser();
			// The parser writes into this object, so the extras are filled in place and not
			// returned.
			jsonParser.parseSpecilizedItem(dataModel.getData(), this);
			return true;
		}else{
			return false;
		}	
	}


	
	
}
