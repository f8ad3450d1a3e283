/*
 * Holds the app-wide layout, color, image, store-link and module settings, and loads them from the
 * local items table. getApp derives a row id by hashing basePoint plus sln and reads the JSON text
 * stored in that row. It hands that text to JSONParser.parseAppModel together with this object,
 * which fills the fields through the setters. setTemplateType and setTemplateMenuButtonOpacity
 * convert their input rather than storing it as given, so the tile flags, grid size and opacity
 * depend on those calls.
 */
package com.quarerex.app.model;

import android.database.Cursor;
import android.util.Log;

import com.quarerex.app.connectivity.JSONParser;
import com.quarerex.app.database.DBAdapter;
import com.quarerex.nobile.Utils;

import java.util.ArrayList;

public class AppModel {

	private String name;
	private String templateType;
	/**
	 * Each setTemplateType call sets at most one of isTiles, isTablist and isSlide and clears
	 * none, so calling it twice with different types can leave two flags true.
	 */
	private boolean isTiles;
	private boolean isTablist;
	/**
	 * Set only by setTemplateType for tile layouts or directly by setTilesRows and setTilesCols; 0
	 * otherwise.
	 */
	private int tilesRows;
	private int tilesCols;
	private boolean status;


	
	private String imageHost;
	private String imageDirectoryPath;

	private String logoImageFilename;
	private String backgroundImageFilename;
	private String startupImageFilename;
	private String storeLinksWp;
	private String storeLinksAndroid;
	private String storeLinksIOS;
	
	// colors
	private String colorHeaderBackground;
	private String colorHeaderText;
	private String colorButtonBackground;
	private String colorListItemBackground1;
	private String colorListItemBackground2;
	private String colorListItemTitle;
	private String colorButtonText;
	private String colorListItemDescription;

	// menus
	private String font;
	private String templateMenuIconColor;
	private String templateMenuButtonColor;
	
	/**
	 * Stored on the 0 to 255 scale produced by the setter, not as the percentage it received.
	 */
	private int templateMenuButtonOpacity;

	// modules
	private boolean isSlide;
	/**
	 * Starts empty, so getModules returns a list and not null unless setModules is given null.
	 */
	private ArrayList<Module> modules = new ArrayList<Module>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageHost() {
		return imageHost;
	}

	public void setImageHost(String imageHost) {
		this.imageHost = imageHost;
	}

	public String getImageDirectoryPath() {
		return imageDirectoryPath;
	}

	public void setImageDirectoryPath(String imageDirectoryPath) {
		this.imageDirectoryPath = imageDirectoryPath;
	}

	public String getLogoImageFilename() {
		return logoImageFilename;
	}

	public void setLogoImageFilename(String logoImageFilename) {
		this.logoImageFilename = logoImageFilename;
	}

	public String getBackgroundImageFilename() {
		return backgroundImageFilename;
	}

	public void setBackgroundImageFilename(String backgroundImageFilename) {
		this.backgroundImageFilename = backgroundImageFilename;
	}

	public String getStartupImageFilename() {
		return startupImageFilename;
	}

	public void setStartupImageFilename(String startupImageFilename) {
		this.startupImageFilename = startupImageFilename;
	}
	
	

	public String getStoreLinksWp() {
		return storeLinksWp;
	}

	public void setStoreLinksWp(String storeLinksWp) {
		this.storeLinksWp = storeLinksWp;
	}

	public String getStoreLinksAndroid() {
		return storeLinksAndroid;
	}

	public void setStoreLinksAndroid(String storeLinksAndroid) {
		this.storeLinksAndroid = storeLinksAndroid;
	}

	public String getStoreLinksIOS() {
		return storeLinksIOS;
	}

	public void setStoreLinksIOS(String storeLinksIOS) {
		this.storeLinksIOS = storeLinksIOS;
	}

	public String getColorHeaderBackground() {
		return colorHeaderBackground;
	}

	public void setColorHeaderBackground(String colorHeaderBackground) {
		this.colorHeaderBackground = colorHeaderBackground;
	}

	public String getColorHeaderText() {
		return colorHeaderText;
	}

	public void setColorHeaderText(String colorHeaderText) {
		this.colorHeaderText = colorHeaderText;
	}

	public String getColorButtonBackground() {
		return colorButtonBackground;
	}

	public void setColorButtonBackground(String colorButtonBackground) {
		this.colorButtonBackground = colorButtonBackground;
	}

	public String getColorListItemBackground1() {
		return colorListItemBackground1;
	}

	public void setColorListItemBackground1(String colorListItemBackground1) {
		this.colorListItemBackground1 = colorListItemBackground1;
	}

	public String getColorListItemBackground2() {
		return colorListItemBackground2;
	}

	public void setColorListItemBackground2(String colorListItemBackground2) {
		this.colorListItemBackground2 = colorListItemBackground2;
	}

	public String getColorListItemTitle() {
		return colorListItemTitle;
	}

	public void setColorListItemTitle(String colorListItemTitle) {
		this.colorListItemTitle = colorListItemTitle;
	}

	public String getColorButtonText() {
		return colorButtonText;
	}

	public void setColorButtonText(String colorButtonText) {
		this.colorButtonText = colorButtonText;
	}

	public String getColorListItemDescription() {
		return colorListItemDescription;
	}

	public void setColorListItemDescription(String colorListItemDescription) {
		this.colorListItemDescription = colorListItemDescription;
	}

	public String getTemplateMenuIconColor() {
		return templateMenuIconColor;
	}

	public void setTemplateMenuIconColor(String templateMenuIconColor) {
		this.templateMenuIconColor = templateMenuIconColor;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
		// templateType must not be null, because equals is called on it after it has been stored.
		if (templateType.equals("Tablist")) {
			isTablist = true;
		} else if (templateType.equals("Slide")) {
			setSlide(true);
		} else {
			isTiles = true;
			// Any other value is read as a tile grid: the single character at index 4 gives the
			// column count and the one at index 6 gives the row count. For a seven-character value
			// whose fifth character is 3 and seventh is 4, tilesCols becomes 3 and tilesRows 4. A
			// shorter value throws StringIndexOutOfBoundsException, and a non-digit in those
			// places throws NumberFormatException.
			String cols = templateType.substring(4, 5);
			String rows = templateType.substring(6, 7);
			tilesRows = Integer.parseInt(rows);
			tilesCols = Integer.parseInt(cols);
		}
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}
	
	public int getTemplateMenuButtonOpacity(){
		return templateMenuButtonOpacity;
	}

	public void setTemplateMenuButtonOpacity(
			int templateMenuButtonOpacity) {
		// Converts a percentage to a 0 to 255 alpha using integer division: 100 gives 255, 50
		// gives 12750 / 100 = 127, and 0 gives 0. Inputs above 100 give results above 255.
		this.templateMenuButtonOpacity = (templateMenuButtonOpacity * 255)/100;
	}
	
	public String getTemplateMenuButtonColor(){
		return templateMenuButtonColor;
	}

	public void setTemplateMenuButtonColor(String templateMenuButtonColor) {
		this.templateMenuButtonColor = templateMenuButtonColor;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isTablist() {
		return isTablist;
	}

	public void setTablist(boolean isTablist) {
		this.isTablist = isTablist;
	}

	public int getTilesCols() {
		return tilesCols;
	}

	public void setTilesCols(int tilesCols) {
		this.tilesCols = tilesCols;
	}

	public int getTilesRows() {
		return tilesRows;
	}

	public void setTilesRows(int tilesRows) {
		this.tilesRows = tilesRows;
	}

	public boolean isTiles() {
		return isTiles;
	}

	public void setTiles(boolean isTiles) {
		this.isTiles = isTiles;
	}

	public boolean isSlide() {
		return isSlide;
	}

	public void setSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}

	public ArrayList<Module> getModules() {
		return modules;
	}

	public void setModules(ArrayList<Module> modules) {
		this.modules = modules;
	}

	/**
	 * Loads the settings stored locally under the id hashed from basePoint + sln and parses them
	 * into this object; when no row is found, the fields are left unchanged.
	 */
	public void getApp(String sln, DBAdapter dbAdapter, String basePoint)
			throws Exception {

		// This is the same hash that DataModel.setDataUrl applies to a URL, so a row saved for the
		// URL basePoint + sln is found here.
		String id = Utils.MD5(basePoint + sln);
		String whereClause = DataModel.ITEM_ID + " = " + "'" + id + "'";
		String limit = "1";
		String[] columns = null;
		// getRecord yields null if the query fails, which is handled below as not found.
		Cursor cursor = dbAdapter.getRecord(DataModel.DATA_MODEL_TABLE,
				whereClause, null, limit, columns);

		DataModel dataModel = new DataModel();
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(DataModel.ITEM_DATA);
			// Each row read replaces dataModel and marks it as found; with the limit of 1, the
			// loop runs at most once.
			while (cursor.moveToNext()) {
				Log.e("DB", "Loading new");
				dataModel = new DataModel();
				dataModel.setData(cursor.getString(columnIndex));
				dataModel.setStatus(true);

				Log.e("TAG", "Downloading data... : ");

			}
			Log.e("TAG", "something was there");
			cursor.close();
		} else {
			Log.e("TAG", "not found : ");
		}

		Log.e("TAG", "Total  3: " + dataModel.getData());
		// A fresh DataModel has status false, so the parser runs only when a row was read above.
		if (dataModel.isStatus()) {
			// parse json object
			JSONParser jsonParser = new JSONParser();
			// The parser writes into this instance, so its results are visible through the getters
			// once getApp returns.
			jsonParser.parseAppModel(dataModel.getData(), this);
		}

	}

}
