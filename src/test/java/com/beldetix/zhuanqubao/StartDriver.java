package com.beldetix.zhuanqubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.store.download.InstallTracker;
import app.store.download.StoreEntryPoint;

import com.beldetix.zhuanqubao.core.network.BaseUrlSetting;
import com.beldetix.zhuanqubao.feature.store.install.InstallResultRelayActivity;
import com.beldetix.zhuanqubao.push.GtPushIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.quguo.qumiao.R;
import com.tencent.mm.plugin.base.stub.WXEntryActivity;
import com.tencent.mm.plugin.base.stub.WeChatStandIn;

import dagger.hilt.android.EntryPointAccessors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/**
 * Takes the app through its start as the system and a user do, under Robolectric: the activity
 * that the manifest names for an intent, the privacy dialog, the installed-apps permission and the
 * start-up gate, then the activity started next. The start command (StartApp) and StartFlowTest
 * use it; it names no app screen class, the manifest and the started intents do.
 */
final class StartDriver {
    /** SplashFragment shows its consent dialog under this tag. */
    static final String CONSENT_DIALOG_TAG = "privacy_dialog";

    private StartDriver() {
    }

    /** The JVM's own java.vm.name, put back when the server stops. */
    private static String jvmName;

    /**
     * Starts the stand-in server and points both Retrofit clients at it; call before the app starts.
     * Retrofit and OkHttp take their platform from java.vm.name when first used in the sandbox: as
     * "Dalvik" the app's Retrofit callbacks arrive on the main looper, as on a device (the JVM ignores
     * -Djava.vm.name on the command line, so it is set here).
     */
    static AppServer startServer() throws IOException {
        StartHost.prepare();
        jvmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        AppServer server = new AppServer();
        String url = server.start();
        System.setProperty(BaseUrlSetting.API_PROPERTY, url);
        System.setProperty(BaseUrlSetting.STORE_PROPERTY, url);
        return server;
    }

    static void stopServer(AppServer server) throws IOException {
        System.clearProperty(BaseUrlSetting.API_PROPERTY);
        System.clearProperty(BaseUrlSetting.STORE_PROPERTY);
        if (jvmName != null) {
            System.setProperty("java.vm.name", jvmName);
        }
        if (server != null) {
            server.stop();
        }
    }

    static Intent launcherIntent(Context context) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
    }

    /** The manifest's activity for this implicit intent, or null when none is declared. */
    static ActivityInfo resolve(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo;
    }

    /** Creates, starts and resumes the activity that the manifest gives this implicit intent. */
    static ActivityController<? extends Activity> launch(Context context, Intent intent) throws ClassNotFoundException {
        StartHost.startProcess((Application) context.getApplicationContext());
        ActivityInfo info = resolve(context, intent);
        if (info == null) {
            throw new IllegalStateException("no activity in the manifest for " + intent);
        }
        return start(new Intent(intent).setClassName(info.packageName, info.name));
    }

    /**
     * The app's activity that {@code from} started last, created as the system creates it; null if
     * none. Other packages' screens (the system's permission screen, answered by
     * grantPermissionsAndPassGate) are passed over.
     */
    static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
        Intent started;
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && from.getPackageName().equals(started.getComponent().getPackageName())) {
                return start(started);
            }
        }
        return null;
    }

    /** Creates, starts and resumes the activity that this explicit intent names, as the system does. */
    static ActivityController<? extends Activity> start(Intent explicit) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(explicit.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, explicit).setup();
        if (liveApp != controller.get().getApplication()) {
            live.clear();
            answers.clear();
            liveApp = controller.get().getApplication();
        }
        live.add(controller);
        idle();
        return controller;
    }

    /** The activities the host brought up and has not destroyed, the last on top; and their application. */
    private static final List<ActivityController<? extends Activity>> live = new ArrayList<>();
    private static Application liveApp;
    /** WeChat's answers that the host ran and passToWeChat has not returned yet, the oldest first. */
    private static final List<Intent> answers = new ArrayList<>();

    /**
     * The system's part for started and finished activities. Each activity started in the WeChat
     * package, and the app's activity that WeChat answers to (package + ".wxapi.WXEntryActivity"),
     * is brought up at once, whenever the app or WeChat starts it (the OpenSDK may send from a
     * background thread). One that the app or a stand-in finished is paused, stopped and destroyed,
     * as on a phone. While another activity of the app that was started is not up yet, they wait for
     * it: on a phone the next activity comes up before the finished one stops.
     */
    private static void settle() {
        if (liveApp != RuntimeEnvironment.getApplication()) {
            return; // nothing brought up in this test yet
        }
        List<Intent> started = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedActivities");
        String answerActivity = liveApp.getPackageName() + ".wxapi.WXEntryActivity";
        for (Intent intent : new ArrayList<>(started)) { // a copy: other threads may start activities
            if (intent.getComponent() == null) {
                continue;
            }
            boolean answer = answerActivity.equals(intent.getComponent().getClassName());
            if (answer || WeChatStandIn.PACKAGE.equals(intent.getComponent().getPackageName())) {
                started.remove(intent);
                if (answer) {
                    answers.add(intent);
                }
                try {
                    start(intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                return; // start settled what it brought up and what was started meanwhile
            }
        }
        for (Intent intent : new ArrayList<>(started)) {
            if (intent.getComponent() != null && liveApp.getPackageName().equals(intent.getComponent().getPackageName())) {
                return;
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(live)) {
            if (controller.get().isFinishing()) {
                stop(controller);
                controller.destroy();
                live.remove(controller);
            }
        }
    }

    /**
     * Pauses (when resumed) and stops a started activity, as the system does when it leaves the screen;
     * the system hides a stopped activity's window content (its decor view) until it shows again.
     */
    private static void stop(ActivityController<? extends Activity> controller) {
        String state = state(controller);
        if (state.equals("RESUMED")) {
            controller.pause();
        }
        if (List.of("RESUMED", "PAUSED", "STARTED", "RESTARTED").contains(state)) {
            controller.stop();
            controller.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
    }

    private static String state(ActivityController<? extends Activity> controller) {
        return ReflectionHelpers.<Object>getField(controller, "currentState").toString();
    }

    /** The user leaves the app (presses home, or an app it opened comes to the front): its shown activities stop. */
    static void leaveApp() {
        live.stream().filter(controller -> !controller.get().isFinishing()).forEach(StartDriver::stop);
        idle();
    }

    /** The user presses Back: the system sends the key to the activity on top, down then up. */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The user comes back to the app: the activity on top of its task restarts. */
    static void returnToApp() {
        live.get(live.size() - 1).restart().resume().visible();
        idle();
    }

    /** A Getui push with this payload arrives while the device's clock reads 14:00 (reward pushes show from noon on). */
    static void receivePush(Context context, String payload) {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00",
                14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            new GtPushIntentService().onReceiveMessageData(context, new GTTransmitMessage("t1", "m1",
                    payload.getBytes(StandardCharsets.UTF_8)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The user taps a shown notification: the system brings up the activity its intent names; one
     * that is single-task and up already (the main screen) comes to the front with the new intent.
     */
    static ActivityController<? extends Activity> tap(Notification notification) throws Exception {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        for (ActivityController<? extends Activity> controller : live) {
            if (controller.get().getComponentName().equals(intent.getComponent())
                    && resolve(controller.get(), intent).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                if (state(controller).equals("STOPPED")) {
                    controller.restart();
                } else {
                    controller.pause();
                }
                controller.newIntent(intent).resume().visible();
                idle();
                return controller;
            }
        }
        return start(intent);
    }

    /** The main screen as the start hands it over: the launcher, consent accepted, the gate passed. */
    static ActivityController<? extends Activity> startMain(Context context) throws Exception {
        FragmentActivity splash = (FragmentActivity) launch(context, launcherIntent(context)).get();
        answerConsent(splash, true);
        grantPermissionsAndPassGate(splash);
        return next(splash);
    }

    /** The privacy dialog the splash shows on a first start, or null. */
    static DialogFragment consentDialog(FragmentActivity splash) {
        idle();
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(CONSENT_DIALOG_TAG);
    }

    /** Taps agree (the primary button) or disagree on the privacy dialog. */
    static void answerConsent(FragmentActivity splash, boolean agree) {
        DialogFragment dialog = consentDialog(splash);
        if (dialog == null) {
            throw new IllegalStateException("no privacy dialog on " + splash);
        }
        dialog.requireView().findViewById(agree ? R.id.dialog_common_primary : R.id.dialog_common_secondary)
                .performClick();
        idle();
    }

    /**
     * Grants the permission request the activity has open (the installed-apps list), as a user
     * tapping allow, then lets the start-up gate open: the installed-apps scan on the tracker's
     * single thread, then the task it posts to the main thread.
     */
    static void grantPermissionsAndPassGate(Activity activity) throws InterruptedException {
        grantPermissions(activity);
        InstallTracker tracker = EntryPointAccessors.fromApplication(activity, StoreEntryPoint.class)
                .installedAppsManager();
        CountDownLatch scanned = new CountDownLatch(1);
        tracker.executor.execute(scanned::countDown);
        if (!scanned.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("installed-apps scan did not finish");
        }
        idle();
    }

    /**
     * Answers the permission request the activity has open as the system does, the user allowing:
     * through the activity's result dispatch, which closes the request for the next one.
     */
    static void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && (boolean) ReflectionHelpers.getField(activity, "mHasCurrentPermissionsRequest")) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                    Activity.RESULT_OK, answer);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /**
     * Installs the WeChat stand-in of stubs/ as the system shows an installed WeChat to the OpenSDK:
     * the package com.tencent.mm signed with the certificate that the SDK checks (read from the SDK),
     * its OpenSDK level in the meta-data, its entry activity, and its content provider.
     */
    static void installWeChat(Context context) throws ReflectiveOperationException {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WeChatStandIn.PACKAGE;
        wechat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WeChatStandIn.PACKAGE;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION",
                com.tencent.mm.opensdk.constants.Build.SDK_INT);
        ActivityInfo entry = new ActivityInfo();
        entry.packageName = WeChatStandIn.PACKAGE;
        entry.name = WXEntryActivity.class.getName();
        entry.exported = true;
        entry.applicationInfo = wechat.applicationInfo;
        wechat.activities = new ActivityInfo[] {entry};
        shadowOf(context.getPackageManager()).installPackage(wechat);
        Robolectric.setupContentProvider(WeChatStandIn.class, WeChatStandIn.AUTHORITY);
    }

    /**
     * Waits for WeChat's answer to a request that a tap sent: the host brings up the activities
     * started between the app and WeChat (settle), and this returns the next answer intent the app
     * got that it has not returned yet. The OpenSDK may send from a background thread, so this waits
     * up to 10 s.
     */
    static Intent passToWeChat() throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        idle();
        while (answers.isEmpty()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("WeChat did not answer within 10 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
        }
        return answers.remove(0);
    }

    /**
     * Signs in as a user does, with the WeChat stand-in installed: the Mine tab (its sign-in prompt
     * when the tab does not ask by itself) opens the login sheet, the agreement box is ticked and
     * 微信登录 tapped; WeChat answers with a code. Returns when the Mine tab shows the nickname.
     */
    static String signInWithWeChat(Activity main) throws Exception {
        main.findViewById(R.id.tab_mine).performClick();
        idle();
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        View sheet = loginSheet(fm);
        if (sheet == null) {
            main.findViewById(R.id.mineLoginHint).performClick();
            idle();
            sheet = loginSheet(fm);
        }
        ((CompoundButton) sheet.findViewById(R.id.loginAgreementCheckbox)).setChecked(true);
        sheet.findViewById(R.id.loginButtonInner).performClick();
        idle();
        passToWeChat();
        View hint = main.findViewById(R.id.mineLoginHint);
        idleUntil("signed-in Mine tab", () -> hint.getVisibility() == View.GONE);
        return ((android.widget.TextView) main.findViewById(R.id.mineNickname)).getText().toString();
    }

    /** The login sheet: the shown dialog fragment with the agreement box (an update offer may show too). */
    private static View loginSheet(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            View box = f instanceof DialogFragment && f.getView() != null ? f.getView().findViewById(R.id.loginAgreementCheckbox) : null;
            if (box == null) {
                View child = loginSheet(f.getChildFragmentManager());
                if (child != null) {
                    return child;
                }
            } else if (box.isShown()) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Runs the main thread's due tasks until the screen shows what the stand-in server sent: its
     * replies reach the app on OkHttp's threads and are handed to the main thread, so each round
     * waits briefly for the next hand-over. Fails when the condition is not met within 10 s.
     */
    static void idleUntil(String what, BooleanSupplier shown) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        idle();
        while (!shown.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("not shown within 10 s: " + what);
            }
            Thread.sleep(20);
            // the main thread's clock moves on with the wait, so its frames (layout) come too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
        }
    }

    /** Whether a shown view of the activity has this text. */
    static boolean showsText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The user agrees to download over mobile data (Robolectric's network) when the app asks. */
    static void agreeToMobileData() throws InterruptedException {
        View[] agree = new View[1];
        idleUntil("the mobile data prompt", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                ArrayList<View> found = new ArrayList<>();
                dialog.getWindow().getDecorView().findViewsWithText(found, "继续下载", View.FIND_VIEWS_WITH_TEXT);
                for (View view : found) {
                    if (dialog.isShowing() && "继续下载".contentEquals(((TextView) view).getText())) {
                        agree[0] = view;
                    }
                }
            }
            return agree[0] != null;
        });
        agree[0].performClick();
    }

    /**
     * The system's part once the app hands a downloaded (and checked) APK to its install relay: the
     * installer installs that archive, with a launcher activity, and broadcasts the new package.
     */
    static void installHandedApk(Context context) throws InterruptedException {
        Intent[] relay = new Intent[1];
        idleUntil("the installer", () -> {
            for (Intent started; (started = shadowOf((Application) context.getApplicationContext()).getNextStartedActivity()) != null; ) {
                if (new ComponentName(context, InstallResultRelayActivity.class).equals(started.getComponent())) {
                    relay[0] = started;
                }
            }
            return relay[0] != null;
        });
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(relay[0].getStringExtra("extra_apk_path"), 0);
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(archive);
        ComponentName launcher = new ComponentName(archive.packageName, archive.packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + archive.packageName)));
    }
}
