/*
 * Drives InitChain with stub InitTasks that append their names to a shared list, checking both the
 * consent gate and the run order. Each stub runs only in COLD mode and reports success or failure
 * through its callback. awaitCompleted first waits on an empty job on the chain's executor, then
 * polls the completed flag for up to one second. A second test shows that consent is written to
 * kv_store and read back by a new PrivacyConsent.
 */
package app.startup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import app.keyvalue.KeyValueStoreImpl;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy consent gates the cold-start tasks; once given it is kept in kv_store. */
@RunWith(RobolectricTestRunner.class)
public class InitChainTest {
    private KeyValueDatabase db;
    private KeyValueStoreImpl storage;
    /**
     * CopyOnWriteArrayList, because tasks add names from the chain's executor while the test
     * thread reads the list.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KeyValueDatabase.class)
                .allowMainThreadQueries().build();
        storage = new KeyValueStoreImpl(db.keyValueDao());
    }

    @After
    public void tearDown() {
        db.close();
    }

    private InitTask task(String name, int order, boolean deferrable, boolean fails) {
        return new InitTask() {
            public String name() {
                return name;
            }

            public boolean shouldRun(InitMode mode) {
                return mode == InitMode.COLD;
            }

            public void run(InitMode mode, InitCallback callback) {
                ran.add(name);
                if (fails) {
                    callback.onError(new IllegalStateException(name));
                } else {
                    callback.onSuccess();
                }
            }

            public int order() {
                return order;
            }

            public boolean isDeferrable() {
                return deferrable;
            }
        };
    }

    private void awaitCompleted(InitChain chain) throws Exception {
        // Waiting on an empty job gives work queued on the executor before it a chance to run.
        chain.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // At most 50 polls of 20 ms, about one second; on timeout the loop simply ends and the
        // caller's asserts report the failure.
        for (int i = 0; i < 50 && !chain.completed; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void nothingRunsBeforeConsentThenAllRunInOrder() throws Exception {
        PrivacyConsent consent = new PrivacyConsent(storage);
        // Orders 8, 5 and 30, with register the only non-deferrable task; the expected run is
        // register, then firstLaunchInit (5), then remoteConfig (8), so deferrable tasks follow in
        // ascending order.
        InitChain chain = new InitChain(new HashSet<>(Arrays.asList(
                task("remoteConfig", 8, true, false),
                task("firstLaunchInit", 5, true, true),
                task("register", 30, false, false))), new InitConfig(RuntimeEnvironment.getApplication()), consent);
        chain.start();
        // Draining the executor after start shows no task ran while consent was still missing.
        chain.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertTrue(ran.isEmpty());

        // accept() returns true here, and that acceptance is what lets the waiting chain continue.
        assertTrue(consent.accept());
        awaitCompleted(chain);
        // Non-deferrable first; a failing task does not stop the chain.
        assertEquals(Arrays.asList("register", "firstLaunchInit", "remoteConfig"), ran);
        assertTrue(chain.completed);
    }

    @Test
    public void consentIsKeptAcrossStarts() {
        assertFalse(new PrivacyConsent(storage).isAccepted());
        new PrivacyConsent(storage).accept();
        storage.flush();
        // The flag is stored as the string 1 under table app_prefs, key privacy_accepted.
        assertEquals("1", db.keyValueDao().getValue("app_prefs", "privacy_accepted"));
        // A PrivacyConsent over a fresh KeyValueStoreImpl on the same DAO still reports consent,
        // as a restarted process would.
        assertTrue(new PrivacyConsent(new KeyValueStoreImpl(db.keyValueDao())).isAccepted());
    }
}
