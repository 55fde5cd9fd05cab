package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import app.auth.AuthSessionChecker;
import app.config.LoginMethod;
import dagger.hilt.android.EntryPointAccessors;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import session.AuthSessionManager;
import standin.AppServer;

/**
 * The rewards home's modules from the program's start, by taps, against the stand-in server
 * (jobs 33/7, 36, 40/41, 42, 43 and the login red packet). A test signs in by writing the token
 * that the stand-in's WeChat login gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoneyAppstoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsHomeFlowTest {
    private static AppServer server;
    private Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartDriver.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StartDriver.stopServer(server);
    }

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
        StartDriver.idleUntil("the user's points", () -> StartDriver.showsText(main, "当前积分 1000"));
        assertFalse(StartDriver.showsText(main, "登录领取新人红包 0.3 元"));

        session().clear();
        StartDriver.idleUntil("the guest view again", () -> StartDriver.showsText(main, "登录领取新人红包 0.3 元"));
        assertFalse(StartDriver.showsText(main, "当前积分 1000"));
    }

    /** The main screen as the start hands it over: consent accepted, the gate passed. */
    private FragmentActivity mainScreen() throws Exception {
        FragmentActivity splash = (FragmentActivity) StartDriver.launch(app, StartDriver.launcherIntent(app)).get();
        StartDriver.answerConsent(splash, true);
        StartDriver.grantPermissionsAndPassGate(splash);
        return (FragmentActivity) StartDriver.next(splash).get();
    }

    private AuthSessionManager session() {
        return EntryPointAccessors.fromApplication(app, AuthSessionChecker.AuthSessionEntryPoint.class).authSessionManager();
    }

    /** The token of the stand-in's WeChat login with this code (the sign-in page is issue 15's). */
    private static String wechatToken(String code) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "auth/login/wechat")
                .post(RequestBody.create("{\"code\":\"" + code + "\"}", MediaType.get("application/json")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return body.getAsJsonObject("data").get("accessToken").getAsString();
        }
    }

    /** Taps the shown view with this text. */
    private static void tap(FragmentActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no shown view with text " + text);
    }
}
