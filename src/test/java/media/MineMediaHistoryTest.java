/*
 * Drives MineDramaViewModel and MineNovelViewModel through a real AppListLoader whose drama and
 * novel repositories reach the installed plugin through PluginBridge, with novel read records
 * going to a MockWebServer. Each test first seeds PluginUserState with per-item times and
 * positions. It then builds the loader, calls refresh and polls the LiveData sections until rows
 * appear. The drama test also writes a resume point into the app's own store to see which position
 * wins. The novel test checks the chapter title text and that only reading history is reported.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import api.ApiErrorParser;
import app.download.mine.AppListLoader;
import app.ixdatra.CategoryRepository;
import app.logreport.MapKeyValueStorage;
import app.novel.repository.NovelReadRecordRepository;
import app.shadow.PluginBridge;
import app.store.download.DownloadTaskManager;
import authstore.AuthStore;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraApiHolder;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.novel.data.NovelRepository;
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordService;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel;
import com.beldetix.zhuanqubao.mine.viewmodel.MineNovelViewModel;
import com.beldetix.zhuanqubao.plugin.PluginUserState;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import session.AuthSessionManager;
import storage.AtomicFileStorage;

/** The Mine drama and novel pages list what the user watched, favoured, read and shelved in the plugins. */
@RunWith(RobolectricTestRunner.class)
public class MineMediaHistoryTest {
    /**
     * The server is started inside newLoader and read by the novel test; resumeStore is kept so a
     * test can write into the same store the loader reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private IxdaTraResumeStore resumeStore;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Installs a fresh plugin, queues one 200 reply for the read-record upload and wires both
     * repositories into the loader. resumeStore is only assigned here, so positions must be saved
     * after calling this.
     */
    private AppListLoader newLoader() throws Exception {
        ShadowPluginController controller = InstalledPlugin.install(context);
        PluginBridge bridge = new PluginBridge(context, controller);
        // Queued before start so the first request the server sees gets this reply.
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        NovelReadRecordService service = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(NovelReadRecordService.class);
        IxdaTraApiHolder dramas = new IxdaTraApiHolder(new CategoryRepository(context, bridge));
        NovelRepository novels = new NovelRepository(new NovelReadRecordRepository(context, bridge, service, new ApiErrorParser(new Gson())));
        resumeStore = new IxdaTraResumeStore(new Gson(), new AtomicFileStorage(context));
        // The nulls fill constructor slots these tests don't supply; the repositories are passed
        // as suppliers.
        return new AppListLoader(context, new AuthSessionManager(new AuthStore(new MapKeyValueStorage())), () -> dramas,
                resumeStore, null, () -> novels, null, null, new DownloadTaskManager(), null, null, null);
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
     * posted LiveData updates land. It returns whatever list is there, even an empty one, and the
     * caller's size assertions then fail on a timeout.
     */
    private static <T> List<T> awaitRows(LiveData<List<T>> section) throws Exception {
        for (int i = 0; i < 250 && section.getValue().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return section.getValue();
    }

    @Test
    public void watchHistoryResumesAtTheSavedPointAndFavouritesAreListed() throws Exception {
        long now = System.currentTimeMillis();
        // Drama 7002 gets a watch time and last episode 3, while 7003 gets only a favourite time,
        // so each should land in exactly one of the two lists.
        new PluginUserState(context).edit()
                .putLong(PluginUserState.drama(7002, "watchedAt"), now)
                .putInt(PluginUserState.drama(7002, "current"), 3)
                .putLong(PluginUserState.drama(7003, "favoriteAt"), now)
                .commit();
        AppListLoader loader = newLoader();
        // Index 5 and 42 differ from the plugin's episode 3, so the assertion below shows which
        // source was used.
        resumeStore.savePosition(7002, 5, 42, null);
        MineDramaViewModel viewModel = new MineDramaViewModel(loader);

        viewModel.refresh(false);
        List<drama.HistoryItem> history = awaitRows(viewModel.getHistory());
        List<drama.HistoryItem> favorite = awaitRows(viewModel.getFavorite());

        assertEquals(1, history.size());
        assertEquals(7002L, history.get(0).dramaId);
        // Neither the title nor the 80 episodes are seeded; they come back from the plugin through
        // the bridge for those ids.
        assertEquals("The Night Shift Doctor", history.get(0).title);
        // The app's own resume point wins over the plugin's last-watched episode.
        assertEquals(5, history.get(0).playIndex);
        assertEquals(42, history.get(0).currentDuration);
        assertEquals(1, favorite.size());
        assertEquals(7003L, favorite.get(0).dramaId);
        assertEquals(80, favorite.get(0).episodeCount);
    }

    @Test
    public void readingHistoryIsListedAndReportedAndTheShelfIsListed() throws Exception {
        long now = System.currentTimeMillis();
        // Novel 9003 gets a read time, chapter 12 and progress 0.25, while 9005 gets only a shelf
        // time, so history and shelf should each hold one row.
        new PluginUserState(context).edit()
                .putLong(PluginUserState.novel(9003, "readAt"), now)
                .putInt(PluginUserState.novel(9003, "chapter"), 12)
                .putFloat(PluginUserState.novel(9003, "progress"), 0.25f)
                .putLong(PluginUserState.novel(9005, "shelfAt"), now)
                .commit();
        MineNovelViewModel viewModel = new MineNovelViewModel(newLoader());

        viewModel.refresh(false);
        List<minemodel.HistoryItem> history = awaitRows(viewModel.getHistory());
        List<minemodel.HistoryItem> shelf = awaitRows(viewModel.getShelf());

        assertEquals(1, history.size());
        assertEquals(9003, history.get(0).novelId);
        assertEquals(12, history.get(0).chapterIndex);
        // The expected text is the app's string resource filled with 12, so the check follows the
        // resource rather than a fixed wording.
        assertEquals(context.getString(com.quguo.qumiao.R.string.mine_novel_read_chapter, 12), history.get(0).chapterTitle);
        assertEquals(1, shelf.size());
        assertEquals(9005, shelf.get(0).novelId);
        // The reading history goes to the server as read records; the shelf does not.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/report/record/read", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("9003"));
        // Across the whole refresh exactly one request reached the server.
        assertEquals(1, server.getRequestCount());
    }
}
