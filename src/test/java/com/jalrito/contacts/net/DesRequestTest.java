/*
 * Checks the encoding of the request field p. DesUtil.getDesStr's output, Base64-decoded and
 * DES-decrypted with the same key text, must give back the query. LogCatRequest.desCrypto followed
 * by base64.encode must produce the same string.
 */
package com.jalrito.contacts.net;

import static org.junit.Assert.assertEquals;

import com.jalrito.contacts.uitl.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** The request field p: DES with the code's key, then Base64; the server reverses it. */
@RunWith(RobolectricTestRunner.class)
public class DesRequestTest {

	@Test
	public void fieldDecryptsBackToTheQuery() throws Exception {
		String query = "action=login&arglen=2&arg1=13800000000&arg2=密码";
		String p = com.jalrito.contacts.uitl.DesUtil.getDesStr(query, "CHANGEME");
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec("CHANGEME".getBytes())));
		// Decoded as UTF-8, so the Chinese in arg2 shows the text is encoded in that charset.
		assertEquals(query, new String(cipher.doFinal(Base64.decode(p)), "UTF-8"));
		assertEquals(p, base64.encode(LogCatRequest.desCrypto(query.getBytes(), "CHANGEME")));
	}
}
