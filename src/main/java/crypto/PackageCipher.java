package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a package name into the callout sign the store server expects: AES/ECB/PKCS5Padding with
 * the MD5 of the seed string as key (the key AesDecryptor uses), then URL-safe Base64 without line
 * wraps, the form the channel carries.
 */
public final class PackageCipher {

    private PackageCipher() {
    }

    /** An empty name stays empty; a cipher failure also gives "". */
    public static String encrypt(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] keyBytes = md.digest("REPLACE_WITH_KEY_SEED".getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] sealed = cipher.doFinal(packageName.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
