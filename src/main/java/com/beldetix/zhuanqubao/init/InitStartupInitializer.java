/*
 * Runs at app startup and starts the init manager obtained from the Hilt entry point, but only in
 * the app's main process. It declares no dependencies, so App Startup does not order it after
 * other initializers. It always returns null because its result type is Void.
 */
package com.beldetix.zhuanqubao.init;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import dagger.hilt.android.EntryPointAccessors;

import entrypoint.InitEntryPoint;

import java.util.Collections;
import java.util.List;

public class InitStartupInitializer implements Initializer<Void> {

    @NonNull
    @Override
    public Void create(@NonNull Context context) {
        // Secondary processes, such as one named "pkg:remote" when the package is "pkg", return
        // here without starting anything.
        if (!isMainProcess(context)) {
            return null;
        }

        EntryPointAccessors.fromApplication(context, InitEntryPoint.class).initManager().start();

        return null;
    }

    /**
     * The current pid's process name is compared with the package name. When the ActivityManager,
     * the process list or a matching entry is missing, the method answers true, so the manager
     * still starts.
     */
    private boolean isMainProcess(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return packageName.equals(info.processName);
            }
        }
        return true;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
