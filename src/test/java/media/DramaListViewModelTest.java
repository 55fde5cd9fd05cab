package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiErrorParser;
import app.ixdatra.CategoryRepository;
import app.ixdatra.playback.IxdaTraPlaybackBuilder;
import app.ixdatra.resume.IxdaTraSdkInitManager;
import app.ixdatra.resume.IxdaTraServiceClient;
import app.logreport.MapKeyValueStorage;
import app.shadow.PluginBridge;
import app.startup2.RemoteConfigStore;
import authstore.AuthStore;

import com.beldetix.zhuanqubao.core.init.shadow.PluginReadinessLiveData;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraApiHolder;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraListApiImpl;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListViewModel;
import com.google.gson.Gson;

import ixdatra.IxdaTraArgs;
import ixdatra.IxdaTraItem;

import java.time.Duration;
import java.util.List;
import java.util.Optional;

import listfilter.ShortPlayFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.ShadowPluginBootstrap;
import resource.Resource;
import session.AuthSessionManager;
import sign.SignSyncController;
import storage.AtomicFileStorage;

/** Job 46: the short-drama list screen's view model loads recommend, then latest, from the plugin. */
@RunWith(RobolectricTestRunner.class)
public class DramaListViewModelTest {

    private static List<IxdaTraItem> awaitItems(IxdaTraListViewModel viewModel) throws Exception {
        for (int i = 0; i < 250 && !(viewModel.getItemsState().getValue() instanceof Resource.SearchSuccess); i++) {
            Thread.sleep(20);
            // The init manager checks the SDK state every 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Resource<List<IxdaTraItem>> state = viewModel.getItemsState().getValue();
        assertTrue(String.valueOf(state), state instanceof Resource.SearchSuccess);
        return ((Resource.SearchSuccess<List<IxdaTraItem>>) state).data;
    }

    private static IxdaTraListViewModel newViewModel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPluginController controller = InstalledPlugin.install(context);
        PluginBridge bridge = new PluginBridge(context, controller);
        MapKeyValueStorage kv = new MapKeyValueStorage();
        IxdaTraServiceClient session = new IxdaTraServiceClient(context, bridge);
        SignSyncController signs = new SignSyncController(new AuthSessionManager(new AuthStore(kv)), null,
                new ApiErrorParser(new Gson()), Optional.of(session), Optional.empty());
        IxdaTraSdkInitManager initManager = new IxdaTraSdkInitManager(context,
                new ShadowPluginBootstrap(controller.host), signs, session, null);
        IxdaTraApiHolder holder = new IxdaTraApiHolder(new CategoryRepository(context, bridge));
        IxdaTraListViewModel viewModel = new IxdaTraListViewModel(context,
                new IxdaTraPlaybackBuilder(context, new IxdaTraResumeStore(new Gson(), new AtomicFileStorage(context)), new RemoteConfigStore(kv)),
                new IxdaTraListApiImpl(() -> holder), initManager, new PluginReadinessLiveData(controller.host), controller.host);
        return viewModel;
    }

    @Test
    public void recommendThenLatestComeFromThePlugin() throws Exception {
        IxdaTraListViewModel viewModel = newViewModel();
        viewModel.loadInitial();
        List<IxdaTraItem> recommended = awaitItems(viewModel);
        assertEquals(6, recommended.size());
        assertEquals("7001", recommended.get(0).dramaId);

        viewModel.selectFilter(ShortPlayFilter.LATEST);
        shadowOf(Looper.getMainLooper()).idle();
        List<IxdaTraItem> latest = awaitItems(viewModel);
        assertEquals("7006", latest.get(0).dramaId);
        assertTrue(viewModel.getCategoryList().getValue().contains("Fantasy"));
    }

    /** The list's adapter shows the plugin's dramas as cards, and a tap asks for that drama's player. */
    @Test
    public void cardsShowThePluginDramasAndATapOpensThePlayer() throws Exception {
        IxdaTraListViewModel viewModel = newViewModel();
        viewModel.loadInitial();
        List<IxdaTraItem> recommended = awaitItems(viewModel);

        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        IxdaTraAdapter adapter = new IxdaTraAdapter();
        adapter.onItemClickListener = (item, position) -> viewModel.openIxdaTra(item);
        recycler.setAdapter(adapter);
        adapter.submitList(recommended);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);

        IxdaTraAdapter.IxdaTraItemHolder first = (IxdaTraAdapter.IxdaTraItemHolder) recycler.findViewHolderForAdapterPosition(0);
        assertEquals(recommended.get(0).title, first.titleView.getText().toString());
        assertEquals(recommended.size(), adapter.getItemCount());

        ((IxdaTraAdapter.IxdaTraItemHolder) recycler.findViewHolderForAdapterPosition(1)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IxdaTraArgs args = viewModel.getOpenPlayerEvent().getValue().getContentIfNotHandled();
        assertEquals(Long.parseLong(recommended.get(1).dramaId), args.dramaId);
    }
}
