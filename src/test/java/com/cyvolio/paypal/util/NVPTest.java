/*
 * Checks that NVPEncoder form-encodes reserved characters and UTF-8 text and that NVPDecoder
 * reverses it, and that the decoder drops parts lacking a name or a value.
 */
package com.cyvolio.paypal.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class NVPTest {

	@Test
	public void encodedValuesDecodeBack() throws Exception {
		NVPEncoder encoder = new NVPEncoder();
		encoder.add("NOTE", "a&b=c d 中文");
		// Space becomes +, & becomes %26, = becomes %3D, and each Chinese character becomes three
		// percent-encoded UTF-8 bytes.
		assertEquals("NOTE=a%26b%3Dc+d+%E4%B8%AD%E6%96%87", encoder.encode());
		encoder.add("AMT", "10.00");

		NVPDecoder decoder = new NVPDecoder();
		decoder.decode(encoder.encode());
		assertEquals("a&b=c d 中文", decoder.get("NOTE"));
		assertEquals("10.00", decoder.get("AMT"));
		assertEquals(2, decoder.getMap().size());
	}

	@Test
	public void partsWithoutNameOrValueAreDropped() throws Exception {
		NVPDecoder decoder = new NVPDecoder();
		// The first three parts have no value, no name, or no = sign, so only d=1 survives.
		decoder.decode("a=&=b&c&d=1");
		assertEquals(Collections.singletonMap("d", "1"), decoder.getMap());
	}
}
