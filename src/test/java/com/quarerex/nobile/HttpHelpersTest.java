package com.quarerex.nobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quarerex.app.model.ParsedJSONItem;
import com.quarerex.app.utils.HttpHelper;

import java.net.ServerSocket;

import org.junit.Test;

public class HttpHelpersTest extends AppTestBase {

	@Test
	public void downloadItemParsesNestedObjectsAndLists() {
		ParsedJSONItem gallery = ActivityBase.downloadItem(platform.getBase() + "/3/gallery.getList?moduleId=15");
		assertEquals("ok", gallery.getString("status"));
		assertEquals(Integer.valueOf(2), gallery.getInteger("totalItems"));
		ParsedJSONItem album = gallery.getItemList("items").get(0);
		assertEquals("Album 1", album.getString("name"));
		assertEquals("album1-2.jpg", album.getItemList("images").get(1).getString("filename"));

		ParsedJSONItem coupon = HttpHelper.get(platform.getBase() + "/3/promotion.get?itemId=71", null);
		assertEquals(Integer.valueOf(71), coupon.getInteger("id"));
	}

	@Test
	public void unreachableServerGivesNull() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String nowhere = "http://127.0.0.1:" + closed.getLocalPort() + "/3/app.getProperty";
		assertNull(HttpHelper.get(nowhere, null));
		assertNull(ActivityBase.downloadItem(nowhere));
	}
}
