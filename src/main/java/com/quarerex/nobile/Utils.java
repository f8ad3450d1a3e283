/*
 * Stateless static helpers; none keeps anything between calls, so they may be called from any
 * screen in any order.
 */
package com.quarerex.nobile;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Static helpers shared by the app: row ids, response bodies, sizes, URLs and tile labels.
 */
public class Utils {

	/**
	 * The 32 lowercase hex digits of the MD5 of the text's UTF-8 bytes; the id of every stored row.
	 */
	public static String MD5(String text) {
		try {
			// String.valueOf turns a null text into the word null, so a null input is hashed as
			// that word instead of failing.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x prints a byte unsigned with a leading zero: -1 gives ff and 10 gives 0a, so
				// the 16 digest bytes always make 32 digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The body as text, "" when there is none. An IOException goes to the caller.
	 */
	public static String getResponse(HttpEntity entity) throws IOException {
		if (entity == null)
			return "";
		// UTF-8 applies only when the entity declares no charset of its own.
		return EntityUtils.toString(entity, "UTF-8");
	}

	public static int dipToPixels(Context context, int dip) {
		// Rounds to the nearest pixel: at density 1.5, 15 dip is 22.5 and becomes 23 pixels.
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * A URL without a scheme gets "http://" in front.
	 */
	public static String fixUrl(String url) {
		if (url != null && !url.contains("://"))
			return "http://" + url;
		return url;
	}

	/**
	 * Up to 12 characters stay as they are; a longer name is cut to 11 followed by "…".
	 */
	public static String getTileTitle(String name) {
		if (name == null || name.length() <= 12)
			return name;
		// Opening hours has 13 characters, so it becomes Opening hou followed by the ellipsis, 12
		// in all.
		return name.substring(0, 11) + "\u2026";
	}
}
