package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.google.gson.JsonObject;
import com.quguo.qumiao.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.plugin.base.stub.WeChatStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * From the program's start, by taps, with the WeChat stand-in of stubs/
 * installed: WeChat sign-in, the login red packet's transfer, a light game's mini program and a
 * cash-out's transfer, each answered by WeChat through the app's wxapi.WXEntryActivity.
 */
public class WeChatFlowTest extends StartFlowBase {
    private static final String WALLET_STATUS = "/rewards/wallet/status";
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartDriver.installWeChat(app);
        WeChatStandIn.transferAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeChatStandIn.lastRequests.clear();
    }

    /** The agreement unticked first asks through the privacy sheet; agreed, WeChat signs in. */
    @Test
    public void weChatLoginSignsInAndMineShowsTheNickname() throws Exception {
        FragmentActivity main = mainScreen();
        LoginFragment login = openLogin(main);
        tapWeChatLogin(login);

        PrivacyBottomDialogFragment sheet = find(main.getSupportFragmentManager(), PrivacyBottomDialogFragment.class);
        assertNotNull("no privacy sheet", sheet);
        assertNull("a request went out before consent", WeChatStandIn.lastRequests.get("sendAuth"));
        sheet.requireView().findViewById(R.id.privacyAgreeButton).performClick();
        StartDriver.passToWeChat();

        main.findViewById(R.id.tab_mine).performClick();
        TextView nickname = main.findViewById(R.id.mineNickname);
        StartDriver.idleUntil("nickname", () -> nickname != null && nickname.isShown()
                && nickname.getText().toString().startsWith("用户"));
        assertEquals(View.GONE, main.findViewById(R.id.mineLoginHint).getVisibility());
    }

    /** Signed in through WeChat, home pressed, a push for the background only is shown. */
    @Test
    public void backgroundOnlyPushShowsAfterWeChatSignInOnceHomeIsPressed() throws Exception {
        FragmentActivity main = mainScreen();
        StartDriver.signInWithWeChat(main);
        StartDriver.leaveApp();
        StartDriver.receivePush(app, "{\"type\":\"daily_task\",\"bgOnly\":\"true\"}");
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    /** The login sheet's close button takes the sheet away, the user still signed out; it opens again. */
    @Test
    public void loginSheetCloseTakesTheSheetAway() throws Exception {
        FragmentActivity main = mainScreen();
        LoginFragment login = openLogin(main);
        login.requireView().findViewById(R.id.loginCloseButton).performClick();
        StartDriver.idle();
        assertNull("the login sheet stays after its close", find(main.getSupportFragmentManager(), LoginFragment.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mineLoginHint).getVisibility());
        openLogin(main);
    }

    /** A new user's login red packet goes to WeChat's transfer, whose result the server gets. */
    @Test
    public void loginRedPacketGoesToWeChatAndItsResultReachesTheWallet() throws Exception {
        WeChatStandIn.transferAnswer = BaseResp.ErrCode.ERR_OK;
        FragmentActivity main = mainScreen();
        int reported = server.reports(WALLET_STATUS).size();
        StartDriver.signInWithWeChat(main);

        Intent answer = StartDriver.passToWeChat();
        assertEquals(ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW, answer.getIntExtra("_wxapi_command_type", 0));
        JsonObject report = nextReport(reported);
        assertTrue(report.toString(), report.get("outBillNo").getAsString().startsWith("R"));
        assertEquals("success", report.get("status").getAsString());
    }

    /** An option the user can afford is cashed out through WeChat to the success screen. */
    @Test
    public void affordableCashOutReachesTheSuccessScreen() throws Exception {
        FragmentActivity main = signedInMainScreen();
        WeChatStandIn.transferAnswer = BaseResp.ErrCode.ERR_OK;
        int reported = server.reports(WALLET_STATUS).size();
        cashOutFirstOption(main);

        NavHostFragment rewards = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.rewards_nav_host);
        StartDriver.idleUntil("cash-out success screen", () ->
                rewards.getNavController().getCurrentDestination().getId() == R.id.rewardsCashoutSuccessFragment);
        assertEquals("success", nextReport(reported).get("status").getAsString());
        // Back on the rewards home, it shows the points left: seed.json's 1000 less 0.1 yuan's 1000.
        main.getOnBackPressedDispatcher().onBackPressed();
        StartDriver.idleUntil("the home's new points", () -> StartDriver.showsText(main, "当前积分 0"));
    }

    /** A transfer the user cancels in WeChat is reported as cancel and stays on the cash-out page. */
    @Test
    public void cancelledCashOutReportsCancel() throws Exception {
        FragmentActivity main = signedInMainScreen();
        int reported = server.reports(WALLET_STATUS).size();
        cashOutFirstOption(main);

        JsonObject report = nextReport(reported);
        assertTrue(report.toString(), report.get("outBillNo").getAsString().startsWith("B"));
        assertEquals("cancel", report.get("status").getAsString());
        NavHostFragment rewards = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.rewards_nav_host);
        assertEquals(R.id.rewardsGetCashFragment, rewards.getNavController().getCurrentDestination().getId());
    }

    /**
     * The newbie light-game task (seed.json's) sends the user to the store's light
     * games; a light game's 打开 there hands its mini program to WeChat, and its usage is reported.
     */
    @Test
    public void lightGameOpenHandsItsMiniProgramToWeChat() throws Exception {
        FragmentActivity main = signedInMainScreen();
        main.findViewById(R.id.tab_rewards).performClick();
        StartDriver.idleUntil("the newbie tasks", () -> main.findViewById(R.id.rewards_newbie_expand_container) != null);
        main.findViewById(R.id.rewards_newbie_expand_container).performClick();
        textWithin(main.getWindow().getDecorView(), "去试玩").performClick();
        StartDriver.idle();
        ViewPager2 pager = main.findViewById(R.id.homePager);
        pager.setCurrentItem(3, false); // the seed's tabs: recommend, app, game, lightgame, ...
        TextView[] open = new TextView[1];
        StartDriver.idleUntil("light game row", () -> {
            StoreAppListFragment list = find(main.getSupportFragmentManager(), StoreAppListFragment.class, "lightgame");
            if (list == null || list.getView() == null) {
                return false;
            }
            RecyclerView rows = list.binding().appRecycler;
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            open[0] = rows.getChildCount() == 0 ? null : rows.getChildAt(0).findViewById(R.id.appDownload);
            return open[0] != null;
        });
        assertEquals("打开", open[0].getText().toString());
        open[0].performClick();

        Intent answer = StartDriver.passToWeChat();
        assertEquals(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, answer.getIntExtra("_wxapi_command_type", 0));
        // the mini program's user name is the light game's app id (seed.json)
        assertEquals("4", WeChatStandIn.lastRequests.get("launchWXMiniprogram")[1]);
        StartDriver.leaveApp();
        StartDriver.idleUntil("the light game's usage", () -> server.reports("/report/usageDuration/lightgame").toString().contains("\"4\""));
    }

    private FragmentActivity signedInMainScreen() throws Exception {
        FragmentActivity main = mainScreen();
        int reported = server.reports(WALLET_STATUS).size();
        StartDriver.signInWithWeChat(main);
        StartDriver.passToWeChat(); // the new user's login red packet, cancelled
        nextReport(reported);
        return main;
    }

    /** Rewards tab → 提现 → the first (smallest) option → 立即提现, answered by WeChat. */
    private static void cashOutFirstOption(FragmentActivity main) throws Exception {
        main.findViewById(R.id.tab_rewards).performClick();
        StartDriver.idle();
        main.findViewById(R.id.rewards_home_cash_out).performClick();
        StartDriver.idleUntil("cash options", () -> {
            RecyclerView options = main.findViewById(R.id.rewards_get_cash_options);
            return options != null && options.getAdapter() != null && options.getChildCount() > 0;
        });
        // The user picks the first option (the one selected when the page opens).
        ((RecyclerView) main.findViewById(R.id.rewards_get_cash_options)).getChildAt(0).performClick();
        StartDriver.idle();
        main.findViewById(R.id.rewards_get_cash_action).performClick();
        StartDriver.passToWeChat();
    }

    /** The first wallet-status report after the given count, waited for. */
    private static JsonObject nextReport(int before) throws InterruptedException {
        StartDriver.idleUntil("wallet status report", () -> server.reports(WALLET_STATUS).size() > before);
        return server.reports(WALLET_STATUS).get(before);
    }

    private FragmentActivity mainScreen() throws Exception {
        return (FragmentActivity) StartDriver.startMain(app).get();
    }

    /** The Mine tab's sign-in prompt opens the login sheet. */
    private static LoginFragment openLogin(FragmentActivity main) throws Exception {
        main.findViewById(R.id.tab_mine).performClick();
        StartDriver.idle();
        LoginFragment login = find(main.getSupportFragmentManager(), LoginFragment.class);
        if (login == null) {
            main.findViewById(R.id.mineLoginHint).performClick();
            StartDriver.idle();
            login = find(main.getSupportFragmentManager(), LoginFragment.class);
        }
        assertNotNull("no login sheet", login);
        return login;
    }

    private static void tapWeChatLogin(LoginFragment login) {
        View button = login.requireView().findViewById(R.id.loginButtonInner);
        assertEquals("微信登录", ((TextView) button).getText().toString());
        button.performClick();
        StartDriver.idle();
    }

    private static View textWithin(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        return find(fm, type, null);
    }

    /** An added fragment of this type, of this list type (argument arg_type) when one is given. */
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type, String argument) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()
                    && (argument == null || f.getArguments() != null && argument.equals(f.getArguments().getString("arg_type")))) {
                return type.cast(f);
            }
            F child = find(f.getChildFragmentManager(), type, argument);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
