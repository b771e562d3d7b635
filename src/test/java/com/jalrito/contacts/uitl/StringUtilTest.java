package com.jalrito.contacts.uitl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Server answers pass through decodeUnicode before they are parsed. */
public class StringUtilTest {

	@Test
	public void decodeUnicode_keepsAShortEscapeAtTheEnd() {
		assertEquals("价格\\u12", StringUtil.decodeUnicode("\\u4ef7\\u683c\\u12"));
	}
}
