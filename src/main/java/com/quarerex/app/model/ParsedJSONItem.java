/*
 * Holds one parsed JSON object, with values split by type into separate maps keyed by name. It
 * also keeps nested objects, lists of nested items, and a list of unkeyed values. The maps are
 * independent, so the same key can hold a string in one map and a number in another. Each keyed
 * setter replaces any earlier value under its key and returns true.
 */
package com.quarerex.app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParsedJSONItem {
	
	protected Map<String, String> strings = new HashMap<String, String>();
	protected Map<String, Integer> integers = new HashMap<String, Integer>();
	protected Map<String, Double> doubles = new HashMap<String, Double>();
	protected Map<String, Boolean> booleans = new HashMap<String, Boolean>();
	protected Map<String, List<ParsedJSONItem>> items = new HashMap<String, List<ParsedJSONItem>>();
	protected Map<String, ParsedJSONItem> objects = new HashMap<String, ParsedJSONItem>();
	protected List<Object> values = new ArrayList<Object>();
	
	/**
	 * Prefers the double map and falls back to the integer map. For example, if "price" is stored
	 * as the double 2.5 and as the integer 3, this returns 2.5. If the key is in neither map, it
	 * returns null.
	 */
	public Number getNumber(String key) {
		if (doubles.get(key) != null) {
			return doubles.get(key);
		} else {
			return integers.get(key);
		}
	}
	
	public void setDouble(String key, double value) {
		doubles.put(key, value);
	}

	public boolean setItemList(String key, List<ParsedJSONItem> value) {
		items.put(key, value);
		return true;
	}
	
	/**
	 * Unkeyed values are appended here and kept in insertion order, with duplicates allowed.
	 */
	public void addValue(Object value) {
		values.add(value);
	}

	public List<ParsedJSONItem> getItemList(String key) {
		return items.get(key);
	}
	
	public List<Object> getValues() {
		return values;
	}

	public boolean setString(String key, String value) {
		strings.put(key, value);
		return true;
	}

	public String getString(String key) {
		return strings.get(key);
	}

	public boolean setInteger(String key, int value) {
		integers.put(key, value);
		return true;
	}

	public Integer getInteger(String key) {
		return integers.get(key);
	}

	public boolean setBoolean(String key, boolean value) {
		booleans.put(key, value);
		return true;
	}

	public boolean getBoolean(String key) {
		return booleans.get(key);
	}

	public boolean setObject(String key, ParsedJSONItem value) {
		objects.put(key, value);
		return true;
	}

	public ParsedJSONItem getObject(String key) {
		return objects.get(key);
	}

	/**
	 * Prints the strings, integers and booleans, then every item list entry recursively through
	 * each nested toString. The doubles, objects and values maps are not included.
	 */
	public String toString() {
		String out = "Strings: ";
		out += strings.toString() + "\n";
		out += "Integers: ";
		out += integers.toString() + "\n";
		out += "Booleans: ";
		out += booleans.toString();
		for (Map.Entry<String, List<ParsedJSONItem>> entry : items.entrySet()) {
			out += entry.getKey() + " : " + "\n";
			for (ParsedJSONItem item : entry.getValue()) {
				out += item.toString();
				out += "\n";
			}
		}
		return out;

	}

}
