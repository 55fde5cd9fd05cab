package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.auth.AuthSessionChecker;
import app.config.LoginMethod;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton.DownloadButtonState;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;
import com.google.gson.JsonParser;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * From the program's start: a link to an app shows it in the store banner with its reward hint and
 * watch tip; once the app is installed from the banner, the banner offers to open it; a signed-in
 * user watching the banners and opening the app is paid for both; Back with the banner shown closes
 * the app.
 */
public class StoreBannerFlowTest extends StartFlowBase {
    private static final String PKG = "com.example.notes";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> main;

    /** The banner's hint: seed.json's notes app pays 30 points, up to ×3; watching the banners pays 200. */
    @Test
    public void installingTheTargetFromTheBannerOffersToOpenIt() throws Exception {
        StoreBannerView banner = bannerFromLink();
        assertTrue(banner.hintTextView.getText().toString(),
                banner.hintTextView.getText().toString().startsWith("下载打开领30积分"));
        assertEquals("每张看5秒，看完领200积分", banner.windowView.tipText.getText().toString());

        install(banner);
        assertEquals("打开领30积分", banner.downloadButton.getText().toString());

        // A guest who opened the app from the banner is offered its points on coming back
        banner.downloadButton.performClick();
        main.pause().resume();
        FragmentManager fm = ((FragmentActivity) main.get()).getSupportFragmentManager();
        StartDriver.idleUntil("reward-arrived dialog", () -> fm.findFragmentByTag(CalloutRewardArrivedDialogFragment.TAG) != null
                && fm.findFragmentByTag(CalloutRewardArrivedDialogFragment.TAG).getView() != null);
        View dialog = fm.findFragmentByTag(CalloutRewardArrivedDialogFragment.TAG).requireView();
        assertEquals("恭喜获得30积分（约0元）", ((TextView) dialog.findViewById(R.id.callout_arrived_title)).getText().toString());
        assertEquals("0.1元", ((TextView) dialog.findViewById(R.id.callout_arrived_floor_value)).getText().toString());
        // the whole agreement text shows in its row
        View agreement = dialog.findViewById(R.id.callout_arrived_agreement_text);
        assertTrue(agreement.getBottom() <= ((View) agreement.getParent()).getHeight());
    }

    /** Banner watching: signed in, the full watch is paid, then opening the installed app (×3 for the watch). */
    @Test
    public void watchingTheBannersAndOpeningTheTargetArePaid() throws Exception {
        signIn("banner-user");
        StoreBannerView banner = bannerFromLink();
        long before = server.points("banner-user");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StartDriver.idleUntil("watch reward", () -> server.points("banner-user") == before + 200);

        install(banner);
        banner.downloadButton.performClick();
        StartDriver.idleUntil("open reward", () -> server.points("banner-user") == before + 200 + 600);
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Pressing Back on the store home with the sheet shown until the app closes (after the exit hint). */
    @Test
    public void backingOutWithTheSheetShownClosesTheApp() throws Exception {
        bannerFromLink();
        Activity shown = main.get();
        for (int press = 0; press < 3 && !shown.isDestroyed(); press++) { // the last within the exit hint's window
            StartDriver.pressBack(shown);
        }
        assertTrue(shown.isDestroyed());
    }

    /** A cold start from a link to the app, as StartFlowTest takes it; the banner shows the app. */
    private StoreBannerView bannerFromLink() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.rewardstore://open/" + PKG))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        Activity splash = StartDriver.launch(app, view).get();
        StartDriver.answerConsent((FragmentActivity) splash, true);
        StartDriver.grantPermissionsAndPassGate(splash);
        main = StartDriver.next(splash);
        StoreBannerView banner = main.get().findViewById(R.id.globalDownloadBanner);
        StartDriver.idleUntil("banner", () -> banner.isShown() && banner.windowView.tipText.isShown());
        return banner;
    }

    /**
     * The banner's download button downloads the APK over mobile data; it passes the app's check
     * and goes to the system installer, which installs the app and broadcasts it.
     */
    private void install(StoreBannerView banner) throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true); // the user lets the app install apps
        banner.downloadButton.performClick();
        StartDriver.agreeToMobileData();
        StartDriver.installHandedApk(app);
        StartDriver.idleUntil("installed", () -> banner.downloadButton.getState() == DownloadButtonState.OPEN);
    }

    /** Signs a WeChat code in at the stand-in and keeps the token where the app's sign-in keeps it. */
    private void signIn(String code) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "auth/login/wechat")
                .post(RequestBody.create("{\"code\":\"" + code + "\"}", MediaType.get("application/json"))).build();
        String token;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("accessToken").getAsString();
        }
        EntryPointAccessors.fromApplication(app, AuthSessionChecker.AuthSessionEntryPoint.class)
                .authSessionManager().store.save(token, 86400, "n", "", LoginMethod.WECHAT);
    }
}
