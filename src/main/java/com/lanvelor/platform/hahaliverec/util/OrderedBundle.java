/*
 * Keeps String values in a Bundle while a parallel list records keys in first-insertion order, so
 * entries can be read by position; put, remove, removeAt and clear update both.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 带顺序的Bundle
 * 
 * */
public class OrderedBundle {
	
	public OrderedBundle() {}
	
	private Bundle bundle;
	private List<String> keys;
	
	{
		bundle = new Bundle();
		keys = new ArrayList<String>();
	}
	
	public void put(String key, String value) {
		// Overwriting an existing key keeps its original position.
		if(keys.contains(key)) {
			bundle.putString(key, value);
		} else {
			keys.add(key);
			bundle.putString(key, value);
		}
	}
	
	public void remove(String key) {
		keys.remove(key);
		bundle.remove(key);
	}
	
	public void removeAt(int index) {
		String key = keys.get(index);
		bundle.remove(key);
		keys.remove(key);
	}
	
	public int indexOf(String key) {
		return keys.contains(key) ? keys.indexOf(key) : -1;
	}
	
	public String keyAt(int index) {
		// Out-of-range indexes give an empty string here, while getValueAt and removeAt throw from
		// ArrayList.get.
		return index < 0 || index >= keys.size() ? "" : keys.get(index);
	}
	
	public String getString(String key) {
		return bundle.getString(key);
	}
	
	public String getValueAt(int index) {
		String key = keys.get(index);
		return bundle.getString(key);
	}
	
	public int size() {
		return keys.size();
	}
	
	public void putAll(OrderedBundle bundle) {
		for(int i = 0; i < bundle.size(); i++) {
			// Copies in the source's order; keys already present keep their position and take the
			// new value.
			put(bundle.keyAt(i), bundle.getValueAt(i));
		}
	}
	
	public Bundle getBundle() {
		// The returned Bundle is the internal one; writing to it directly leaves keys unchanged.
		return bundle;
	}
	
	public void clear() {
		keys.clear();
		bundle.clear();
	}
	
	public static final int FLAG_NONE = 0;
	public static final int FLAG_FIRST = 1;
	public static final int FLAG_SECOND = 2;
}
