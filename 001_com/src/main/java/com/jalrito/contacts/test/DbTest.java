/*
 * Android instrumentation test case whose one method has no statements.
 */
package com.jalrito.contacts.test;

import android.test.AndroidTestCase;

public class DbTest extends AndroidTestCase {
	
	public void testCopyDb() {
	}
}
