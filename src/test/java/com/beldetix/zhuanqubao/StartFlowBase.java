package com.beldetix.zhuanqubao;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AppServer;

/**
 * What the test classes that take jobs from the program's start share: the real Application, drawn
 * views, and the stand-in server that StartDriver starts for the class and stops after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoneyAppstoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class StartFlowBase {
    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartDriver.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StartDriver.stopServer(server);
    }

    /**
     * The user leaves the app (home): the system pauses and stops each activity still in front,
     * one that finished itself too, so the app sees itself go to the background.
     */
    static void leaveApp() {
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(shown);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(shown);
        }
        StartDriver.idle();
    }
}
