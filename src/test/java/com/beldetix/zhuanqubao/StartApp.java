package com.beldetix.zhuanqubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.AppServer;

/**
 * The start command of the README: {@code mvn -o test -Dtest=StartApp}. It is not one of the
 * tests (its name is outside surefire's test patterns), it runs the program: the stand-in server
 * of stubs/ on loopback, the app pointed at it, the manifest's launcher activity started through the
 * real Application, the WeChat stand-in of stubs/ installed, the privacy consent accepted and the
 * installed-apps permission granted, then the app left to run to its first screen (with
 * {@code -Dstart.signIn=true}, to the Mine tab after signing in through the WeChat stand-in). It
 * saves that screen as target/start-screen.png and prints which activity and fragments show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MoneyAppstoreApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** How long, on the main thread's clock, the app runs after the first screen is up. */
    private static final Duration SETTLE = Duration.ofSeconds(3);

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartDriver.startServer();
        System.out.println("stand-in server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StartDriver.stopServer(server);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        StartDriver.installWeChat(app);
        ActivityController<? extends Activity> controller = StartDriver.launch(app, StartDriver.launcherIntent(app));
        Activity activity = controller.get();
        System.out.println("launcher: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity && StartDriver.consentDialog((FragmentActivity) activity) != null) {
            System.out.println("privacy consent: agree");
            StartDriver.answerConsent((FragmentActivity) activity, true);
        }
        StartDriver.grantPermissionsAndPassGate(activity);
        // Each activity that starts another hands over to it, as the splash does to the main screen
        // (a few hops at most: a loop between two screens would show here as the hop limit).
        ActivityController<? extends Activity> next;
        for (int hops = 0; hops < 4 && (next = StartDriver.next(activity)) != null; hops++) {
            activity = next.get();
            StartDriver.grantPermissionsAndPassGate(activity);
        }
        if (Boolean.getBoolean("start.signIn")) {
            System.out.println("signed in through the WeChat stand-in as " + StartDriver.signInWithWeChat(activity));
        }
        for (long ms = 0; ms < SETTLE.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        File shot = new File(System.getProperty("basedir", "."), "target/start-screen.png");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("activity shown: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("fragments shown:");
        if (activity instanceof FragmentActivity) {
            printFragments(((FragmentActivity) activity).getSupportFragmentManager(), "  ");
        }
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }

    private static void printFragments(FragmentManager fm, String indent) {
        for (Fragment f : fm.getFragments()) {
            if (!f.isVisible()) {
                continue;
            }
            StringBuilder line = new StringBuilder(indent).append(f.getClass().getName());
            if (f.getId() != 0) {
                line.append(" in @id/").append(f.getResources().getResourceEntryName(f.getId()));
            }
            if (f instanceof NavHostFragment) {
                NavDestination destination = ((NavHostFragment) f).getNavController().getCurrentDestination();
                if (destination != null) {
                    line.append(" at ").append(destination.getDisplayName());
                }
            }
            System.out.println(line);
            printFragments(f.getChildFragmentManager(), indent + "  ");
        }
    }
}
