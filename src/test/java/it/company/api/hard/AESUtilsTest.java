/*
 * Checks that AESUtils.encrypt and decrypt round-trip a short JSON text under one fixed IV and
 * key, and that decrypting with another key throws GeneralSecurityException instead of returning
 * text.
 */
package it.company.api.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {

    private static final String IV = "2Aq2CtHZRnMSX9yy";
    /**
     * Both this key and the wrong key below are 32 characters, so the failure comes from the key's
     * content, not its length.
     */
    private static final String KEY = "key-0123456789abcdefghijklmnopqr";

    @Test
    public void decryptReversesEncryptOnlyWithTheSameKey() throws Exception {
        String sealed = AESUtils.encrypt(IV, KEY, "{\"version\":\"1\"}");
        assertNotEquals("{\"version\":\"1\"}", sealed);
        assertEquals("{\"version\":\"1\"}", AESUtils.decrypt(IV, KEY, sealed));
        assertThrows(GeneralSecurityException.class, () -> AESUtils.decrypt(IV, "other-0123456789abcdefghijklmnop", sealed));
    }
}
