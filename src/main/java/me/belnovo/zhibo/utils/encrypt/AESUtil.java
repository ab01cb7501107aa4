/*
 * Turns the key string into 16 bytes by taking the MD5 of its UTF-8 form, then decrypts the whole
 * buffer in one doFinal call.
 */
package me.belnovo.zhibo.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the plugin jars that the server sends encrypted: AES/ECB/PKCS5Padding with the MD5 of
 * the server's jar_key as the 128-bit key.
 */
public class AESUtil {

    /**
     * Null when the key is missing or the data does not decrypt with it.
     */
    public static byte[] decryptionByte(String key, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            // Any failure is caught below and mapped to null. This includes a wrong key that
            // leaves bad padding and data whose length is not a multiple of 16 bytes.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
