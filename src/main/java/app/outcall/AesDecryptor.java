/*
 * Decrypts a byte array with AES under a key derived from a fixed seed string and returns the
 * plaintext as UTF-8 text.
 */
package app.outcall;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密器：AES/ECB/PKCS5Padding，密钥为种子字符串的 MD5。
 */
public final class AesDecryptor {

    public static String decrypt(byte[] ciphertext) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // MD5 yields 16 bytes, so the cipher runs as AES-128.
        byte[] keyBytes = md.digest("REPLACE_WITH_KEY_SEED".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // doFinal throws if the input length is not a multiple of 16 or the padding does not check
        // out, which a wrong key also causes.
        byte[] plain = cipher.doFinal(ciphertext);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
