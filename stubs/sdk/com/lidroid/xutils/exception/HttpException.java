/*
 * Stand-in for xUtils (com.lidroid.xutils): not served by the registry (asked for by name, absent).
 * Why a request failed: an error answer of the server, or no answer.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
