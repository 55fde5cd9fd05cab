/*
 * One class whose role is fixed by the constructor used. The two-argument constructor stores a
 * caller-given target: a ResultCallback for the Retrofit methods or a File for the updater
 * methods. The one-argument constructor makes its own target: a HashMap for type 3, an
 * asynchronous main-looper Handler for type 5, and otherwise an ArrayList that add fills. Each
 * method casts target without checking, so calling one that does not match how the instance was
 * built throws ClassCastException.
 */
package app.checkin;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.callback.ResultCallback;
import app.startup2.InitTask;

import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InviteConfig;
import com.tencent.shadow.dynamic.host.PluginManagerUpdater;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared implementation whose behaviour depends on {@link #type}: a Retrofit callback that
 * forwards to a {@link ResultCallback}, a plugin manager updater backed by a fixed file, or a
 * holder for a list, a map or a main-thread handler.
 */
public final class ResponseCallback implements Callback, PluginManagerUpdater {
    /**
     * In onResponse, 0 reads the body as CheckinInfoResponse and every other value as
     * InviteConfig.
     */
    public final int type;
    public final Object target;

    public ResponseCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Only valid on instances from the one-argument constructor with a type other than 3 or 5;
     * null tasks are rejected before adding.
     */
    public void add(InitTask task) {
        ArrayList list = (ArrayList) target;
        if (task == null) {
            throw new NullPointerException("Set contributions cannot be null");
        }
        list.add(task);
    }

    @Override
    public File getLatest() {
        // The stored file is offered only while it is a readable regular file; otherwise null.
        File file = (File) target;
        if (file.isFile() && file.canRead()) {
            return file;
        }
        return null;
    }

    @Override
    public Future isAvailable(File file) {
        // Checks the file passed in, not the stored one, and completes at once.
        return CompletableFuture.completedFuture(file != null && file.isFile() && file.canRead());
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        // Network and conversion failures go to onError for any type.
        switch (type) {
            case 0:
                ((ResultCallback) target).onError(e);
                return;
            default:
                ((ResultCallback) target).onError(e);
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (type) {
            case 0:
                {
                    ResultCallback callback = (ResultCallback) target;
                    CheckinInfoResponse info = (CheckinInfoResponse) response.body();
                    // Retrofit gives a null body for non-2xx responses, which is turned into an
                    // error here.
                    if (info == null) {
                        callback.onError(new IllegalStateException("checkin info empty"));
                    } else {
                        callback.onSuccess(info);
                    }
                    return;
                }
            default:
                {
                    ResultCallback callback = (ResultCallback) target;
                    InviteConfig config = (InviteConfig) response.body();
                    if (config == null) {
                        callback.onError(new IllegalStateException("invite config response is empty"));
                    } else {
                        callback.onSuccess(config);
                    }
                    return;
                }
        }
    }

    @Override
    public Future update() {
        // Nothing is fetched; the current getLatest result, possibly null, comes back already
        // completed.
        return CompletableFuture.completedFuture(getLatest());
    }

    @Override
    public boolean wasUpdating() {
        return false;
    }

    public ResponseCallback(int type) {
        this.type = type;
        // Each branch sets the final target exactly once before returning.
        switch (type) {
            case 3:
                target = new HashMap<>();
                new HashMap<>();
                return;
            case 5:
                {
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler;
                    // From API 28 Handler.createAsync is public; below it the hidden constructor
                    // is used with async set to true, so messages are not held back by sync
                    // barriers.
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = Handler.createAsync(mainLooper);
                    } else {
                        // Asynchronous handler through the hidden (Looper, Callback, boolean) constructor.
                        try {
                            Class[] parameterTypes = {Looper.class, Handler.Callback.class, boolean.class};
                            handler = (Handler) Handler.class.getDeclaredConstructor(parameterTypes)
                                    .newInstance(mainLooper, null, Boolean.TRUE);
                        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                            handler = new Handler(mainLooper);
                        } catch (InvocationTargetException e) {
                            // Exceptions thrown inside the constructor are rethrown as they are
                            // when unchecked and otherwise wrapped.
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                    target = handler;
                    return;
                }
            default:
                // Initial capacity 11; the list grows as add is called.
                target = new ArrayList<>(11);
                return;
        }
    }
}
