/*
 * Stand-in for the JSON reader inside the JPush Android SDK (its repackaged Gson,
 * com.google.gson.jpush): not served by any registry. The base of b.java: an action on a reader.
 */
package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.a;

public abstract class u {
	public abstract void a(a reader);
}
