package app.install;

import static org.junit.Assert.assertEquals;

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
 * The APK check before install. Only the unreadable-archive branch runs here: at sdk 35 the
 * sandbox's archive parser returns null whenever signing certificates are asked for, so the
 * package and version branches cannot be reached with the APK files.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkPackageVerifierTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static AppInfo app(String pkg, int versionCode, String versionName) {
        AppInfo app = new AppInfo();
        app.setPackageName(pkg);
        app.setVersionCode(versionCode);
        app.setVersionName(versionName);
        return app;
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
