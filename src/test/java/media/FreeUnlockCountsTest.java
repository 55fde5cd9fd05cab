/*
 * Checks how a play request built for one drama takes its free-episode count and its per-unlock
 * episode count from the remote config store, and what it falls back to when neither key is set.
 * Each test fills an in-memory key-value map and wraps it in a RemoteConfigStore. The test hands
 * that store, with a file-backed resume store, to the playback builder and reads the two counts
 * off the returned args.
 */
package media;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.ixdatra.playback.IxdaTraPlaybackBuilder;
import app.logreport.MapKeyValueStorage;
import app.startup2.RemoteConfigStore;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.google.gson.Gson;

import ixdatra.IxdaTraArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.AtomicFileStorage;

/** The free episodes and the episodes per unlock come from remote config. */
@RunWith(RobolectricTestRunner.class)
public class FreeUnlockCountsTest {

    /**
     * Only the config map and the episode count vary between tests; the drama id stays 7002 and
     * the second argument stays 0.
     */
    private static IxdaTraArgs build(MapKeyValueStorage kv, int episodes) {
        Context context = RuntimeEnvironment.getApplication();
        IxdaTraResumeStore store = new IxdaTraResumeStore(new Gson(), new AtomicFileStorage(context));
        return new IxdaTraPlaybackBuilder(context, store, new RemoteConfigStore(kv)).buildPlayRequest(7002L, 0L, episodes);
    }

    @Test
    public void countsFollowRemoteConfig() {
        // Both keys go under the remote_config_store namespace, the same one for the percentage
        // and for the unlock count.
        MapKeyValueStorage kv = new MapKeyValueStorage();
        kv.put("remote_config_store", "ixdatra_free_percent", "50");
        kv.put("remote_config_store", "ixdatra_unlock_num", "3");
        IxdaTraArgs args = build(kv, 5);
        // 50% of 5 episodes rounds up to 3.
        assertEquals(3, args.freeSet);
        assertEquals(3, args.lockSet);
    }

    @Test
    public void missingConfigFallsBackToTenPercentAndTwo() {
        // An empty map leaves both keys unset: 10 percent of 40 episodes gives 4 free, and the
        // unlock count falls back to 2.
        IxdaTraArgs args = build(new MapKeyValueStorage(), 40);
        assertEquals(4, args.freeSet);
        assertEquals(2, args.lockSet);
    }
}
