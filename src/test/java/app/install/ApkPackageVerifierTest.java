package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The APK check before install, on the stand-in APKs (com.example.notes is version 5 / "2.1.0").
 * The sandbox's framework parser cannot collect signing certificates (its v2/v3 verifier uses
 * java.nio.DirectByteBuffer, which the JDK's module rules close to it, and its v1 reader needs the
 * native zip code), so the shadow below parses the archive through the same framework parser
 * without the certificate flags. The verifier reads only package name and version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApkPackageVerifierTest.ArchiveWithoutCertificates.class)
public class ApkPackageVerifierTest {

    @Implements(PackageManager.class)
    public static class ArchiveWithoutCertificates extends ShadowPackageManager {
        /** Static, so that it applies to the application's package manager, whose own shadow is
         * ShadowApplicationPackageManager. */
        @Implementation
        protected static PackageInfo getPackageArchiveInfo(String path, PackageManager.PackageInfoFlags flags) {
            PackageManager realPackageManager = RuntimeEnvironment.getApplication().getPackageManager();
            long withoutCertificates = flags.getValue()
                    & ~(long) (PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
            return reflector(RealPackageManager.class, realPackageManager)
                    .getPackageArchiveInfo(path, PackageManager.PackageInfoFlags.of(withoutCertificates));
        }
    }

    @ForType(PackageManager.class)
    interface RealPackageManager {
        @Direct
        PackageInfo getPackageArchiveInfo(String path, PackageManager.PackageInfoFlags flags);
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private static AppInfo app(String pkg, int versionCode, String versionName) {
        AppInfo app = new AppInfo();
        app.setPackageName(pkg);
        app.setVersionCode(versionCode);
        app.setVersionName(versionName);
        return app;
    }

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
        assertNull(new ApkPackageVerifier().install(context, apk, app("com.example.notes", 0, "2.1")));
        assertEquals("version_mismatch",
                new ApkPackageVerifier().install(context, apk, app("com.example.notes", 0, "2.2.0")));
    }

    @Test
    public void truncatedArchiveIsUnreadable() throws Exception {
        byte[] whole = Files.readAllBytes(new File("stubs/standin/apks/com.example.puzzle.apk").toPath());
        File apk = new File(context.getCacheDir(), "com.example.puzzle.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(whole, 0, whole.length / 3);
        }
        assertEquals("archive_parse_failed",
                new ApkPackageVerifier().install(context, apk, app("com.example.puzzle", 3, null)));
    }
}
