/*
 * Runs background work for the self-update and store code, choosing one of two jobs by kind, which
 * the constructor sets. Kind 0 checks a file against an md5 and posts a ChecksumResultTask to the
 * given Handler, so the result is handled on that Handler's thread. Kind 1 builds a JSON report
 * that compares the server's recommend list, the displayed list and the installed apps, and sends
 * it through the repository's service. The six final fields are shared slots whose meaning depends
 * on kind.
 */
package app.update;

import android.os.Handler;

import app.request.RequestHeaderFactory;
import app.runner.GeneralUtils;
import app.store.download.InstallTracker;
import app.store.download.InstalledApp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendItemLessReportRequest;

import feature.store.callback.StoreRepository;

import java.io.File;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Merged task for background work with Handler result delivery.
 * Handles: checksum verification, reporting a recommend section with too few items.
 */
public final class BackgroundTask implements Runnable {

    /**
     * For kind 0, owner is the dialog, payload the file, label the md5, extra the Handler and
     * callback the SelfUpdateState. For kind 1, owner is the repository, label the section type,
     * payload the server list, extra the displayed list and callback the report key.
     */
    public final Object owner;
    public final Object payload;
    public final String label;
    public final Object extra;
    public final Object callback;
    public final int kind;

    // kind=0: checksum verification
    public BackgroundTask(SelfUpdateDialog dialog, File file, String md5,
            Handler handler, SelfUpdateState currentState) {
        this.kind = 0;
        this.owner = dialog;
        this.payload = file;
        this.label = md5;  // reuse label for md5
        this.extra = handler;
        this.callback = currentState;
    }

    // kind=1: report of a recommend section with too few items
    public BackgroundTask(StoreRepository repo, String signature,
            List appList, List previousList, String source) {
        this.kind = 1;
        this.owner = repo;
        this.label = signature;
        this.payload = appList;
        this.extra = previousList;
        this.callback = source;
    }

    @Override
    public void run() {
        // Any kind other than 0 takes the report path, so the constructor used decides the branch.
        switch (kind) {
            case 0:
                runChecksum();
                break;
            default:
                reportItemLess();
                break;
        }
    }

    private void runChecksum() {
        File file = (File) payload;

        // A missing file short-circuits to false before the checksum is computed. The result is
        // posted rather than handled here because ChecksumResultTask touches the dialog's views.
        boolean verified = file.exists()
                && GeneralUtils.verifyFileChecksum(file, null, label);
        ((Handler) extra).post(new ChecksumResultTask(
                (SelfUpdateDialog) owner, verified, (SelfUpdateState) callback, file));
    }

    private void reportItemLess() {
        StoreRepository repo = (StoreRepository) owner;
        String sectionType = label;
        List rawList = (List) payload;
        List prevList = (List) extra;
        String reportKey = (String) callback;

        InstallTracker tracker = repo.installTracker;
        List<InstalledApp> apps;
        // Until the tracker has loaded, installedCount is 0 and installedApps is an empty array.
        if (tracker.loaded) {
            apps = tracker.installedApps;
        } else {
            apps = Collections.emptyList();
        }
        // For example, 8 server items, 3 displayed items and 20 installed apps give serverCount 8,
        // displayCount 3 and installedCount 20. installedCount comes from apps.size(), so it also
        // counts null entries that the loop below leaves out of installedApps.
        JsonObject errData = new JsonObject();
        errData.addProperty("sectionType", sectionType);
        errData.addProperty("serverCount", rawList.size());
        errData.addProperty("displayCount", prevList.size());
        errData.addProperty("installedCount", apps.size());
        errData.add("serverApps", StoreRepository.toJsonArray(rawList));
        errData.add("displayApps", StoreRepository.toJsonArray(prevList));
        JsonArray installedArr = new JsonArray();
        for (InstalledApp item : apps) {
            // null entries are skipped, missing names are sent as empty strings
            if (item == null) continue;
            JsonObject obj = new JsonObject();
            String packageName = item.packageName;
            if (packageName == null) packageName = "";
            obj.addProperty("packageName", packageName);
            obj.addProperty("versionCode", item.versionCode);
            String versionName = item.versionName;
            if (versionName == null) versionName = "";
            obj.addProperty("versionName", versionName);
            installedArr.add(obj);
        }
        errData.add("installedApps", installedArr);

        // The device block is read here, on the worker.
        RecommendItemLessReportRequest report = new RecommendItemLessReportRequest(
                RequestHeaderFactory.create(repo.deviceInfoCache.loadInfo()),
                new RecommendItemLessReportRequest.ErrorPayload(errData, sectionType));

        // The post is asynchronous, so this worker returns without waiting for the response. A
        // report that did not go through frees its key, so the same section can be reported again.
        repo.appStoreService.reportError("recommend_item_less_v2", report)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Only a 2xx response keeps the key in packageKeys; any other status is
                        // treated like a network failure.
                        if (!response.isSuccessful()) {
                            repo.packageKeys.remove(reportKey);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        repo.packageKeys.remove(reportKey);
                    }
                });
    }
}
