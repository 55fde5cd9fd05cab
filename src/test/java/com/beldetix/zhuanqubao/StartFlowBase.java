package com.beldetix.zhuanqubao;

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
}
