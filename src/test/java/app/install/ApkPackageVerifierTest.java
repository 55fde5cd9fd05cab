/*
 * Runs ApkPackageVerifier.install on APK files copied into the app cache directory and checks the
 * returned string. The result is null when the archive's package and version agree with the
 * expected AppInfo, and an error code otherwise. The cases cover a package mismatch, a
 * version-code mismatch, a fallback to version-name comparison when the expected code is 0, and a
 * file cut to a third of its length.
 */
package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The APK check before install, on the stand-in APKs (com.example.notes is version 5 / "2.1.0",
 * signed with APK Signature Scheme v2), through the framework's archive parser and signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkPackageVerifierTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the expected app; a versionCode of 0 makes install compare versionName instead, as
     * withoutVersionCodeTheVersionNamesAreCompared shows.
     */
    private static AppInfo app(String pkg, int versionCode, String versionName) {
        AppInfo app = new AppInfo();
        app.setPackageName(pkg);
        app.setVersionCode(versionCode);
        app.setVersionName(versionName);
        return app;
    }

    /**
     * Copies into the cache directory with REPLACE_EXISTING, so a repeated copy overwrites the
     * file instead of throwing FileAlreadyExistsException. The source path is resolved against the
     * directory the tests run from.
     */
    private File copy(String name) throws Exception {
        File apk = new File(context.getCacheDir(), name + ".apk");
        Files.copy(new File("stubs/standin/apks/" + name + ".apk").toPath(), apk.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    @Test
    public void matchingPackageAndVersionPass() throws Exception {
        assertNull(new ApkPackageVerifier().install(context, copy("com.example.notes"), app("com.example.notes", 5, null)));
    }

    @Test
    public void otherPackageIsAMismatch() throws Exception {
        assertEquals("package_mismatch",
                new ApkPackageVerifier().install(context, copy("com.example.notes"), app("com.example.puzzle", 5, null)));
    }

    @Test
    public void otherVersionCodeIsAMismatch() throws Exception {
        assertEquals("version_mismatch",
                new ApkPackageVerifier().install(context, copy("com.example.notes"), app("com.example.notes", 6, null)));
    }

    @Test
    public void withoutVersionCodeTheVersionNamesAreCompared() throws Exception {
        File apk = copy("com.example.notes");
        // Against the archive's version name 2.1.0, an expected 2.1 passes while 2.2.0 fails, so
        // the comparison is not plain string equality.
        assertNull(new ApkPackageVerifier().install(context, apk, app("com.example.notes", 0, "2.1")));
        assertEquals("version_mismatch",
                new ApkPackageVerifier().install(context, apk, app("com.example.notes", 0, "2.2.0")));
    }

    @Test
    public void truncatedArchiveIsUnreadable() throws Exception {
        // Keeps only the first third of the bytes, e.g. 30000 of a 90000-byte file. The zip
        // central directory at the end is lost, so parsing fails before any package or version
        // check.
        byte[] whole = Files.readAllBytes(new File("stubs/standin/apks/com.example.puzzle.apk").toPath());
        File apk = new File(context.getCacheDir(), "com.example.puzzle.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(whole, 0, whole.length / 3);
        }
        assertEquals("archive_parse_failed",
                new ApkPackageVerifier().install(context, apk, app("com.example.puzzle", 3, null)));
    }
}
