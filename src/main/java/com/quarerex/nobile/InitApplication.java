/*
 * Sets up process-wide state on the OpenRatioApp: the database adapter, the slugline, the init
 * flag and the shared ImageLoader configuration. init runs these steps in order and is called by
 * FragmentBase when the application reports it is not yet initialised.
 */
package com.quarerex.nobile;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quarerex.app.database.DBAdapter;

public class InitApplication {
	public InitApplication() {

	}

	public void init(OpenRatioApp openRatioApp, Context baseContext) {

		initDB(openRatioApp, baseContext);
		initVariables(openRatioApp, baseContext);
		openRatioApp.setInit(true);

		// Three loader threads; each image is kept at only one size in the memory cache, and disk
		// cache file names come from the MD5 of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				baseContext).threadPoolSize(3).threadPriority(3).memoryCacheSize(1500000) // 1.5
																												// Mb
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.enableLogging().build();
		ImageLoader.getInstance().init(config);
	}

	// initialize the database
	public void initDB(OpenRatioApp openRatioApp, Context baseContext) {
		// This guard means a repeated init keeps the existing adapter and does not delete the
		// database again.
		if (openRatioApp.getDbAdapter() == null) {
			openRatioApp.setDbAdapter(new DBAdapter(baseContext));
			CustomPreferenceManager preferences = new CustomPreferenceManager(baseContext);
			// Any stored version below DBAdapter.version (15), including the default of 1, deletes
			// the database. The stored version is then set to DBAdapter.version.
			if (DBAdapter.version > preferences.getDatabaseVersion()) {
				openRatioApp.getDbAdapter().deleteDatabase();
				preferences.setDatabaseVersion(DBAdapter.version);
			}
			openRatioApp.getDbAdapter().initDatabase();
		}
	}

	public void initVariables(OpenRatioApp openRatioApp, Context baseContext) {
		// Only fills a missing slugline; the stored preference may itself be null, which leaves
		// the slugline unset.
		if (openRatioApp.getSlugline() == null) {
			CustomPreferenceManager preferences = new CustomPreferenceManager(baseContext);
			openRatioApp.setSlugline(preferences.getSlugline());
		}
	}

}
