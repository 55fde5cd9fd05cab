/*
 * Runs RemoteConfigTask in COLD mode against the responses StandInRig serves and checks what the
 * fetch stored. The task wraps a RemoteConfigFetcher that writes settings into a RemoteConfigStore
 * over an in-memory MapKeyValueStorage and links into InitConfig. The test waits for either
 * callback, then checks both the store's fields and the raw stored keys.
 */
package app.startup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.store.StoreTestRig;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiErrorParser;
import app.logreport.MapKeyValueStorage;
import app.remote.RemoteConfigApi;
import standin.StandInRig;

/**
 * The remoteConfig task (order 8): the cold-start fetch of auth/config fills the plugin, unlock and
 * link settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTaskTest {

    private StandInRig standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandInRig();
    }

    @After
    public void tearDown() throws Exception {
        // stop() runs after every test, including failed ones.
        standIn.stop();
    }

    @Test
    public void coldStartStoresThePluginAndUnlockSettingsAndTheLinks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MapKeyValueStorage prefs = new MapKeyValueStorage();
        RemoteConfigStore store = new RemoteConfigStore(prefs);
        InitConfig links = new InitConfig(context);
        // retrofit(null) is passed as given; the rig's Retrofit instance supplies the
        // RemoteConfigApi the fetcher calls.
        RemoteConfigTask task = new RemoteConfigTask(new RemoteConfigFetcher(
                standIn.retrofit(null).create(RemoteConfigApi.class), new ApiErrorParser(new Gson()), store, links));
        // outcome starts as an AssertionError so that a missing callback fails assertNull; the
        // one-element arrays let the anonymous callback write values the test reads.
        Throwable[] outcome = {new AssertionError("no callback")};
        boolean[] done = {false};
        task.run(InitMode.COLD, new InitCallback() {
            public void onSuccess() {
                outcome[0] = null;
                done[0] = true;
            }

            public void onError(Throwable error) {
                outcome[0] = error;
                done[0] = true;
            }
        });
        // Blocks until either callback has set done[0].
        StoreTestRig.await(() -> done[0]);

        assertNull(outcome[0]);
        assertEquals("30", store.ixdatraFreePercent);
        assertEquals("2", store.ixdatraUnlockNum);
        assertTrue(prefs.get("remote_config_store", "ixdatra_plugin_url").endsWith("/files/plugin.zip"));
        // Only the length is checked: 32 characters, the length of a hex MD5 string.
        assertEquals(32, prefs.get("remote_config_store", "novel_plugin_md5").length());
        assertEquals("1.0.3", prefs.get("remote_config_store", "novel_plugin_version"));
        assertTrue(links.getPrivacyPolicyUrl().endsWith("/pages/privacy"));
    }
}
