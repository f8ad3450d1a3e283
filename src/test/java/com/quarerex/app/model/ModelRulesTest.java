/*
 * Checks model and parser rules with no screen involved: how the template type string picks layout
 * and grid, how saving one data URL twice keeps a single row, and which token replies let a coupon
 * be used.
 */
package com.quarerex.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.quarerex.app.connectivity.JSONParser;
import com.quarerex.app.database.DBAdapter;
import com.quarerex.nobile.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ModelRulesTest extends AppTestBase {

	@Test
	public void templateTypeChoosesLayoutAndGrid() {
		AppModel tiles = new AppModel();
		// Tile3x4 is read as 3 columns by 4 rows.
		tiles.setTemplateType("Tile3x4");
		assertTrue(tiles.isTiles());
		assertEquals(3, tiles.getTilesCols());
		assertEquals(4, tiles.getTilesRows());

		AppModel tabs = new AppModel();
		tabs.setTemplateType("Tablist");
		assertTrue(tabs.isTablist());
		assertFalse(tabs.isTiles());

		// 50 is read back as 127, half of 255 rounded down, so the setter and the getter use
		// different scales.
		tabs.setTemplateMenuButtonOpacity(50);
		assertEquals(127, tabs.getTemplateMenuButtonOpacity());
	}

	@Test
	public void savingTheSameUrlAgainUpdatesItsOneRow() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.initDatabase();
		DataModel page = new DataModel();
		page.setDataUrl("http://127.0.0.1/3/article.getList?moduleId=1&page=1");
		page.setData("{\"status\":\"ok\",\"items\":[{\"title\":\"Old\"}]}");
		// The first save inserts and returns true; saving the same URL again returns false, and
		// the row count and title below show that the one row was overwritten.
		assertTrue(page.saveItem(db));
		page.setData("{\"status\":\"ok\",\"items\":[{\"title\":\"New\"}]}");
		assertFalse(page.saveItem(db));

		Cursor rows = db.getRecord(DataModel.DATA_MODEL_TABLE, null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.close();
		SpecializedItemList stored = new SpecializedItemList();
		assertTrue(stored.getItem(page.getDataUrl(), db));
		assertEquals("New", stored.getItems().get(0).getTitle());
		// A URL that has no row gives false, not an exception.
		assertFalse(new SpecializedItemList().getItem("http://127.0.0.1/never-stored", db));
	}

	@Test
	public void couponMayBeUsedOnlyWhileItsTokenIsUnknown() {
		JSONParser parser = new JSONParser();
		assertTrue(parser.parseCheckToken("{\"tokenExist\":false}"));
		assertFalse(parser.parseCheckToken("{\"tokenExist\":true}"));
		// A reply without tokenExist counts as a known token, so the coupon may not be used.
		assertFalse(parser.parseCheckToken("{}"));
		assertTrue(parser.parsePostToken("{\"success\":true}"));
		// Text that is not JSON gives false instead of throwing.
		assertFalse(parser.parsePostToken("not json"));
	}
}
