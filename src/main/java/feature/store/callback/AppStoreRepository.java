/*
 * Reports the installed package names to the server to learn which home tabs to show, and holds
 * callers back until the first report has answered. runWhenReady queues runnables until
 * flushPending opens the gate. subscribeToInstalledApps arranges, once, for
 * reportInstalledPackages to run on the worker thread after the InstallTracker has loaded.
 * HomeTabsCallback stores the tabs and flags, updates the ReportGate and calls flushPending on
 * success and failure alike. After the first flush, each later runWhenReady runs its runnable at
 * once on the calling thread.
 */
package feature.store.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import com.beldetix.zhuanqubao.feature.store.data.model.InstalledPkgReportRequest;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerListCallback;

import app.store.download.InstallTracker;
import app.store.download.InstalledApp;

import dagger.hilt.android.qualifiers.ApplicationContext;

import environment.AppEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class AppStoreRepository{
    /**
     * A single worker thread for reports and installed-app refreshes.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Context appContext;
    /**
     * A raw list of tab names. It starts as the five defaults and is replaced under errorLock by
     * HomeTabsCallback.
     */
    public ArrayList defaultTabs;
    public final AppStoreService service;
    public final ReportGate gate;
    public final InstallTracker installedApps;
    public final Handler mainHandler;
    public final Object queueLock = new Object();  // 防止多个线程同时操作队列
    public final ArrayList<Runnable> pendingCallbacks = new ArrayList<>();  // 等待队列
    /**
     * Null after a successful report; otherwise it holds the HTTP or network failure of the latest
     * report.
     */
    public final AtomicReference<Throwable> lastError = new AtomicReference<>(null);
    public final AtomicBoolean flushing = new AtomicBoolean(false);    // 确保队列只flush一次
    public final AtomicBoolean subscribed = new AtomicBoolean(false);  // 确保事件绑定一次
    public final Object errorLock = new Object();

    public static ArrayList createDefaultTabs(){
        ArrayList<String> tabs=new ArrayList<>();
        // Fixed order: app, game, lightgame, ixdatra, novel. A new list is built on each call, so
        // callers may change it.
        Collections.addAll(tabs,"app","game","lightgame","ixdatra","novel");
        return tabs;
    }

    /**
     * The TreeSet sorts and deduplicates the names, and null apps and null or empty names are
     * skipped. For example, b, a, b gives "a,b", and no usable names give the empty string.
     */
    public static String joinPackageNames(List<InstalledApp> apps){
        TreeSet<String> packages=new TreeSet<>();
        for(InstalledApp app:apps){
            if(app == null){
                continue;
            }
            String packageName=app.packageName;
            if(packageName != null && !packageName.isEmpty()){
                packages.add(packageName);
            }
        }
        if(packages.isEmpty()){
            return "";
        }
        StringBuilder builder=new StringBuilder();
        for(String packageName:packages){
            if(builder.length() > 0){
                builder.append(',');
            }
            builder.append(packageName);
        }
        return builder.toString();
    }


    public final void flushPending(){
        // Only the first call drains the queue. Later calls, such as one after a retried report,
        // do nothing, so each queued runnable is released at most once.
        if(flushing.compareAndSet(false,true)){
            final ArrayList<Runnable> snapshot;
            // The copy is taken under queueLock and run outside it. A released runnable that calls
            // runWhenReady again therefore takes the lock freely and runs at once.
            synchronized(queueLock){
                snapshot=new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
            }
            for(Runnable runnable:snapshot){
                // With a main Handler, queued runnables go to the main thread in queue order.
                // Without one, they run on the thread that called flushPending.
                if(mainHandler != null){
                    mainHandler.post(runnable);
                }else{
                    runnable.run();
                }
            }
        }
    }

    public final void runWhenReady(Runnable runnable){
        boolean readyNow=flushing.get();
        if(!readyNow){
            // flushPending sets flushing before it takes queueLock. Checking again under the lock
            // means a runnable is either in flushPending's snapshot or run here, and is never
            // dropped.
            synchronized(queueLock){
                // 在加锁之后再检查一次
                if(flushing.get()){
                    readyNow=true;
                }else{
                    pendingCallbacks.add(runnable);
                    int size=pendingCallbacks.size();
                    readyNow=false;
                }
            }
        }
        if(readyNow){
            // Until a report has succeeded, each direct run also asks the worker to refresh
            // installed apps.
            if(!gate.reported.get()){
                executor.execute(new InstalledAppsLoadTask(installedApps,0));
            }
            runnable.run();
        }else{
            // A queued runnable waits for a report, so the first queued call starts the
            // subscription that triggers one.
            subscribeToInstalledApps();
        }
    }

    public final void subscribeToInstalledApps(){
        // If the tracker is already loaded, a report is also submitted directly here. A second
        // submission returns early in reportInstalledPackages while the first is outstanding.
        if(subscribed.compareAndSet(false,true)){
            installedApps.runWhenLoaded(() -> executor.execute(this::reportInstalledPackages));
            BannerListCallback listener=new BannerListCallback(2,this);
            installedApps.listeners.add(listener);
            if(installedApps.loaded){
                executor.execute(this::reportInstalledPackages);
            }
        }
    }

    /**
     * Reports the installed package names with POST /apps/getHomeTab; HomeTabsCallback applies
     * the reply (the home tabs) and then releases the queued callbacks. One report runs at a time.
     */
    public final void reportInstalledPackages(){
        // inProgress is cleared only by HomeTabsCallback, so the next report can start only after
        // the reply or failure arrives.
        if(!gate.inProgress.compareAndSet(false,true)){
            return;
        }
        String packageNames=joinPackageNames(installedApps.installedSnapshot);
        service.getHomeTabs(new InstalledPkgReportRequest(appContext,packageNames))
                .enqueue(new HomeTabsCallback(this));
    }

    /**
     * Applies the home tabs the server picked for the reported packages, then releases the
     * callbacks queued in runWhenReady, on success and on failure alike.
     */
    public static final class HomeTabsCallback implements Callback<List<String>>{
        public final AppStoreRepository repo;

        public HomeTabsCallback(AppStoreRepository repo){
            this.repo=repo;
        }

        @Override
        public void onResponse(Call<List<String>> call,Response<List<String>> response){
            // A non-2xx reply counts as a failure even when it has a body.
            if(response.isSuccessful()){
                List<String> reportedTabs=response.body();
                ArrayList<String> tabs;
                // A missing or empty body, or a body with no known tab, falls back to the
                // defaults. For example, ["x"] gives the five default tabs but flags (false,
                // false, false).
                if(reportedTabs == null || reportedTabs.isEmpty()){
                    tabs=createDefaultTabs();
                }else{
                    // Order of first appearance is kept, so ["game","x","app","game"] becomes
                    // ["game","app"].
                    tabs=new ArrayList<>();
                    for(String tab:reportedTabs){
                        boolean whitelisted="app".equals(tab)
                                || "game".equals(tab)
                                || "lightgame".equals(tab)
                                || "ixdatra".equals(tab)
                                || "novel".equals(tab);
                        if(whitelisted && !tabs.contains(tab)){
                            tabs.add(tab);
                        }
                    }
                    if(tabs.isEmpty()){
                        tabs=createDefaultTabs();
                    }
                }
                synchronized(repo.errorLock){
                    repo.defaultTabs=tabs;
                }

                // Flags come from the raw report, not the filtered list. For example, ["app"]
                // gives (true, false, false). Observers hear only of a change.
                AppEnvironment env=AppEnvironment.INSTANCE;
                AppEnvironment.TabFlags flags;
                if(reportedTabs != null && !reportedTabs.isEmpty()){
                    boolean appOrGame=reportedTabs.contains("app") || reportedTabs.contains("game");
                    flags=new AppEnvironment.TabFlags(appOrGame,
                            reportedTabs.contains("lightgame"),reportedTabs.contains("ixdatra"));
                }else{
                    flags=new AppEnvironment.TabFlags(false,false,false);
                }
                AppEnvironment.TabFlags previous=env.tabFlags;
                env.tabFlags=flags;
                // loaded is set on success only, whether or not the flags changed.
                env.loaded.set(true);
                if(!flags.equals(previous)){
                    env.tabFlagsLiveData.postValue(flags);
                }

                repo.lastError.set(null);
                // Once reported is true, runWhenReady stops asking for installed-app refreshes.
                repo.gate.reported.set(true);
                repo.gate.inProgress.set(false);
            }else{
                repo.lastError.set(
                        new IllegalStateException("installed apps report failed, code=" + response.code()));
                // reported stays false, so a later report may run. flushPending still releases the
                // queue, and waiting callers go ahead with the tabs already in defaultTabs.
                repo.gate.markFailed();
            }
            repo.flushPending();
        }

        @Override
        public void onFailure(Call<List<String>> call,Throwable t){
            // The error and gate state are set before flushPending, so anything it releases sees
            // the failure.
            repo.lastError.set(t);
            repo.gate.markFailed();
            repo.flushPending();
        }
    }

    /**
     * State of the installed-packages report: reported once a report went through, inProgress
     * while one is on the way.
     */
    public static final class ReportGate{
        public final AtomicBoolean reported=new AtomicBoolean(false);
        public final AtomicBoolean inProgress=new AtomicBoolean(false);

        /** A failed report may be tried again. */
        public void markFailed(){
            reported.set(false);
            inProgress.set(false);
        }
    }

    /**
     * The main Looper is looked up once. If there is none, or the lookup throws, mainHandler stays
     * null and flushPending runs callbacks on its own thread. The Context kept is the application
     * context.
     */
    @SuppressWarnings({"unchecked","rawtypes"})
    public AppStoreRepository(@ApplicationContext Context appContext,InstallTracker installedApps,AppStoreService service){
        Handler handler=null;
        try{
            Looper looper=Looper.getMainLooper();
            if(looper != null){
                handler=new Handler(looper);
            }
        }catch(RuntimeException e){
            // 无法获取主 Looper 时不使用 Handler
        }
        this.mainHandler=handler;
        gate=new ReportGate();
        defaultTabs=createDefaultTabs();
        this.appContext=appContext.getApplicationContext();
        this.installedApps=installedApps;
        this.service=service;
    }
}
