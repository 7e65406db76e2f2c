/*
 * Stand-in for the JSON reader inside the JPush Android SDK (its repackaged Gson,
 * com.google.gson.jpush): not served by any registry. Only what com/google/gson/jpush/b/b.java
 * uses, plus a constructor and c() (begin object) to drive it. A small lenient reader: it tells
 * the kind of the next token without taking it. Token codes: 0 none, 1 '{', 2 '}', 3 '[',
 * 4 ']', 8/9/10 single-quoted/double-quoted/unquoted value, 12/13/14 single-quoted/
 * double-quoted/unquoted name (after '{' or ','), 17 end of input.
 */
package com.google.gson.jpush.b;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

public class a {
	private final Reader in;
	/** The peeked token, 0 = none. */
	int i;
	/** The character looked at but not taken; -2 = none, -1 = end of input. */
	private int next = -2;
	private int line = 1;
	private int column;
	private boolean inObject;

	public a(Reader in) {
		this.in = in;
	}

	/** Takes the '{' that starts an object; names follow. */
	public void c() {
		int p = i == 0 ? peek() : i;
		if (p != 1) {
			throw new IllegalStateException("Expected BEGIN_OBJECT but was " + f() + " at line " + line + " column "
					+ u() + " path " + q());
		}
		next = -2;
		inObject = true;
		i = 0;
	}

	static int access$5000(a reader) {
		return reader.peek();
	}

	static int access$5700(a reader) {
		return reader.line;
	}

	/** The kind of the peeked token. */
	String f() {
		switch (i) {
		case 1:
			return "BEGIN_OBJECT";
		case 2:
			return "END_OBJECT";
		case 3:
			return "BEGIN_ARRAY";
		case 4:
			return "END_ARRAY";
		case 8:
		case 9:
			return "STRING";
		case 10:
			return "LITERAL";
		case 12:
		case 13:
		case 14:
			return "NAME";
		case 17:
			return "END_DOCUMENT";
		default:
			return "NONE";
		}
	}

	/** The column of the peeked token. */
	int u() {
		return column;
	}

	/** Where the reader is: "$" at the top, "$." inside the object before its first name. */
	String q() {
		return inObject ? "$." : "$";
	}

	/**
	 * Inside an object, single-quoted and unquoted names are always accepted here, and so are a
	 * '}' right after ',' and the end of input, where Gson's JsonReader rejects each of these
	 * unless lenient (the last two always).
	 */
	private int peek() {
		int ch = look();
		if (inObject) {
			if (ch == ',') {
				next = -2;
				ch = look();
			}
			if (ch == '"') {
				i = 13;
			} else if (ch == '\'') {
				i = 12;
			} else if (ch == '}') {
				i = 2;
			} else if (ch == -1) {
				i = 17;
			} else if (isLiteral(ch)) {
				i = 14;
			} else {
				// An IllegalStateException here, where Gson raises a MalformedJsonException, which
				// is an IOException.
				throw new IllegalStateException("Expected name at line " + line + " column " + column);
			}
		} else if (ch == '{') {
			i = 1;
		} else if (ch == '}') {
			i = 2;
		} else if (ch == '[') {
			i = 3;
		} else if (ch == ']') {
			i = 4;
		} else if (ch == '"') {
			i = 9;
		} else if (ch == '\'') {
			i = 8;
		} else if (ch == -1) {
			i = 17;
		} else {
			// true, false, null and numbers all get code 10 here, where Gson gives each of them
			// its own code.
			i = 10;
		}
		return i;
	}

	/** The next character that is not white space, without taking it. */
	private int look() {
		try {
			while (next == -2 || next == ' ' || next == '\t' || next == '\r' || next == '\n') {
				if (next == '\n') {
					line++;
					column = 0;
				}
				next = in.read();
				if (next != -1) {
					column++;
				}
			}
			return next;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static boolean isLiteral(int ch) {
		return ":,{}[]/\\;#=".indexOf(ch) < 0;
	}
}
