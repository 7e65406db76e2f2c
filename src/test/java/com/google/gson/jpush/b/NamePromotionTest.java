/*
 * Checks which value b.a leaves in the reader's field i for a double-quoted, a single-quoted and
 * an unquoted name, each read after c() has been called, and that an h built from a one-entry map
 * gives the name back through p() after b.a.
 */
package com.google.gson.jpush.b;

import static org.junit.Assert.*;

import com.google.gson.jpush.internal.a.h;

import java.io.StringReader;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 34: b promotes the name a reader stands on to a value token. */
@RunWith(RobolectricTestRunner.class)
public class NamePromotionTest {

	@Test
	public void namesOfEachKindBecomeValues() {
		assertEquals(9, promote("{\"k\":1}").i);
		assertEquals(8, promote("{'k':1}").i);
		assertEquals(10, promote("{k:1}").i);

		h tree = new h(Collections.singletonMap("k", 1));
		new b().a(tree);
		assertEquals("k", tree.p());
	}

	@Test(expected = IllegalStateException.class)
	public void otherTokenThrows() {
		// Unlike promote, no c() call comes first, and b.a is then expected to throw
		// IllegalStateException.
		new b().a(new a(new StringReader("{\"k\":1}")));
	}

	private static a promote(String json) {
		a reader = new a(new StringReader(json));
		reader.c();
		new b().a(reader);
		return reader;
	}
}
