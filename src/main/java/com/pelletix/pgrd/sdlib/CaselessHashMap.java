/*
 * Map whose String keys match regardless of case: each key is upper-cased before it reaches
 * dataMap, while keyMap keeps the key as last passed to put so keySet can return it. For example,
 * put("Name", 1) then put("NAME", 2) leaves size 1, get("name") returns 2, and keySet gives
 * {"NAME"}.
 */
package com.pelletix.pgrd.sdlib;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CaselessHashMap implements Map{
	
	/**
	 * Values keyed by the upper-cased key; size, values and entrySet read this map, so entrySet
	 * shows upper-cased keys.
	 */
	private HashMap dataMap = new HashMap();
	/**
	 * Upper-cased key mapped to the key as last written; only keySet reads it.
	 */
	private HashMap keyMap = new HashMap();
	
	public int size() {
		return dataMap.size();
	}
	
	public boolean     isEmpty() {
		return dataMap.isEmpty();
	}
	
	public boolean     containsKey(Object key) {
		if (key instanceof String) {
			String skey = (String) key;
			return dataMap.containsKey(skey.toUpperCase());
		}
		return false;
	}
	
	public boolean     containsValue(Object value) {
		return dataMap.containsValue(value);
	}
	
	public     Object      get(Object key) {
		if (key instanceof String) {
			String skey = (String) key;
			return dataMap.get(skey.toUpperCase());
		}
		return null;
	}


	public     Object      put(Object key, Object value) {
		// Lookups with a non-String key just miss, but storing one is refused.
		if (!(key instanceof String)) throw new IllegalArgumentException("Only String keys are supported");
		String skey = (String) key;
		keyMap.put(skey.toUpperCase(), key);
		return dataMap.put(skey.toUpperCase(), value);
	}


	public     Object      remove(Object key) {
		if (key instanceof String) {
			String skey = (String) key;
			keyMap.remove(skey.toUpperCase());
			return dataMap.remove(skey.toUpperCase());
		}
		return null;
	}


	public     void        putAll(Map map) {
		Iterator i = map.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next().toString();
			put(key, map.get(key));
		}
	}


	public     void        clear() {	
		keyMap.clear();
		dataMap.clear();
	}


	public     Set         keySet() {
		// A new set, so changing it does not change the map.
		return new HashSet(keyMap.values());
	}


	public     Collection  values() {
		return dataMap.values();
	}


	public     Set         entrySet() {
		return dataMap.entrySet();	
	}

}
