/*
 * Checks that the settings page's cellular download switch carries over between page instances
 * through the key-value database. Because inject() is empty, open adds a fresh settings fragment
 * whose dependencies are set through SettingFragmentInjector. The test taps the row on a first
 * page, flushes the store, and opens a second page over a new store on the same database.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.room.Room;

import app.keyvalue.KeyValueStoreImpl;
import app.startup2.InitConfig;
import authevents.AuthEventDispatcher;
import authstore.AuthStore;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import java.util.Collections;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import session.AuthSessionManager;

/** The settings page's cellular-download switch is stored in kv_store and read back by the next page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SettingCellularSwitchTest.SettingTestApp.class)
public class SettingCellularSwitchTest {

  /** An application whose component answers only the fragment context flag that Hilt fragments read. */
  public static class SettingTestApp extends Application implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
      return new Component();
    }
  }

  /**
   * Supplies no values for the fragment context flag, so Hilt keeps its default.
   */
  static final class Component implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }
  }

  /** The page without its Hilt wiring; its fields are set as SettingFragmentInjector sets them. */
  public static class TestSettingFragment extends SettingFragment {
    @Override
    public void inject() {
    }
  }

  /**
   * JUnit makes a new instance per test, so each test gets its own in-memory database, which
   * tearDown closes.
   */
  private final KeyValueDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KeyValueDatabase.class)
      .allowMainThreadQueries().build();

  @After
  public void tearDown() {
    db.close();
  }

  private TestSettingFragment open(KeyValueStoreImpl storage) {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    TestSettingFragment fragment = new TestSettingFragment();
    // All four fields are set before the commit, since commitNow runs the page's lifecycle at once
    // and inject() sets nothing.
    SettingFragmentInjector.setKeyValueStorage(fragment, storage);
    SettingFragmentInjector.setInitConfig(fragment, new InitConfig(activity));
    SettingFragmentInjector.setAuthSessionManager(fragment, new AuthSessionManager(new AuthStore(storage)));
    SettingFragmentInjector.setAuthEventDispatcher(fragment, new AuthEventDispatcher());
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    return fragment;
  }

  @Test
  public void tappingTheCellularRowIsStoredAndTheNextPageReadsItBack() {
    KeyValueStoreImpl storage = new KeyValueStoreImpl(db.keyValueDao());
    TestSettingFragment first = open(storage);
    // Unchecked at first because nothing has been stored yet.
    assertFalse(first.binding().cellularSwitch.isChecked());

    // The click goes to the row container, not to the switch itself.
    first.binding().cellularContainer.performClick();
    // Flushed so the value reaches the database before the second store reads it.
    storage.flush();

    // A fresh store over the same database: the value comes from kv_store, not from memory.
    TestSettingFragment second = open(new KeyValueStoreImpl(db.keyValueDao()));
    assertTrue(second.binding().cellularSwitch.isChecked());
  }
}
