/*
 * Stand-in for the JSON reader inside the JPush Android SDK (its repackaged Gson,
 * com.google.gson.jpush): not served by any registry. A reader over an already parsed object (a
 * Map): it stands on the map's first entry; o() promotes that entry's name to a value, which the
 * next p() returns as a string.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.b.a;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

public class h extends a {
	private final Iterator<? extends Map.Entry<String, ?>> entries;
	private Map.Entry<String, ?> entry;
	private String promoted;

	public h(Map<String, ?> map) {
		// a tree reader reads no characters
		super(new StringReader(""));
		entries = map.entrySet().iterator();
		entry = entries.hasNext() ? entries.next() : null;
	}

	/** Makes the current entry's name the next value. */
	public void o() {
		if (entry == null) {
			throw new IllegalStateException("No name to promote");
		}
		promoted = entry.getKey();
	}

	/** The next value as a string. */
	public String p() {
		if (promoted == null) {
			throw new IllegalStateException("Expected a string");
		}
		String value = promoted;
		promoted = null;
		entry = entries.hasNext() ? entries.next() : null;
		return value;
	}
}
