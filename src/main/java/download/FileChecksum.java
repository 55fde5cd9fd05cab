/*
 * md5Hex streams a file through MessageDigest and returns its MD5 as lowercase hex, and verify
 * compares that hex with the expected value. md5Hex reports read errors as IOException, and verify
 * turns any such error into false.
 */
package download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The md5 check of downloaded files. With an expected md5 only the md5 decides (case does not
 * matter); without one a non-empty file passes.
 */
public final class FileChecksum {

    private FileChecksum() {
    }

    public static String md5Hex(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF stops negative bytes from sign-extending, and %02x pads to two
                // digits, so each byte gives exactly two hex digits: byte -1 gives "ff" and byte
                // 10 gives "0a".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static boolean verify(File file, String expectedMd5) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String expected = expectedMd5 != null ? expectedMd5.trim() : "";
        if (expected.isEmpty()) {
            // A null or whitespace-only expected md5 means no hash check, so any file longer than
            // zero bytes passes and an empty download still fails.
            return file.length() > 0;
        }
        try {
            return md5Hex(file).equalsIgnoreCase(expected);
        } catch (IOException e) {
            return false;
        }
    }
}
