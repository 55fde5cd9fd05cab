/*
 * Shows that MineHomeFragment's header follows AuthSessionManager while the fragment stays on
 * screen. The session sits over a KeyValueStoreImpl backed by an in-memory Room KeyValueDatabase
 * and is assigned to the fragment by hand, because TestMineHomeFragment's inject does nothing. The
 * application's component supplies only an empty set for the fragment context flag.
 */
package com.beldetix.zhuanqubao.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.room.Room;

import app.config.ConfigEntry;
import app.config.LoginMethod;
import app.keyvalue.KeyValueStoreImpl;
import authstore.AuthStore;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;
import com.quguo.qumiao.R;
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

/** The Mine tab's header follows the session: a guest sees the sign-in prompt, a signed-in user the nickname. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineHomeFragmentTest.MineTestApp.class)
public class MineHomeFragmentTest {

  /** An application whose component answers only the fragment context flag that Hilt fragments read. */
  public static class MineTestApp extends Application implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
      return new Component();
    }
  }

  static final class Component implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set means no flag is contributed.
      return Collections.emptySet();
    }
  }

  /** The page without its Hilt wiring; the session is set by hand. */
  public static class TestMineHomeFragment extends MineHomeFragment {
    /**
     * Left empty so the session assigned by the test is not replaced.
     */
    @Override
    public void inject() {
    }
  }

  /**
   * One database per test instance, queried on the main thread and closed in tearDown.
   */
  private final KeyValueDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KeyValueDatabase.class)
      .allowMainThreadQueries().build();

  @After
  public void tearDown() {
    db.close();
  }

  @Test
  public void guestSeesTheSignInPromptAndASignedInUserTheNickname() {
    AuthSessionManager session = new AuthSessionManager(new AuthStore(new KeyValueStoreImpl(db.keyValueDao())));
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    TestMineHomeFragment fragment = new TestMineHomeFragment();
    // Assigned before the commit, so the session is in place when the view is created.
    fragment.authSessionManager = session;
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(activity.getString(R.string.mine_guest_title), fragment.binding().mineNickname.getText().toString());
    assertEquals(View.VISIBLE, fragment.binding().mineLoginHint.getVisibility());

    // Signing in happens while the fragment is showing, and idling the looper lets the session
    // change reach the header.
    session.save("token-1", 3600L, new ConfigEntry("Alice", "", true), LoginMethod.WECHAT);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Alice", fragment.binding().mineNickname.getText().toString());
    assertEquals(View.GONE, fragment.binding().mineLoginHint.getVisibility());
  }
}
