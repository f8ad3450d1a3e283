/*
 * Wraps one SQLite database file, opened in app-private mode, and keeps its handle in a field that
 * every query method uses. open() or initDatabase() must therefore run before add, getRecord,
 * getCount or update. initDatabase opens the file and creates the items table if it is absent.
 * Callers then insert, look up and update rows through the methods that take a table name, which
 * catch SQLite errors and report them through their return value instead of throwing.
 */
package com.quarerex.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class DBAdapter {
	
	/**
	 * File name passed to both openOrCreateDatabase and deleteDatabase, so both act on the same
	 * file.
	 */
	private String DATABASE = "openration.db";
	public static final int version = 15;
	private String TAG = "DBAdapter";
	private Context context;
	private SQLiteDatabase db;
	

	
	 public DBAdapter(Context ctx) {
	        this.context = ctx;
	    }

	    public void checkVersion() {}

	    public boolean deleteDatabase() {
	        return context.deleteDatabase(DATABASE);
	    }
	    
	    
	    /**
	     * Returns null until open() has run.
	     */
	    public SQLiteDatabase getDB(){
	    	return db;
	    }

	    
	    public SQLiteDatabase open() {
	        Log.d(TAG, "opening db");
	        // openOrCreateDatabase creates the file on first use; each call replaces the stored
	        // handle with a new one.
	        db = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
	        return db;
	    }
	    
	    public void close(){
	        Log.d(TAG, "closing db");
	        if(db.isOpen())
	        	db.close();
	    }
	    
	    
	    public void createItemTable() {
	       
	        Log.d(TAG, "creating table");
	       
	    	// No column is a primary key or unique, so the table itself allows several rows with
	    	// one id; DataModel.saveItem checks for an existing row before inserting.
	    	db.execSQL(
	    		            "CREATE TABLE IF NOT EXISTS items (" +
	    		            		"id text , " +
	    		                    "parent_id text, " +
	    		                    " data_type text, " +
	    		                    " view_type text, " +
	    		                    " data_url text, " +
	    		                    " data text);");
	        
	       
	    }
	    
	    public boolean initDatabase() {
	    	boolean status=false;
	    	open();
	    	createItemTable();
	        Log.d(TAG, "in initDatabase");
	        return status;
	    }
	    
	    public int add(String table, ContentValues values) {
	        int status = -1;
	        try {
	            Log.d(TAG, "Adding Row");
	            // insert returns the new row id as a long, or -1 on failure; the cast to int keeps
	            // that -1, and a caught SQLiteException also leaves -1.
	            status = (int) db.insert(table, null, values);
	        } catch (SQLiteException sle) {
	            Log.e(TAG, "SQLite Exception while adding a row");
	        }
	        return status;
	    }
	    
	    public Cursor getRecord(String table, String whereClause,
	            String orderby, String limit, String[] columns) {
	    	
	    	Cursor c;
			try {
				 // The where clause goes in with no selection arguments, so callers must write the
				 // values into it, quoted, as DataModel and AppModel do with the id.
				 c = db.query(table, columns, whereClause, null, null, null,
	                        orderby, limit);
				if (c != null) {
					return c;
				} else {
					return null;
				}
				
				
			} catch (IndexOutOfBoundsException e) {
				Log.e(TAG, "Id Already deleted");
				  
			} catch (SQLiteException e) {
				Log.e(TAG, "Coundn't run the query: " + e.getLocalizedMessage());
			} catch (Exception ex) {
				Log.e(TAG, "General Exception: " + ex.getMessage());
			}
			
			// Reached only when the query threw; callers treat null as no row found.
			return null;
	       
	       
	    }
	    
	    public int getCount(String table) {
	        Cursor c =
	                db.rawQuery("SELECT COUNT(title) as count_x FROM " + table, null);
	        c.moveToFirst();
	        int count = c.getInt(c.getColumnIndex("count_x"));
	        Log.v("Database: ", "in initDatabase   " + c.moveToFirst()
	                + " count: " + c.getInt(c.getColumnIndex("count_x"))
	                + " : ::" + count + ": " + count);
	        c.close();
	        return count;
	    }
	    
	    
	    public boolean update(String table, ContentValues cValues,
	            String whereClause, String[] whereArgs) {
	        boolean status = false;
	        try {
	            // The number of affected rows is discarded, so true means only that no exception
	            // occurred, even when no row matched.
	            db.update(table, cValues, whereClause, whereArgs);
	            status = true;
	        } catch (SQLiteException sqle) {
	            Log.e(TAG, "SQLite Exception while updating a row");
	        }
	        return status;
	    }
	    
	    
}
