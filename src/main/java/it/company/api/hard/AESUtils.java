/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, turning ciphertext into
 * Base64 text and back. Both methods derive the IV and the key from string prefixes in the same
 * way. A value from encrypt therefore only decrypts with the same vector and key strings. Neither
 * method keeps state, and each call builds its own Cipher.
 */
package it.company.api.hard;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

public class AESUtils {

    /**
     * Encodes the UTF-8 bytes of text and returns Base64 without line breaks. PKCS7 always adds 1
     * to 16 bytes, so the output is the next multiple of 16 above the input length: a 5-byte text
     * gives 16 bytes, which Base64 renders as 24 characters.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String encrypt(@NotNull String secretVector, @NotNull String secretKey, @NotNull String text) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] clean = text.getBytes(StandardCharsets.UTF_8);

        // IV is the first 16 characters of the vector string.
        byte[] iv = secretVector.substring(0, 16).getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        // Key is the first 32 characters of the key string.
        byte[] keyBytes = secretKey.substring(0, 32).getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

        // Encrypt.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // Sizes are checked here: the IV must be 16 bytes and the key 16, 24 or 32 bytes. A prefix
        // with multi-byte characters in the default charset therefore fails with
        // InvalidAlgorithmParameterException or InvalidKeyException. A string shorter than 16 or
        // 32 characters has already failed in substring with StringIndexOutOfBoundsException.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(clean);

        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt. Base64.DEFAULT also accepts wrapped input, so NO_WRAP output decodes as it
     * is. A wrong key usually fails the padding check with BadPaddingException, while a wrong IV
     * only garbles the first 16 bytes of the result.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String decrypt(@NotNull String secretVector, @NotNull String secretKey, String encryptedIvTextBase64) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] iv = secretVector.substring(0, 16).getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        byte[] keyBytes = secretKey.substring(0, 32).getBytes();

        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

        // Decrypt.
        Cipher cipherDecrypt = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipherDecrypt.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] decrypted = cipherDecrypt.doFinal(Base64.decode(encryptedIvTextBase64, Base64.DEFAULT));

        return new String(decrypted, StandardCharsets.UTF_8);
    }


}
