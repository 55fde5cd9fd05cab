package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.auth.AuthSessionChecker;
import app.config.LoginMethod;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;
import com.beldetix.zhuanqubao.plugin.PluginUserState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import plugin.ShadowPluginBootstrap;

/**
 * From the program's start: the store tab's drama and novel pages list what the plugins (entered
 * through the plugin package the stand-in server serves) hold, a tapped row opens the plugin's player
 * or reader, and what was watched and read goes to the server and shows on the Mine pages; the ad
 * plugin's reward video pays out.
 */
public class MediaFlowTest extends StartFlowBase {
    private static final String PLAYER = "com.beldetix.zhuanqubao.plugin.shortplaysdk.IxdaTraShadowPlayerActivity";
    private static final String VIDEO = "com.beldetix.zhuanqubao.plugin.adsdk.RewardVideoShadowActivity";
    private static final String READER = "com.beldetix.zhuanqubao.plugin.novelsdk.NovelShadowReaderActivity";


    /** The drama tab: the catalogue, then one category. */
    @Test
    public void dramaTabListsTheCatalogueAndACategoryFiltersIt() throws Exception {
        FragmentActivity main = startMain();
        IxdaTraListFragment page = openStorePage(main, "ixdatra", IxdaTraListFragment.class);
        RecyclerView rows = page.binding().listRecycler;
        StartDriver.idleUntil("drama rows", () -> shown(rows) && rows.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, page.stateLayout().loadingView.getVisibility());

        page.binding().filterCategory.performClick();
        RecyclerView chips = page.binding().categoryRecycler;
        tap(chips, "Fantasy");
        StartDriver.idleUntil("Fantasy dramas", () -> shown(rows) && rows.getAdapter().getItemCount() == 2);
        assertEquals("[Sword of the Quiet River, My Boss Is a Dragon]", texts(rows, R.id.ixdatraCardTitle).toString());
    }

    /** A drama page whose plugin package could not be had shows its own retry page; retry loads the list. */
    @Test
    public void dramaPageWithoutThePluginOffersARetry() throws Exception {
        server.servePluginPackage(false);
        try {
            FragmentActivity main = startMain();
            IxdaTraListFragment page = openStorePage(main, "ixdatra", IxdaTraListFragment.class);
            View retryPage = page.stateLayout().pluginUnavailableView;
            StartDriver.idleUntil("plugin retry page", () -> retryPage.getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.ixdatra_sdk_loading_retry),
                    ((TextView) retryPage.findViewById(R.id.plugin_unavailable_page_title)).getText().toString());

            server.servePluginPackage(true);
            retryPage.findViewById(R.id.plugin_unavailable_page_retry).performClick();
            RecyclerView rows = page.binding().listRecycler;
            StartDriver.idleUntil("drama rows after the retry", () -> shown(rows) && rows.getAdapter().getItemCount() == 6);
        } finally {
            server.servePluginPackage(true);
        }
    }

    /**
     * A drama link opened after the plugin package could not be had: the loading dialog the link
     * shows closes again, with the retry hint.
     */
    @Test
    public void dramaLinkAfterThePluginFailedClosesItsLoadingWithARetryHint() throws Exception {
        server.servePluginPackage(false);
        try {
            Context app = RuntimeEnvironment.getApplication();
            ActivityController<? extends Activity> main = StartDriver.startMain(app);
            ShadowPluginBootstrap plugin = EntryPointAccessors.fromApplication(app,
                    MoneyAppstoreApplication.AppEntryPoint.class).shadowPluginBootstrap();
            main.get().findViewById(R.id.tab_store).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the start's forced second pass
            StartDriver.idleUntil("plugin failed", () -> plugin.state == ShadowPluginBootstrap.BootstrapState.FAILED);

            // The link opens the splash, which hands it to the main screen (single-task) as a new intent.
            StartDriver.leaveApp();
            Activity splash = StartDriver.launch(app, new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.rewardstore://ixdatra/7001"))
                    .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName())).get();
            StartDriver.grantPermissionsAndPassGate(splash);
            Intent handed = shadowOf(splash).getNextStartedActivity();
            main.restart().newIntent(handed).resume().visible();
            StartDriver.idleUntil("the retry hint", () -> main.get().getString(R.string.ixdatra_sdk_loading_retry)
                    .equals(ShadowToast.getTextOfLatestToast()));
            StartDriver.idle();
            assertNull(((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("ixdatra_deeplink_loading"));
        } finally {
            server.servePluginPackage(true);
        }
    }

    /** Play a drama, follow it, close it; the resume point goes to the server and Mine lists it. */
    @Test
    public void playedDramaIsRecordedAndListedOnMine() throws Exception {
        FragmentActivity main = startMain();
        signIn(main, "wx-media");
        // signing in sends the (empty) watch records; one upload runs at a time
        StartDriver.idleUntil("sign-in's watch sync", () -> !server.reports("/report/record/watch").isEmpty());
        IxdaTraListFragment page = openStorePage(main, "ixdatra", IxdaTraListFragment.class);
        RecyclerView rows = page.binding().listRecycler;
        StartDriver.idleUntil("drama rows", () -> shown(rows) && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();

        ActivityController<? extends Activity> player = started(PLAYER);
        ((View) findText(player.get().getWindow().getDecorView(), "追剧")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        player.get().finish();
        StartDriver.idle();
        StartDriver.idleUntil("watch record", () -> server.reports("/report/record/watch").toString().contains("\"dramaId\":7001"));
        // The signed-in user's CSJ sign reached the plugin
        assertTrue(new PluginUserState(main).isLoggedIn("ixdatra"));
        StartDriver.idleUntil("drama usage end", () -> server.reports("/report/usageDuration/ixdatra").toString().contains("end"));

        MineDramaFragment mine = openMine(main, R.id.mineEntryDrama, MineDramaFragment.class);
        StartDriver.idleUntil("Mine drama history and favourites",
                () -> count(mine.binding().mineDramaHistoryList) == 1 && count(mine.binding().mineDramaFavoriteList) == 1);
        assertSideBySide(mine.binding().mineDramaHistoryList);
        // The server's reply (merged into the local records by recency) keeps the point, so the drama reopens there
        main.findViewById(R.id.tab_store).performClick();
        StartDriver.idleUntil("drama rows again", () -> shown(rows) && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        assertTrue(entered(PLAYER).getBundleExtra("ixdatra_args").getInt("key_current_duration") >= 30);
    }

    /** The novel page lists the books, one opens in the reader, the reading goes to the server and Mine. */
    @Test
    public void readNovelIsRecordedAndListedOnMine() throws Exception {
        long started = System.currentTimeMillis();
        FragmentActivity main = startMain();
        signIn(main, "wx-media");
        NovelListFragment page = openStorePage(main, "novel", NovelListFragment.class);
        RecyclerView rows = page.binding().novelListRecycler;
        StartDriver.idleUntil("novel rows", () -> shown(rows) && rows.getAdapter().getItemCount() == 5 && rows.getChildCount() > 0);
        assertEquals(View.GONE, page.stateLayout().loadingView.getVisibility());
        rows.getChildAt(0).performClick();

        ActivityController<? extends Activity> reader = started(READER);
        reader.get().finish();
        StartDriver.idle();

        MineNovelFragment mine = openMine(main, R.id.mineEntryNovel, MineNovelFragment.class);
        StartDriver.idleUntil("Mine reading history and shelf",
                () -> count(mine.binding().mineNovelHistoryList) == 1 && count(mine.binding().mineNovelShelfList) == 1);
        assertSideBySide(mine.binding().mineNovelShelfList);
        StartDriver.idleUntil("read record", () -> !server.reports("/report/record/read").isEmpty());
        // the record carries the time it was read (this run), not the book's
        long readAt = server.reports("/report/record/read").get(0).getAsJsonArray("records").get(0).getAsJsonObject().get("updatedAt").getAsLong();
        assertTrue(readAt >= started);
    }

    /** A book read half-way keeps the 3:4 cover shape in the novel list while its cover isn't loaded. */
    @Test
    public void readBookKeepsTheCoverShapeInTheNovelList() throws Exception {
        FragmentActivity main = startMain();
        android.content.SharedPreferences.Editor read = new PluginUserState(main).edit();
        for (int id = 9001; id <= 9005; id++) {
            read.putFloat(PluginUserState.novel(id, "progress"), 0.5f);
        }
        read.commit();
        RecyclerView rows = openStorePage(main, "novel", NovelListFragment.class).binding().novelListRecycler;
        // laid out at the window's own width
        StartDriver.idleUntil("a cover sized 3:4", () -> rows.getChildCount() > 0 && coverSized(rows.getChildAt(0)));
    }

    /**
     * After today's sign-in on the rewards home, the reward dialog's 继续赚钱 plays the ad
     * plugin's bonus video; watched to the end and closed, the reward goes to the server.
     */
    @Test
    public void rewardVideoPlaysAndItsRewardReachesTheServer() throws Exception {
        FragmentActivity main = startMain();
        signIn(main, "wx-video");
        StartDriver.idleUntil("the sign-in strip", () -> StartDriver.showsText(main, "当前积分 1000")
                && main.findViewById(R.id.stepRewardAction) != null);
        main.findViewById(R.id.stepRewardAction).performClick();
        View[] more = new View[1];
        StartDriver.idleUntil("the reward dialog's 继续赚钱", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                ArrayList<View> found = new ArrayList<>();
                dialog.getWindow().getDecorView().findViewsWithText(found, "继续赚钱", View.FIND_VIEWS_WITH_TEXT);
                more[0] = dialog.isShowing() && !found.isEmpty() ? found.get(0) : more[0];
            }
            return more[0] != null;
        });
        more[0].performClick();

        ActivityController<? extends Activity> video = started(VIDEO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        video.get().finish();
        StartDriver.idle();
        StartDriver.idleUntil("incentive ads reward", () -> !server.reports("/rewards/incentiveAds").isEmpty());
        // seed.json: 1000 points for a new user, 100 for the first sign-in, 50 for the day's first video
        assertEquals(1150L, server.points("wx-video"));
        // The video module's counters are read once the report has its reply.
        StartDriver.idleUntil("the new counters", () -> StartDriver.showsText(main, "看视频赚积分 1/5"));
    }

    /** A reward video that the ad plugin cannot load is reported to the server. */
    @Test
    public void rewardVideoThatFailsToLoadIsReported() throws Exception {
        FragmentActivity main = startMain();
        signIn(main, "wx-video-fail");
        watchVideo(main);
        IBinder callback = entered(VIDEO).getExtras().getBinder("reward_video_callback_binder");

        // the ad SDK has no video to show: the plugin's load result (event 2) says so
        Bundle load = new Bundle();
        load.putBoolean("adSuccess", false);
        load.putInt("adErrorCode", 20001);
        load.putString("adErrorMessage", "no fill");
        Parcel event = Parcel.obtain();
        event.writeInterfaceToken("com.beldetix.zhuanqubao.core.shadowbridge.IRewardVideoBridgeCallback");
        event.writeInt(2);
        event.writeBundle(load);
        callback.transact(IBinder.FIRST_CALL_TRANSACTION, event, null, 0);
        event.recycle();
        StartDriver.idleUntil("VideoAdLoadError", () -> server.reports("/report/error/VideoAdLoadError").toString().contains("20001"));
    }

    static FragmentActivity startMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return (FragmentActivity) StartDriver.startMain(app).get();
    }

    /**
     * Signs in as WeChat would let a user (the stand-in server's sign-in with a WeChat code), and
     * keeps the session where the app's sign-in keeps it.
     */
    static void signIn(Context context, String wechatCode) throws Exception {
        RequestBody body = RequestBody.create("{\"code\":\"" + wechatCode + "\"}", MediaType.get("application/json"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "auth/login/wechat").post(body).build()).execute()) {
            JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            EntryPointAccessors.fromApplication(context, AuthSessionChecker.AuthSessionEntryPoint.class).authSessionManager()
                    .save(data.get("accessToken").getAsString(), data.get("expiresIn").getAsLong(), null, LoginMethod.WECHAT);
        }
    }

    /** The store tab, then the home pager's page of this type (seed.json's tabs). */
    private static <F extends Fragment> F openStorePage(FragmentActivity main, String type, Class<F> fragment) throws Exception {
        main.findViewById(R.id.tab_store).performClick();
        ViewPager2 pager = main.findViewById(R.id.homePager);
        StartDriver.idleUntil("store tabs", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 5);
        pager.setCurrentItem(List.of("recommend", "app", "game", "lightgame", "ixdatra", "novel").indexOf(type), false);
        StartDriver.idleUntil(type + " page", () -> find(main.getSupportFragmentManager(), fragment) != null);
        return find(main.getSupportFragmentManager(), fragment);
    }

    private static <F extends Fragment> F openMine(FragmentActivity main, int entry, Class<F> fragment) throws Exception {
        main.findViewById(R.id.tab_mine).performClick();
        StartDriver.idleUntil("Mine home", () -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        StartDriver.idleUntil("Mine page", () -> find(main.getSupportFragmentManager(), fragment) != null);
        return find(main.getSupportFragmentManager(), fragment);
    }

    /** The plugin activity the host entered, created as the system creates it. */
    private static ActivityController<? extends Activity> started(String activity) throws Exception {
        return StartDriver.start(entered(activity));
    }

    /** The intent with which the host entered this plugin activity. */
    private static Intent entered(String activity) throws Exception {
        Intent[] found = new Intent[1];
        BooleanSupplier startedIt = () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        };
        StartDriver.idleUntil(activity, startedIt);
        return found[0];
    }

    /** The tap on the rewards home's (the start's tab) video module. */
    private static void watchVideo(FragmentActivity main) throws Exception {
        StartDriver.idleUntil("the video module", () -> StartDriver.showsText(main, "看视频赚积分 0/5"));
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "看视频", View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && view.isClickable()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no 看视频 action");
    }

    private static boolean shown(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getVisibility() == View.VISIBLE && rows.getParent() instanceof View
                && ((View) rows.getParent()).getVisibility() == View.VISIBLE;
    }

    private static boolean coverSized(View card) {
        View cover = card.findViewById(R.id.novelCardCover);
        return cover.getWidth() > 0 && cover.getHeight() == Math.round(cover.getWidth() * 4f / 3f);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A card of a horizontal list leaves room for more beside it. */
    private static void assertSideBySide(RecyclerView list) throws Exception {
        StartDriver.idleUntil("a laid-out card", () -> list.getChildCount() > 0 && list.getChildAt(0).getWidth() > 0);
        assertTrue(list.getChildAt(0).getWidth() + " of " + list.getWidth(), list.getChildAt(0).getWidth() * 2 < list.getWidth());
    }

    private static void tap(RecyclerView list, String text) throws Exception {
        StartDriver.idleUntil(text, () -> shown(list) && findText(list, text) != null);
        findText(list, text).performClick();
    }

    private static TextView findText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    private static List<String> texts(RecyclerView rows, int id) {
        java.util.ArrayList<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                return type.cast(f);
            }
            F child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
