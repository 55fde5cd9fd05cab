package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.auth.AuthSessionChecker;
import app.config.LoginMethod;
import app.startup2.InitChain;
import app.store.download.InstallTracker;
import app.store.download.StoreEntryPoint;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;
import entrypoint.InitEntryPoint;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import session.AuthSessionManager;

/**
 * The program's start from the manifest's launcher through the real Application and Hilt
 * component, against the stand-in server: consent, the start-up gate, the hand-over to the main
 * screen and its first tab. The graphics mode of the start command also gives these tests a
 * Robolectric sandbox of their own, so what the real Application sets up once per process
 * (WorkManager through Configuration.Provider, static flags) does not reach the other tests.
 */
public class StartFlowTest extends StartFlowBase {
    private static final String MAIN_ACTIVITY = "com.beldetix.zhuanqubao.MainActivity";

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void acceptedConsentLandsOnTheMainScreenOnTheRewardsTab() throws Exception {
        FragmentActivity splash = (FragmentActivity) StartDriver.launch(app, StartDriver.launcherIntent(app)).get();
        StartDriver.answerConsent(splash, true);
        StartDriver.grantPermissionsAndPassGate(splash);

        assertTrue(splash.isFinishing());
        FragmentActivity main = (FragmentActivity) StartDriver.next(splash).get();
        assertEquals(MAIN_ACTIVITY, main.getClass().getName());
        MaterialButtonToggleGroup tabs = main.findViewById(R.id.bottom_tabs);
        assertEquals(R.id.tab_rewards, tabs.getCheckedButtonId());
        NavHostFragment rewards = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.rewards_nav_host);
        assertTrue(rewards.isVisible());
        assertEquals(R.id.rewardsHomeFragment, rewards.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void rewardsTabShowsTheGuestModulesFromTheServer() throws Exception {
        FragmentActivity main = mainScreen();

        // seed.json: a guest's login red packet of 30 fen, five reward videos a day
        StartDriver.idleUntil("rewards modules", () -> StartDriver.showsText(main, "登录领取新人红包 0.3 元"));
        assertTrue(StartDriver.showsText(main, "看视频赚积分 0/5"));
    }

    @Test
    public void storeTabShowsTheRecommendFeedFromTheServer() throws Exception {
        FragmentActivity main = mainScreen();
        main.findViewById(R.id.tab_store).performClick();

        // seed.json's first app section: the apps of type "app"
        StartDriver.idleUntil("recommend feed", () -> StartDriver.showsText(main, "便签本"));
        assertTrue(StartDriver.showsText(main, "天气通"));
    }

    /** The main screen as the start hands it over: consent accepted, the gate passed. */
    private FragmentActivity mainScreen() throws Exception {
        return (FragmentActivity) StartDriver.startMain(app).get();
    }

    /** Home pressed, a push for the background only is shown, and its tap opens the rewards tab. */
    @Test
    public void backgroundOnlyPushShowsOnceHomeIsPressedAndItsTapOpensTheRewardsTab() throws Exception {
        FragmentActivity main = mainScreen();
        main.findViewById(R.id.tab_store).performClick();
        StartDriver.leaveApp();
        StartDriver.receivePush(app, "{\"type\":\"daily_task\",\"bgOnly\":\"true\"}");
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        StartDriver.tap(shown.get(0));
        assertEquals(R.id.tab_rewards, ((MaterialButtonToggleGroup) main.findViewById(R.id.bottom_tabs)).getCheckedButtonId());
    }

    /** A signed-in user who opens the app without a connection stays signed in. */
    @Test
    public void startWithoutAConnectionKeepsTheSession() throws Exception {
        AuthSessionManager session = EntryPointAccessors.fromApplication(app, AuthSessionChecker.AuthSessionEntryPoint.class)
                .authSessionManager();
        session.store.save("token-of-an-earlier-start", 86400, "n", "", LoginMethod.WECHAT);
        server.reachable(false);
        try {
            mainScreen();
            InitChain start = EntryPointAccessors.fromApplication(app, InitEntryPoint.class).initManager();
            StartDriver.idleUntil("the start's tasks, the token refresh among them", () -> start.completed);
        } finally {
            server.reachable(true);
        }
        assertTrue(session.isLoggedIn());
    }

    /**
     * The user leaves the app while the start-up gate is still shut (the installed-apps scan runs
     * behind other work on the tracker's thread), the gate opens meanwhile, and the user comes back.
     */
    @Test
    public void gateOpeningWhileTheAppIsLeftLandsOnTheMainScreenOnReturn() throws Exception {
        FragmentActivity splash = (FragmentActivity) StartDriver.launch(app, StartDriver.launcherIntent(app)).get();
        InstallTracker tracker = EntryPointAccessors.fromApplication(app, StoreEntryPoint.class).installedAppsManager();
        CountDownLatch busy = new CountDownLatch(1);
        tracker.executor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        StartDriver.answerConsent(splash, true);
        StartDriver.grantPermissions(splash);
        StartDriver.leaveApp();
        busy.countDown();
        StartDriver.grantPermissionsAndPassGate(splash);
        StartDriver.returnToApp();

        assertTrue("the splash is still shown after the return", splash.isFinishing());
        assertEquals(MAIN_ACTIVITY, StartDriver.next(splash).get().getClass().getName());
    }

    @Test
    public void declinedConsentClosesTheApp() throws Exception {
        FragmentActivity splash = (FragmentActivity) StartDriver.launch(app, StartDriver.launcherIntent(app)).get();
        StartDriver.answerConsent(splash, false);

        assertTrue(splash.isDestroyed());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void coldDeepLinkIsHandedFromTheSplashToTheMainScreen() throws Exception {
        Uri link = Uri.parse("com.example.rewardstore://open/com.example.notes");
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app.getPackageName());
        Activity splash = StartDriver.launch(app, view).get();
        assertEquals(StartDriver.resolve(app, StartDriver.launcherIntent(app)).name, splash.getClass().getName());
        StartDriver.answerConsent((FragmentActivity) splash, true);
        StartDriver.grantPermissionsAndPassGate(splash);

        assertEquals(link, shadowOf(splash).peekNextStartedActivity().getData());
        Activity main = StartDriver.next(splash).get();
        assertEquals(MAIN_ACTIVITY, main.getClass().getName());
        // Arriving from the splash, the main screen keeps the link instead of sending it back. The
        // store home takes it off the intent and shows the linked app in the global download banner.
        assertFalse(main.isFinishing());
        View banner = main.findViewById(R.id.globalDownloadBanner);
        StartDriver.idleUntil("download banner", () -> banner.getVisibility() == View.VISIBLE);
        assertNull(main.getIntent().getData());
    }
}
