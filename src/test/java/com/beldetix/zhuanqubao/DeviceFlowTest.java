package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.quguo.qumiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * From the program's start, what the app learns from the device: the installed apps it reports,
 * its own version on the About page and the device log it uploads.
 */
public class DeviceFlowTest extends StartFlowBase {
    /** The installed apps' report carries the scanned apps, and an app installed later is reported too. */
    @Test
    public void installedAppsAreReportedOnceScannedAndAfterALaterInstall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> main = mainScreen(app);
        StartDriver.idleUntil("report of the scanned apps", () -> lastReport().contains(app.getPackageName()));

        install("com.example.notes");
        // back in the app after the install: the resume's rescan waits 5 s after the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        main.pause().resume();
        StartDriver.idleUntil("report of the new app", () -> lastReport().contains("com.example.notes"));
        for (JsonObject report : server.reports("/apps/getHomeTab")) {
            assertFalse("a report before the scan", report.get("packageNames").getAsString().isEmpty());
        }
    }

    /** About shows the version that the manifest gives. */
    @Test
    public void aboutShowsTheManifestsVersion() throws Exception {
        FragmentActivity main = openAbout();
        TextView version = view(main, R.id.rewards_about_version);
        assertEquals("版本 1.1.0", version.getText().toString());
    }

    /** Five taps on the About icon open the log upload; 上传 posts the device's log. */
    @Test
    public void uploadPostsTheCollectedLog() throws Exception {
        FragmentActivity main = openAbout();
        View icon = view(main, R.id.rewards_about_icon);
        for (int i = 0; i < 5; i++) {
            icon.performClick();
        }
        StartDriver.idle();
        long logged = new File(System.getenv("DEVICE_LOG")).length();
        view(main, R.id.upload_log_button).performClick();
        StartDriver.idleUntil("log upload", () -> "日志已上传".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        List<JsonObject> uploads = server.reports("/fileUpload/text");
        assertEquals(1, uploads.size());
        // the multipart body holds the whole log that logcat printed
        assertTrue(uploads.get(0).get("bytes").getAsLong() > logged);
    }

    private static ActivityController<? extends Activity> mainScreen(Context app) throws Exception {
        return StartDriver.startMain(app);
    }

    /** Mine tab → settings → about. */
    private static FragmentActivity openAbout() throws Exception {
        FragmentActivity main = (FragmentActivity) mainScreen(RuntimeEnvironment.getApplication()).get();
        for (int id : new int[] {R.id.tab_mine, R.id.mineSetting, R.id.rewards_setting_about}) {
            view(main, id).performClick();
            StartDriver.idle();
        }
        return main;
    }

    private static <V extends View> V view(Activity activity, int id) {
        V view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    private static String lastReport() {
        List<JsonObject> reports = server.reports("/apps/getHomeTab");
        return reports.isEmpty() ? "" : reports.get(reports.size() - 1).get("packageNames").getAsString();
    }

    /** An app with a launcher activity, as a user installs it outside the store. */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }
}
