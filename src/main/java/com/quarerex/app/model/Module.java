/*
 * Holds one module's own fields and two lists of SpecializedItem, and carries it all through an
 * Android Parcel. writeToParcel puts the module fields first, then the inherited BaseItem fields,
 * then each list. Each list is written as a count followed by every item's own parcel record. The
 * Parcel constructor reads the same sequence back, so the two methods must always change together.
 * toString builds a multi-line text dump of the same data.
 */
package com.quarerex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Module  extends BaseItem implements Parcelable {
	
	public static final String MODULE = "module";
	
	private String icon;
	private int totalItems;
	private String backgroundDirectoryPath;
	private boolean status;
	private boolean openExternal;
	/**
	 * Both constructors start these lists empty, but the setters accept null. writeToParcel turns
	 * a null list into a count of 0, so after a round trip it comes back as an empty list, not
	 * null.
	 */
	private ArrayList<SpecializedItem> items;
	private ArrayList<SpecializedItem> downloadItems;
	
	@Override
	public int describeContents() {
	    return 0;
	}
	
	@Override
	public String toString(){
		// Each list, when not null, is printed as its size followed by one line per entry, using
		// SpecializedItem.toString for the entry.
		String out = "";
		out += "icon: " + icon + "\n";
		out += "totalItems: " + totalItems + "\n";
		out += "backgroundDirectoryPath: " + backgroundDirectoryPath + "\n";
		out += "status: " + status + "\n";
		out += "openExternal: " + openExternal + "\n";
		if(items != null){
			out += "size" + items.size() + "\n";
			for(int i=0; i<items.size(); i++){
				out += "item " + i + " : " + items.get(i) + "\n";
			}
		}		
		if(downloadItems != null){
			out += "size" + downloadItems.size()+"\n";
			for(int i=0; i<downloadItems.size(); i++){
				out += "downloadItems " + i + " : " + downloadItems.get(i) + "\n";
			}
		}
		return out;		
	}
	
	/**
	 * Android uses this creator to rebuild a Module from a parcel. createFromParcel hands the
	 * parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Module> CREATOR = new Parcelable.Creator<Module>() {
        public Module createFromParcel(Parcel parcel) {
            return new Module(parcel);
        }
 
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };
    
    /**
     * Reads fields in exactly the order writeToParcel wrote them. If a read is added, removed or
     * moved on only one side, every later value is read from the wrong position.
     */
    public Module(Parcel parcel) {
        items = new ArrayList<SpecializedItem>();
        downloadItems = new ArrayList<SpecializedItem>();
        icon = parcel.readString();
        totalItems = parcel.readInt();
        backgroundDirectoryPath = parcel.readString();
        // The two flags travel as one boolean array. The array built here must have the same
        // length, 2, that writeToParcel wrote, or the read fails.
        boolean[] my_boolean_array = new boolean[2];
        parcel.readBooleanArray(my_boolean_array);
        status = my_boolean_array[0];
        openExternal = my_boolean_array[1];
        setId(parcel.readInt());
        setName(parcel.readString());
        setNextMobileWebUrl(parcel.readString());
        setNextViewType(parcel.readString());
        setDataUrl(parcel.readString());
        setImageHost(parcel.readString());
        setImageDirectoryPath(parcel.readString());
        setImageFilename(parcel.readString());
        setTitle(parcel.readString());
    	setType(parcel.readString());
    	setBackgroundFilename(parcel.readString());
    	
    	// The item count comes first and is followed by that many inline SpecializedItem records.
    	// For example, a count of 2 means two item blocks, and the downloadItems count comes right
    	// after them.
    	int itemCount = parcel.readInt();
        for (int i = 0; i < itemCount; i++) {
        	items.add(new SpecializedItem(parcel));
        }
        int downloadItemCount = parcel.readInt();
        for (int i = 0; i < downloadItemCount; i++) {
        	downloadItems.add(new SpecializedItem(parcel));
        }
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(icon);
		dest.writeInt(totalItems);
		dest.writeString(backgroundDirectoryPath);
		boolean[] my_boolean_array = new boolean[2];
        my_boolean_array[0] = status;
        my_boolean_array[1] = openExternal;
        dest.writeBooleanArray(my_boolean_array);
		// The inherited BaseItem fields follow the module's own fields, in the same order the
		// constructor calls the matching setters.
		dest.writeInt(getId());
    	dest.writeString(getName());
    	dest.writeString(getNextMobileWebUrl());
    	dest.writeString(getNextViewType());
    	dest.writeString(getDataUrl());
    	dest.writeString(getImageHost());
    	dest.writeString(getImageDirectoryPath());
    	dest.writeString(getImageFilename());
    	dest.writeString(getTitle());
    	dest.writeString(getType());
    	dest.writeString(getBackgroundFilename());
        // items are written without a class name, matching how the constructor reads them back
        if (items != null) {
        	// The size is written before the elements so the reader knows how many SpecializedItem
        	// records to read.
        	dest.writeInt(items.size());
	        for (int i = 0; i < items.size(); i++) {
	        	items.get(i).writeToParcel(dest, flags);
	        }
        }else{
        	dest.writeInt(0);
        }
        
        if (downloadItems != null) {
        	dest.writeInt(downloadItems.size());
	        for (int i = 0; i < downloadItems.size(); i++) {
	        	downloadItems.get(i).writeToParcel(dest, flags);
	        }
        }else{
        	dest.writeInt(0);
        } 
	}

	/**
	 * Starts with both lists empty, so the getters return a list rather than null until a setter
	 * replaces it.
	 */
	public Module() {
		items = new ArrayList<SpecializedItem>();
		setDownloadItems(new ArrayList<SpecializedItem>());
	}
	
	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}



	public int getTotalItems() {
		return totalItems;
	}



	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}



	public String getBackgroundDirectoryPath() {
		return backgroundDirectoryPath;
	}



	public void setBackgroundDirectoryPath(String backgroundDirectoryPath) {
		this.backgroundDirectoryPath = backgroundDirectoryPath;
	}



	public boolean isStatus() {
		return status;
	}



	public void setStatus(boolean status) {
		this.status = status;
	}



	/**
	 * Returns the field itself, not a copy, so changes made by the caller show up in this module
	 * and in its parcel output.
	 */
	public ArrayList<SpecializedItem> getItems() {
		return items;
	}



	public void setItems(ArrayList<SpecializedItem> items) {
		this.items = items;
	}

	public ArrayList<SpecializedItem> getDownloadItems() {
		return downloadItems;
	}

	public void setDownloadItems(ArrayList<SpecializedItem> downloadItems) {
		this.downloadItems = downloadItems;
	}

	public boolean isOpenExternal() {
		return openExternal;
	}

	public void setOpenExternal(boolean openExternal) {
		this.openExternal = openExternal;
	}

	
}
