/*
 * Application object shared by every activity. Its static fields hold the facebookLogin switch,
 * the slugline and project settings, and endpoint URLs built from BASE_URL. Its instance fields
 * hold the init flag, current slugline, database adapter and AppModel, which startup code sets and
 * later screens read back through the getters. The static URLs are concatenated once, when the
 * class loads, so reassigning BASE_URL afterwards does not change them.
 */
package com.quarerex.nobile;

import android.app.Application;
import android.content.res.Configuration;

import com.quarerex.app.database.DBAdapter;
import com.quarerex.app.model.AppModel;

public class OpenRatioApp extends Application {
	
	//Switch between normal app and facebook login
	public static boolean facebookLogin = false; 
	
	
	
	/**
	 * System.getProperty returns the given default when "platform.url" is not set.
	 */
	public static String BASE_URL = System.getProperty("platform.url", "http://api.platform.example");
	

	public static String SLUGLINE = "YOUR_SLUGLINE";
	
	
	/**
	 * Ends in "slugline=", so callers append a slugline; MainActivity appends SLUGLINE.
	 */
	public static String BASE_URL_SE = BASE_URL + "/3/app.getProperty?slugline=";
	
	public static String URL_CHECK_TOKEN = BASE_URL + "/3/promotion.checkToken";
	
	public static String URL_POST_TOKEN = BASE_URL + "/3/promotion.postToken";
	public static String URL_POST_TOKEN_GCM = BASE_URL + "/3/app.postToken";
	
	
	/**
	 * Like BASE_URL_SE, this ends with an open "slugline=" parameter for the caller to complete.
	 */
	public static String BASE_URL_LOGIN = BASE_URL + "/3/user.login?slugline=";
	
	//Buy
	public static String SHOP_BUY_URL = BASE_URL + "/3/product.buy?itemId=";
	
	//Redeem coupon
	public static String COUPON_REDEEM_URL = BASE_URL + "/3/couponToken.redeem?itemId=";
	
	//Phone number from user
	public static String ENTER_PHONE_URL = BASE_URL + "/3/mobilab.getCoupon?itemId=10&phoneNumber=";

	//Invite friends
	public static String INVITE_URL = BASE_URL + "/3/facebookinvite.inviteFriendsRedirect?itemId=";

	//Save user preferences
	public static String SAVE_USER_URL = BASE_URL + "/3/user.saveProperties";

	//Get user preferences
	public static String GET_USER_URL = BASE_URL + "/3/user.getProperties";
	
	
	//Set sessionId
	public static String SESSION_ID = "";
	


	//Google Cloud Messaging Id
	public static String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

	/**
	 * Starts false and changes only through setInit; MainActivity runs InitApplication while it
	 * reads false.
	 */
	private boolean init;
	private String slugline;

	
	
	/**
	 * Set from outside through setDbAdapter; it stays null until then, and MainActivity passes it
	 * to AppModel and DataModel for loading and saving.
	 */
	private DBAdapter dbAdapter;

	private AppModel appModel;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	public void setInit(boolean init) {
		this.init = init;
	}

	public boolean isInit() {
		return init;
	}

	public AppModel getAppModel() {
		return appModel;
	}

	public void setAppModel(AppModel appModel) {
		this.appModel = appModel;
	}

	public void setDbAdapter(DBAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	public DBAdapter getDbAdapter() {
		return dbAdapter;
	}


	public String getSlugline() {
		return slugline;
	}

	public void setSlugline(String slugline) {
		this.slugline = slugline;
	}

	
	
	// The reseller id is not used; every reseller gets the same URL
	public String getBaseUrl (int resellerId) {
		return BASE_URL_SE;
	}

}
