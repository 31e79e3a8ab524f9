/*
 * Checks that two MyPair objects, from create or the constructor, are equal and hash alike when
 * both values are equal. They differ when either value differs, and a pair is not equal to a
 * non-pair.
 */
package com.solvirix.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MyPairTest {
	@Test
	public void equalWhenBothValuesAre() {
		MyPair<String, String> a = MyPair.create("1", "西陵峡");
		assertEquals(a, new MyPair<String, String>("1", "西陵峡"));
		assertEquals(a.hashCode(), new MyPair<String, String>("1", "西陵峡").hashCode());
		assertNotEquals(a, MyPair.create("1", "清江"));
		assertNotEquals(a, MyPair.create("2", "西陵峡"));
		assertNotEquals(a, "1");
		// Pins the exact hash of (1, 2), so any change to the hash formula fails here.
		assertEquals(16370, MyPair.create(1, 2).hashCode());
	}
}
