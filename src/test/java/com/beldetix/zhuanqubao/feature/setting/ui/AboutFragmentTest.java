package com.beldetix.zhuanqubao.feature.setting.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;

import app.startup2.InitConfig;
import com.quguo.qumiao.R;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The about page's hidden entrance: five taps on the icon within ten seconds open the log upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AboutFragmentTest.AboutTestApp.class)
public class AboutFragmentTest {

  /** An application whose component answers only the fragment context flag that Hilt fragments read. */
  public static class AboutTestApp extends Application implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
      return new Component();
    }
  }

  static final class Component implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }
  }

  /** The page without its Hilt wiring; the config is set by hand. */
  public static class TestAboutFragment extends AboutFragment {
    @Override
    public void inject() {
    }
  }

  /** Destinations of the mine graph that only record where navigation went. */
  @Navigator.Name("recording")
  static final class RecordingNavigator extends Navigator<NavDestination> {
    final List<Integer> opened = new ArrayList<>();

    @NonNull
    @Override
    public NavDestination createDestination() {
      return new NavDestination(this);
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull NavDestination destination, @Nullable Bundle args,
                                   @Nullable NavOptions navOptions, @Nullable Extras navigatorExtras) {
      opened.add(destination.getId());
      return destination;
    }

    @Override
    public boolean popBackStack() {
      return true;
    }
  }

  @Test
  public void fiveTapsWithinTenSecondsOpenTheLogUploadAndASlowerRunStartsAgain() throws Exception {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    TestAboutFragment fragment = new TestAboutFragment();
    fragment.initConfig = new InitConfig(activity);
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

    NavController controller = new NavController(activity);
    RecordingNavigator navigator = new RecordingNavigator();
    controller.getNavigatorProvider().addNavigator(navigator);
    NavGraph graph = new NavGraph(controller.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
    NavDestination about = navigator.createDestination();
    about.setId(R.id.aboutFragment);
    about.putAction(R.id.action_about_to_uploadLogcat, new NavAction(R.id.uploadLogcatFragment));
    NavDestination upload = navigator.createDestination();
    upload.setId(R.id.uploadLogcatFragment);
    graph.addDestination(about);
    graph.addDestination(upload);
    graph.setStartDestination(R.id.aboutFragment);
    controller.setGraph(graph, null);
    Navigation.setViewNavController(fragment.requireView(), controller);
    navigator.opened.clear();

    assertEquals(fragment.initConfig.companyName, fragment.binding().companyName.getText().toString());

    // Four taps, then a fifth more than ten seconds after the first (the page reads the wall
    // clock): the window has passed and the count starts again at one.
    for (int i = 0; i < 4; i++) {
      fragment.binding().appIcon.performClick();
    }
    Thread.sleep(10_100);
    fragment.binding().appIcon.performClick();
    assertEquals(0, navigator.opened.size());

    // Four more within the new window make five.
    for (int i = 0; i < 4; i++) {
      fragment.binding().appIcon.performClick();
    }
    assertEquals(1, navigator.opened.size());
    assertEquals(R.id.uploadLogcatFragment, (int) navigator.opened.get(0));
  }
}
