/*
 * Puts MineNovelFragment and MineDramaFragment on screen over a plugin installed by
 * InstalledPlugin.install and a real chain of PluginBridge, IxdaTraServiceClient,
 * SignSyncController and IxdaTraSdkInitManager. Each test writes one timestamp into
 * PluginUserState (a novel's shelfAt or a drama's watchedAt) and signs the shared SESSION in. It
 * then builds an AppListLoader holding only the sources its page needs, and the fragment's
 * overridden factory turns that loader into the view model. After the commit, the test polls the
 * adapter while advancing the main looper, then checks the listed title and which empty containers
 * are showing.
 */
package com.beldetix.zhuanqubao.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import api.ApiErrorParser;
import app.auth.AuthSessionChecker;
import app.config.ConfigEntry;
import app.config.LoginMethod;
import app.download.mine.AppListLoader;
import app.ixdatra.CategoryRepository;
import app.ixdatra.resume.IxdaTraSdkInitManager;
import app.ixdatra.resume.IxdaTraServiceClient;
import app.shadow.PluginBridge;
import app.store.download.DownloadTaskManager;
import authstore.AuthStore;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraApiHolder;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel;
import com.beldetix.zhuanqubao.mine.viewmodel.MineNovelViewModel;
import com.beldetix.zhuanqubao.feature.novel.data.NovelRepository;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter;
import app.novel.repository.NovelReadRecordRepository;
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordService;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.beldetix.zhuanqubao.plugin.PluginUserState;
import com.google.gson.Gson;
import com.quguo.qumiao.R;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import java.time.Duration;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import media.InstalledPlugin;
import app.logreport.MapKeyValueStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import plugin.ShadowPluginBootstrap;
import session.AuthSessionManager;
import sign.SignSyncController;
import storage.AtomicFileStorage;

/** On screen: a signed-in user's Mine drama and novel pages show the plugin's records, or the empty text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineMediaFragmentsTest.TestApp.class)
public class MineMediaFragmentsTest {
    /**
     * Static so that TestApp's components, built afresh on every lookup, and both tests all see
     * the same session.
     */
    static final AuthSessionManager SESSION = new AuthSessionManager(new AuthStore(new MapKeyValueStorage()));

    /** An application whose component answers the fragment context flag and the session lookup of AuthBaseFragment. */
    public static class TestApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new Component();
        }
    }

    static final class Component implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint,
            AuthSessionChecker.AuthSessionEntryPoint {
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }

        @Override
        public AuthSessionManager authSessionManager() {
            return SESSION;
        }
    }

    /** The page without its Hilt wiring: the view model is made over the given loader. */
    public static class TestMineDramaFragment extends MineDramaFragment {
        /**
         * Must be set before the fragment is committed, because the factory reads it when the view
         * model is first requested.
         */
        AppListLoader loader;

        @Override
        public void inject() {
        }

        @NonNull
        @Override
        public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
            // Returns a MineDramaViewModel whatever class is asked for, built over the loader the
            // test set.
            return new ViewModelProvider.Factory() {
                @NonNull
                @Override
                @SuppressWarnings("unchecked")
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                    return (T) new MineDramaViewModel(loader);
                }
            };
        }
    }

    /** The novel page without its Hilt wiring: the view model is made over the given loader. */
    public static class TestMineNovelFragment extends MineNovelFragment {
        AppListLoader loader;

        @Override
        public void inject() {
        }

        @NonNull
        @Override
        public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
            // Returns a MineNovelViewModel whatever class is asked for, built over the loader the
            // test set.
            return new ViewModelProvider.Factory() {
                @NonNull
                @Override
                @SuppressWarnings("unchecked")
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                    return (T) new MineNovelViewModel(loader);
                }
            };
        }
    }

    @Test
    public void theShelvedBookIsListedAndAnEmptyHistoryShowsTheEmptyText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stamping shelfAt for novel 9002 with the current time marks that book as shelved in the
        // plugin's user state.
        new PluginUserState(context).edit().putLong(PluginUserState.novel(9002, "shelfAt"), System.currentTimeMillis()).commit();
        SESSION.save("token-1", 3600L, new ConfigEntry("Alice", "", true), LoginMethod.WECHAT);
        ShadowPluginController controller = InstalledPlugin.install(context);
        PluginBridge bridge = new PluginBridge(context, controller);
        IxdaTraServiceClient sdk = new IxdaTraServiceClient(context, bridge);
        // The sync controller is built over the shared session and the service client, with its
        // second argument and last option left empty.
        SignSyncController signs = new SignSyncController(SESSION, null, new ApiErrorParser(new Gson()), Optional.of(sdk), Optional.empty());
        IxdaTraSdkInitManager initManager = new IxdaTraSdkInitManager(context, new ShadowPluginBootstrap(controller.host), signs, sdk, null);
        MockWebServer server = new MockWebServer();
        // One empty 200 reply is queued for the read-record service; the server hands it to the
        // first request.
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        NovelReadRecordService service = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(NovelReadRecordService.class);
        NovelRepository novels = new NovelRepository(new NovelReadRecordRepository(context, bridge, service, new ApiErrorParser(new Gson())));
        TestMineNovelFragment fragment = new TestMineNovelFragment();
        // Only the session, the init manager, the novel source and a task manager are supplied;
        // the remaining slots are null.
        fragment.loader = new AppListLoader(context, SESSION, null, null, initManager, () -> novels, null, null,
                new DownloadTaskManager(), null, null, null);
        // Assigned by hand because inject is empty.
        fragment.authSessionManager = SESSION;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NovelListAdapter shelf = (NovelListAdapter) fragment.binding().mineNovelShelfList.getAdapter();
        // Up to 250 rounds, each sleeping 20 ms and then advancing the looper clock by 100 ms,
        // which is about 25 seconds of looper time for loading to finish.
        for (int i = 0; i < 250 && shelf.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(1, shelf.getItemCount());
        assertEquals("The CEO Next Door", shelf.getCurrentList().get(0).title);
        assertEquals(View.VISIBLE, fragment.binding().mineNovelContent.getVisibility());
        assertEquals(View.GONE, fragment.binding().mineNovelShelfEmptyContainer.getVisibility());
        // The shelf has one book, but there is no read history, so only the history's empty
        // container shows.
        assertEquals(View.VISIBLE, fragment.binding().mineNovelHistoryEmptyContainer.getVisibility());
        TextView emptyTitle = fragment.binding().mineNovelHistoryEmpty.rootView.findViewById(R.id.empty_page_title);
        assertEquals(context.getString(R.string.mine_empty_list), emptyTitle.getText().toString());
        // Stops the mock server once the checks have passed.
        server.shutdown();
    }

    @Test
    public void theWatchedDramaIsListedAndEmptyFavouritesShowTheEmptyText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stamping watchedAt for drama 7004 with the current time marks it as watched, so it is
        // what the history list should show.
        new PluginUserState(context).edit().putLong(PluginUserState.drama(7004, "watchedAt"), System.currentTimeMillis()).commit();
        SESSION.save("token-1", 3600L, new ConfigEntry("Alice", "", true), LoginMethod.WECHAT);
        ShadowPluginController controller = InstalledPlugin.install(context);
        PluginBridge bridge = new PluginBridge(context, controller);
        IxdaTraServiceClient sdk = new IxdaTraServiceClient(context, bridge);
        SignSyncController signs = new SignSyncController(SESSION, null, new ApiErrorParser(new Gson()), Optional.of(sdk), Optional.empty());
        IxdaTraSdkInitManager initManager = new IxdaTraSdkInitManager(context, new ShadowPluginBootstrap(controller.host), signs, sdk, null);
        // Dramas are read through a CategoryRepository over the same bridge.
        IxdaTraApiHolder dramas = new IxdaTraApiHolder(new CategoryRepository(context, bridge));
        TestMineDramaFragment fragment = new TestMineDramaFragment();
        // The drama source and a resume store on AtomicFileStorage are supplied here; the novel
        // slot stays null.
        fragment.loader = new AppListLoader(context, SESSION, () -> dramas, new IxdaTraResumeStore(new Gson(), new AtomicFileStorage(context)),
                initManager, null, null, null, new DownloadTaskManager(), null, null, null);
        fragment.authSessionManager = SESSION;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        IxdaTraAdapter history = (IxdaTraAdapter) fragment.binding().mineDramaHistoryList.getAdapter();
        // The signed-in user waits for the short-drama SDK (retries 300 ms apart) before the plugin is asked.
        for (int i = 0; i < 250 && history.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(1, history.getItemCount());
        assertEquals("My Boss Is a Dragon", history.getCurrentList().get(0).title);
        assertEquals(View.VISIBLE, fragment.binding().mineDramaContent.getVisibility());
        // The user is signed in, so the guest container stays hidden.
        assertEquals(View.GONE, fragment.binding().mineDramaGuest.container.getVisibility());
        assertEquals(View.GONE, fragment.binding().mineDramaHistoryEmptyContainer.getVisibility());
        // Nothing was marked as a favourite, so the favourites' empty container shows with the
        // shared empty-list title.
        assertEquals(View.VISIBLE, fragment.binding().mineDramaFavoriteEmptyContainer.getVisibility());
        TextView emptyTitle = fragment.binding().mineDramaFavoriteEmpty.rootView.findViewById(R.id.empty_page_title);
        assertEquals(context.getString(R.string.mine_empty_list), emptyTitle.getText().toString());
    }
}
