package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton.DownloadButtonState;
import com.quguo.qumiao.R;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.plugin.base.stub.WeChatStandIn;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.state.LoadState;
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel;

import app.auth.AuthSessionChecker;
import app.config.LoginMethod;
import dagger.hilt.android.EntryPointAccessors;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import session.AuthSessionManager;

/**
 * The rewards home's modules from the program's start, by taps, against the stand-in server (the
 * overview and its reload on signing in and out, the sign-in strip, the video, newbie and invite
 * modules, and the login red packet). A test signs in by writing the token that the stand-in's
 * WeChat login gave.
 */
public class RewardsHomeFlowTest extends StartFlowBase {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signingInAndOutReloadsTheHome() throws Exception {
        FragmentActivity main = mainScreen();
        StartDriver.idleUntil("guest modules", () -> StartDriver.showsText(main, "登录领取新人红包 0.3 元"));

        session().save(wechatToken("job33"), 3600L, null, LoginMethod.WECHAT);
        // seed.json: a new user gets 1000 points
        // the user's points come with the user's overview
        StartDriver.idleUntil("the user's points without the guest modules", () ->
                StartDriver.showsText(main, "当前积分 1000") && !StartDriver.showsText(main, "登录领取新人红包 0.3 元"));

        session().clear();
        StartDriver.idleUntil("the guest view again without the user's points", () ->
                StartDriver.showsText(main, "登录领取新人红包 0.3 元") && !StartDriver.showsText(main, "当前积分 1000"));

        // signed in again, the daily task cards that the guest view left out come back
        session().save(wechatToken("job33"), 3600L, null, LoginMethod.WECHAT);
        StartDriver.idleUntil("the daily task cards", () -> StartDriver.showsText(main, "观看短剧15分钟"));
    }

    /**
     * The rewards home after a start without a connection (which keeps the session): the error
     * page with its retry shows, also when the user comes back, until the server answers; the retry
     * then brings the modules and the points.
     */
    @Test
    public void startWithoutAConnectionShowsTheErrorPageUntilItsRetryLoads() throws Exception {
        session().save(wechatToken("job8"), 3600L, null, LoginMethod.WECHAT);
        server.reachable(false);
        FragmentActivity main;
        try {
            main = mainScreen();
            StartDriver.idleUntil("the error page", () -> retryShown(main));
            List<LoadState.LoadStatus> states = new ArrayList<>();
            Fragment home = ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.rewards_nav_host))
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            new ViewModelProvider(home).get(RewardsHomeViewModel.class).getLoadState().observeForever(state -> states.add(state.status));
            states.clear();
            StartDriver.leaveApp();
            StartDriver.returnToApp();
            StartDriver.idleUntil("the home asked again", () -> states.contains(LoadState.LoadStatus.ERROR));
            assertEquals(LoadState.LoadStatus.ERROR, states.get(states.size() - 1));
            assertTrue(retryShown(main));
        } finally {
            server.reachable(true);
        }
        main.findViewById(R.id.rewards_nav_host).findViewById(R.id.error_page_retry).performClick();
        StartDriver.idleUntil("the modules and the points", () ->
                StartDriver.showsText(main, "当前积分 1000") && StartDriver.showsText(main, "看视频赚积分 0/5"));
    }

    private static boolean retryShown(FragmentActivity main) {
        View retry = main.findViewById(R.id.rewards_nav_host).findViewById(R.id.error_page_retry);
        return retry != null && retry.isShown();
    }

    @Test
    public void signInStripSignsInTodayOnceAndShowsTheReward() throws Exception {
        FragmentActivity main = signedInHome("job36");
        StartDriver.idleUntil("the sign-in strip", () -> main.findViewById(R.id.stepRewardAction) != null);
        main.findViewById(R.id.stepRewardAction).performClick();
        // seed.json: the first day of the sign-in calendar pays 100 points
        StartDriver.idleUntil("the sign-in's points", () -> StartDriver.showsText(main, "当前积分 1100"));
        StartDriver.idleUntil("the reward dialog", () -> dialogShows("已获得100金币"));
        assertEquals(1100, server.points("job36"));

        main.findViewById(R.id.stepRewardAction).performClick();
        StartDriver.idle();
        Thread.sleep(300);
        StartDriver.idle();
        assertEquals(1100, server.points("job36"));
    }

    @Test
    public void videoModuleWatchStartsTheRewardVideoAndItsCountersComeBackFromTheAdsConfig() throws Exception {
        ActivityController<? extends Activity> controller = mainController();
        FragmentActivity main = (FragmentActivity) controller.get();
        String token = wechatToken("job40");
        session().save(token, 3600L, null, LoginMethod.WECHAT);
        StartDriver.idleUntil("the video module", () -> StartDriver.showsText(main, "看视频赚积分 0/5"));
        tap(main, "看视频");
        main.getSupportFragmentManager().executePendingTransactions();
        // RewardAdLoader.loadRewardAd shows its loading overlay while the ad plugin starts.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("reward_ad_loading"));

        // The video's reward reaches the server (the ad plugin's report), and the user
        // comes back: the counters are asked again (GET /ads/config).
        call("rewards/incentiveAds", "{\"type\":\"rewardsHome\",\"transId\":\"t1\"}", token);
        controller.pause().resume();
        StartDriver.idleUntil("the new counters", () -> StartDriver.showsText(main, "看视频赚积分 1/5"));
    }

    @Test
    public void newbieModuleDrawsMilestonesAndTasksAndCashesOutTheClaimableOne() throws Exception {
        StartDriver.installWeChat(app);
        WeChatStandIn.transferAnswer = BaseResp.ErrCode.ERR_OK;
        FragmentActivity main = signedInHome("job42");
        // seed.json: the newbie task's tasks and its first milestone of 0.3 yuan, claimable on day 1
        StartDriver.idleUntil("the newbie tasks", () -> StartDriver.showsText(main, "下载体验一款应用"));
        ViewGroup firstSlot = main.findViewById(R.id.rewards_newbie_milestone_slot_1);
        assertEquals("0.30元", ((TextView) firstSlot.findViewById(R.id.rewards_newbie_milestone_amount)).getText().toString());
        firstSlot.getChildAt(0).performClick();
        StartDriver.idleUntil("the newbie cash-out", () -> !server.reports("/rewards/wallet/cashout/newbie").isEmpty());
        assertEquals("1", server.reports("/rewards/wallet/cashout/newbie").get(0).get("configKey").getAsString());
        // The milestone goes to WeChat's transfer, whose result reaches the wallet.
        StartDriver.passToWeChat();
        StartDriver.idleUntil("the transfer's result", () -> server.reports("/rewards/wallet/status").toString().contains("success"));
    }

    @Test
    public void inviteModuleShowsTheInviteConfigAndOpensTheRecords() throws Exception {
        FragmentActivity main = signedInHome("job43");
        // seed.json: 2000 points an invited friend, within 7 days
        StartDriver.idleUntil("the invite module",
                () -> StartDriver.showsText(main, "每邀请 1 位好友得 2000 积分（7 天内），已邀请 0 人"));
        tap(main, "邀请记录");
        StartDriver.idleUntil("the invite records", () -> rewardsDestination(main) == R.id.inviteRewardsFragment);
    }

    @Test
    public void loginRedPacketClaimAsksForConsentThenLogin() throws Exception {
        FragmentActivity main = mainScreen();
        StartDriver.idleUntil("guest modules", () -> StartDriver.showsText(main, "登录领取新人红包 0.3 元"));
        tap(main, "立即领取");
        StartDriver.idle();
        assertEquals("请先勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.rewardsHomeFragment, rewardsDestination(main));

        tap(main, "我已阅读并同意用户协议和隐私政策");
        tap(main, "立即领取");
        StartDriver.idleUntil("the login page", () -> rewardsDestination(main) == R.id.authLoginFragment);
    }

    @Test
    public void dailyTaskCardsAreDrawnAndTheSurpriseTaskPaysForItsGrantedPermission() throws Exception {
        FragmentActivity main = signedInHome("job34");
        // seed.json's daily tasks
        StartDriver.idleUntil("the task cards", () -> StartDriver.showsText(main, "观看短剧15分钟")
                && StartDriver.showsText(main, "阅读小说5分钟") && StartDriver.showsText(main, "开启通知"));
        assertTrue(StartDriver.showsText(main, "打开应用赚积分"));
        ViewGroup surprise = (ViewGroup) textView(main, "开启通知").getParent().getParent();
        surprise.findViewById(R.id.rewards_task_item_action).performClick();
        StartDriver.idle();
        assertEquals(Arrays.asList("android.permission.POST_NOTIFICATIONS"),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // the user allows: the task is asked again with the granted permission and pays (seed.json: 100 points)
        StartDriver.grantPermissions(main);
        StartDriver.idleUntil("the surprise task's points", () -> server.points("job34") == 1100);
    }

    @Test
    public void downloadCardDownloadsTheAppAndItsInstallCompletesTheTask() throws Exception {
        FragmentActivity main = signedInHome("job34d");
        StartDriver.idleUntil("the download card", () -> StartDriver.showsText(main, "天气通"));
        StoreDownloadButton button = rowButton(main, "天气通");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true); // the user lets the app install apps
        button.performClick();
        StartDriver.idleUntil("the task's start", () -> reported("/dailyTask/report/start", "com.example.weather"));
        StartDriver.agreeToMobileData();
        // The APK is downloaded, passes the app's check and goes to the system installer.
        StartDriver.installHandedApk(app);
        // seed.json: a daily download pays 300 points
        StartDriver.idleUntil("the task's completion", () -> StartDriver.showsText(main, "当前积分 1300"));
        assertEquals(1, server.reports("/dailyTask/report/complete").size());
    }

    @Test
    public void openingARetentionAppReportsItsDwellWhenTheUserIsBack() throws Exception {
        install("com.example.notes", 5);
        FragmentActivity main = mainScreen();
        session().save(wechatToken("job35"), 3600L, null, LoginMethod.WECHAT);
        StartDriver.idleUntil("the retention card", () -> StartDriver.showsText(main, "便签本"));
        StoreDownloadButton button = rowButton(main, "便签本");
        assertEquals(DownloadButtonState.BROWSE, button.getState());

        button.performClick();
        assertEquals("com.example.notes", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // The notes app comes to the front (the daily task's dwell starts), then the user is back (it ends).
        StartDriver.leaveApp();
        StartDriver.returnToApp();
        StartDriver.idleUntil("the dwell's end", () -> server.reports("/report/usageDuration/retention").size() == 2);
        JsonObject end = server.reports("/report/usageDuration/retention").get(1);
        assertEquals("end dailyTask com.example.notes", end.get("type").getAsString() + " "
                + end.get("taskType").getAsString() + " " + end.get("packageName").getAsString());
    }

    private FragmentActivity signedInHome(String wechatCode) throws Exception {
        FragmentActivity main = mainScreen();
        session().save(wechatToken(wechatCode), 3600L, null, LoginMethod.WECHAT);
        StartDriver.idleUntil("the user's points", () -> StartDriver.showsText(main, "当前积分 1000"));
        return main;
    }

    private static int rewardsDestination(FragmentActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.rewards_nav_host);
        return host.getNavController().getCurrentDestination().getId();
    }

    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (dialog.isShowing() && !found.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static TextView textView(FragmentActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no shown view with text " + text);
    }

    /** The main screen as the start hands it over: consent accepted, the gate passed. */
    private FragmentActivity mainScreen() throws Exception {
        return (FragmentActivity) mainController().get();
    }

    private ActivityController<? extends Activity> mainController() throws Exception {
        return StartDriver.startMain(app);
    }

    /** The system installs a package with a launcher activity. */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static boolean reported(String path, String packageName) {
        for (JsonObject report : server.reports(path)) {
            if (report.toString().contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** The download button of a task card's row that shows this app name. */
    private static StoreDownloadButton rowButton(FragmentActivity activity, String appName) {
        View row = (View) textView(activity, appName).getParent().getParent();
        return row.findViewById(R.id.rewards_task_item_download);
    }

    private AuthSessionManager session() {
        return EntryPointAccessors.fromApplication(app, AuthSessionChecker.AuthSessionEntryPoint.class).authSessionManager();
    }

    /** The token of the stand-in's WeChat login with this code (WeChatFlowTest covers the sign-in page). */
    private static String wechatToken(String code) throws Exception {
        return call("auth/login/wechat", "{\"code\":\"" + code + "\"}", null)
                .getAsJsonObject("data").get("accessToken").getAsString();
    }

    private static JsonObject call(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Taps the shown view with this text. */
    private static void tap(FragmentActivity activity, String text) {
        textView(activity, text).performClick();
    }
}
