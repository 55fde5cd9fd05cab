package media;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logreport.MapKeyValueStorage;
import com.beldetix.zhuanqubao.feature.novel.data.NovelResumeStore;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter;
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelPlayerArgs;

import java.util.ArrayList;

import novel.launch.NovelPlayerArgsFactory;
import storage.AtomicFileStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import api.ApiErrorParser;
import app.novel.NovelListItem;
import app.novel.repository.NovelReadRecordRepository;
import app.shadow.PluginBridge;
import authstore.AuthStore;

import com.beldetix.zhuanqubao.core.init.shadow.PluginReadinessLiveData;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.feature.novel.data.NovelListApiImpl;
import com.beldetix.zhuanqubao.feature.novel.data.NovelRepository;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModel;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;
import java.util.Optional;

import novel.sdk.NovelSdkGateway;
import novel.sdk.NovelSdkInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.ShadowPluginBootstrap;
import resource.Resource;
import session.AuthSessionManager;
import sign.SignSyncController;

/** Job 48: the novel list view model loads the recommend page, then one category, from the plugin. */
@RunWith(RobolectricTestRunner.class)
public class NovelListViewModelTest {

    private static List<NovelListItem> awaitItems(NovelListViewModel viewModel) throws Exception {
        for (int i = 0; i < 250 && !(viewModel.getItemsState().getValue() instanceof Resource.SearchSuccess); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Resource<List<NovelListItem>> state = viewModel.getItemsState().getValue();
        assertTrue(String.valueOf(state), state instanceof Resource.SearchSuccess);
        return ((Resource.SearchSuccess<List<NovelListItem>>) state).data;
    }

    private static NovelListViewModel newViewModel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPluginController controller = InstalledPlugin.install(context);
        PluginBridge bridge = new PluginBridge(context, controller);
        NovelSdkGateway session = new NovelSdkGateway(context, bridge);
        SignSyncController signs = new SignSyncController(new AuthSessionManager(new AuthStore(new MapKeyValueStorage())), null,
                new ApiErrorParser(new Gson()), Optional.empty(), Optional.of(session));
        NovelSdkInitManager initManager = new NovelSdkInitManager(context, new ShadowPluginBootstrap(controller.host), signs, session, null);
        NovelRepository repository = new NovelRepository(new NovelReadRecordRepository(context, bridge, null, new ApiErrorParser(new Gson())));
        NovelListViewModel viewModel = new NovelListViewModel(context, new NovelListApiImpl(() -> repository), initManager,
                new PluginReadinessLiveData(controller.host), controller.host);
        return viewModel;
    }

    @Test
    public void recommendThenCategoryComeFromThePlugin() throws Exception {
        NovelListViewModel viewModel = newViewModel();
        viewModel.loadInitial();
        List<NovelListItem> recommended = awaitItems(viewModel);
        assertEquals(5, recommended.size());
        assertEquals("9001", recommended.get(0).novelId);

        for (int i = 0; i < 250 && (viewModel.getCategoryList().getValue() == null || viewModel.getCategoryList().getValue().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<NovelCategoryInfo> categories = viewModel.getCategoryList().getValue();
        NovelCategoryInfo romance = null;
        for (NovelCategoryInfo category : categories) {
            if ("Romance".equals(category.getName())) {
                romance = category;
            }
        }
        viewModel.requestByCategory(romance);
        shadowOf(Looper.getMainLooper()).idle();
        List<NovelListItem> inCategory = awaitItems(viewModel);
        assertEquals(2, inCategory.size());
        // Order 1: newest first.
        assertEquals("9005", inCategory.get(0).novelId);
    }

    /** The list's adapter shows the plugin's books as cards, and a tap builds the reader args of that book. */
    @Test
    public void cardsShowThePluginBooksAndATapOpensThatBook() throws Exception {
        NovelListViewModel viewModel = newViewModel();
        viewModel.loadInitial();
        List<NovelListItem> recommended = awaitItems(viewModel);

        Context context = RuntimeEnvironment.getApplication();
        NovelPlayerArgsFactory argsFactory = new NovelPlayerArgsFactory(context,
                new NovelResumeStore(new Gson(), new AtomicFileStorage(context)));
        List<NovelPlayerArgs> opened = new ArrayList<>();
        RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        NovelListAdapter adapter = new NovelListAdapter();
        adapter.onItemClickListener = (item, position) -> opened.add(argsFactory.createPlayerArgs(item.novelInfo));
        recycler.setAdapter(adapter);
        adapter.submitList(recommended);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);

        NovelListAdapter.NovelViewHolder first = (NovelListAdapter.NovelViewHolder) recycler.findViewHolderForAdapterPosition(0);
        assertEquals(recommended.get(0).title, first.title.getText().toString());
        assertEquals(recommended.get(0).author, first.author.getText().toString());

        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, opened.size());
        assertEquals(Integer.parseInt(recommended.get(2).novelId), opened.get(0).getStoryId());
    }
}
