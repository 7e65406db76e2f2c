/*
 * Stand-in for xUtils (com.lidroid.xutils): not served by the registry (asked for by name, absent).
 * A successful answer; result is the body text.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
