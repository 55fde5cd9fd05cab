/*
 * Turns app download, install, open and exposure moments into analytics events. Each report method
 * fills a parameter map, mostly through MultiCallback and putIfPresent, copies it out and hands it
 * to track, which wraps it in an EventRecord for the LogDispatcher. Several methods then also
 * dispatch an app-typed record through reportAppEvent. The application context, channel info and
 * foreground state supply host-side values, and the version code is cached once it reads as
 * positive. Each dispatch is wrapped so that a failure is dropped and never reaches the caller.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;

import app.logreport.EventChannel;
import app.logreport.EventRecord;
import app.logreport.ExposureFrequency;
import app.logreport.ExposureTracker;
import app.logreport.LogDispatcher;
import app.logreport.LogReporter;

import app.runner.CallbackRunnable;
import app.runner.GeneralUtils;

import app.install.check.InstalledVersionChecker;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.logstore.LogEventStore;

import java.util.HashMap;

import dwell.NewbieTaskExecutionTracker;

import api.ChannelProvider;

import app.foreground.AppForegroundTracker;

public final class AppEventTracker {

  public final LogDispatcher tracker;
  public final NewbieTaskExecutionTracker dspReporter;
  public final ExposureTracker exposureFilter;
  public final Context context;
  public final ChannelProvider channelInfo;
  public final AppForegroundTracker foregroundState;
  /**
   * Zero means not yet read; getVersionCode fills it on the first lookup that succeeds.
   */
  public int versionCodeCache;

  public AppEventTracker(
      final LogDispatcher trackerIn,
      final NewbieTaskExecutionTracker dspReporterIn,
      final ExposureTracker exposureIn,
      @ApplicationContext final Context contextIn,
      final ChannelProvider channelInfoIn,
      final AppForegroundTracker foregroundTrackerIn) {
    this.tracker = trackerIn;
    this.dspReporter = dspReporterIn;
    this.exposureFilter = exposureIn;
    // Keeps the application context rather than the context passed in, so the tracker never holds
    // an Activity alive.
    this.context = contextIn.getApplicationContext();
    this.channelInfo = channelInfoIn;
    this.foregroundState = foregroundTrackerIn;
  }

  /**
   * Builds the app_open parameter set through putIfPresent; the version code and timestamp are
   * turned into strings first, so host_version_code is sent as text such as "120". The result is a
   * HashMap copied from the builder.
   */
  public static HashMap buildParams(
      final String appId,
      final String from,
      final String trigger,
      final String adCode,
      final String taskType,
      final String pluginPackageName,
      final int pluginVersion,
      final String provider,
      final String dspCode,
      final long timestamp) {
    final MultiCallback params = new MultiCallback(2);
    params.putIfPresent("pkg", appId);
    params.putIfPresent("from", from);
    params.putIfPresent("trigger", trigger);
    params.putIfPresent("dsp", adCode);
    params.putIfPresent("tag_id", taskType);
    params.putIfPresent("host_pkg", pluginPackageName);
    params.putIfPresent("host_version_code", String.valueOf(pluginVersion));
    params.putIfPresent("channel", provider);
    params.putIfPresent("sub_channel", dspCode);
    params.putIfPresent("timestamp", String.valueOf(timestamp));
    return params.copyMap();
  }

  /**
   * Sends params as a user event that also goes to third parties, leaving the other EventRecord
   * fields null or zero. Any exception from dispatch is dropped, so callers can report without a
   * guard.
   */
  public void track(
      final HashMap params,
      final String eventType) {
    try {
      tracker.dispatch(new EventRecord(
          eventType,
          params,
          EventChannel.USER_EVENT_AND_THIRD_PARTY,
          null,
          0,
          0,
          null));
    } catch (final Exception ignored) {
    }
  }

  public void reportAppOpen(
      final JsonElement originalEvent,
      final String appId,
      final String from,
      final String reportUrl,
      final String adCode) {
    // A null or empty app id ends the report before any JSON is built.
    if (appId == null || appId.isEmpty()) {
      return;
    }
    try {
      final LogReporter reporter = tracker.logger;
      // The JSON joins the ids, the original event and the current time, then the reporter's Gson
      // serializes it into an APP_OPEN_REPORT entity.
      final JsonObject event = LogReporter.buildEventJson(
          appId, from, reportUrl, adCode, originalEvent, System.currentTimeMillis());
      final LogEventEntity entity = reporter.createEntity(
          "APP_OPEN_REPORT", reporter.gson.toJson(event));
      final LogEventStore store = reporter.appExecutors;
      // The store task is submitted before the upload request on the same executor.
      store.executor.execute(new CallbackRunnable(store, 9, entity));
      store.executor.execute(reporter.uploadScheduler::requestUpload);
    } catch (final Exception ignored) {
    }
  }

  public void reportAppEvent(
      final AppInfo appInfo,
      final int type,
      final int status) {
    try {
      tracker.dispatch(EventRecord.fromApp(appInfo, type, status, null));
    } catch (final Exception ignored) {
    }
  }

  /**
   * Returns the cache when it is positive; otherwise asks the package manager about this package.
   * A failed lookup leaves the cache at zero, so this call returns 0 and the next call tries
   * again.
   */
  public int getVersionCode() {
    final Context currentContext = context;
    if (versionCodeCache > 0) {
      return versionCodeCache;
    }
    try {
      final PackageInfo packageInfo = currentContext.getPackageManager()
          .getPackageInfo(currentContext.getPackageName(), 0);
      if (packageInfo != null) {
        versionCodeCache = packageInfo.versionCode;
      }
    } catch (final Exception ignored) {
    }
    return versionCodeCache;
  }

  public void reportManualOpen(final AppInfo appInfo) {
    final String from = appInfo.getFrom();
    // A missing or empty origin is reported as "default".
    final String source = (from == null || from.isEmpty()) ? "default" : from;

    final String pkg = appInfo.getPackageName();
    final String adCode = appInfo.getDspCode();
    final String taskType = appInfo.getTagId();
    final String hostPkg = context.getPackageName();
    final int version = getVersionCode();

    final String provider = channelInfo.getChannel();
    final String dspCode = channelInfo.getSubChannel();

    // The trigger is fixed to manual, and the timestamp is taken at the moment of the call.
    track(
        buildParams(pkg, source, "manual", adCode, taskType, hostPkg, version, provider, dspCode, System.currentTimeMillis()),
        "app_open"
    );
  }

  public void reportDownloadFinish(
      final AppInfo appInfo,
      final String downloadSource,
      final long downloadElapsedMs) {
    final MultiCallback params = GeneralUtils.buildTaskParams(
        appInfo,
        downloadSource);
    // A negative elapsed time becomes -1 and is left out; any other value is truncated to whole
    // seconds, e.g. 4500 ms gives duration_s 4 and 999 ms gives 0.
    final long finalDownloadElapsedMs =
        downloadElapsedMs < 0L ? -1L : downloadElapsedMs / 1000L;
    if (finalDownloadElapsedMs >= 0L) {
      params.putIfPresent("duration_s", finalDownloadElapsedMs);
    }
    track(params.copyMap(), "download_finish");
    // After download_finish, an app-typed record with type 3 and status 4 is dispatched as well.
    reportAppEvent(appInfo, 3, 4);
  }

  public void reportExpose(final AppInfo info) {
    String key;
    final String packageName = info.getPackageName();
    // The dedup key is package:versionCode:dspCode, e.g. "a.b:12:" when there is no dsp code; a
    // blank package falls back to the app id alone.
    if (packageName == null || packageName.trim().isEmpty()) {
      key = info.getAppId();
    } else {
      final String adCode = info.getDspCode();
      key = packageName + ":"
          + info.getVersionCode() + ":"
          + (adCode == null ? "" : adCode);
    }
    // With neither a package nor an app id there is no key to dedup on, so nothing is reported.
    if (key == null || key.isEmpty()) {
      return;
    }
    final String from = info.getFrom();
    final String baseType = "dsp_expose";
    // The origin splits the type, e.g. from "home" gives dsp_expose:home, so each origin is
    // filtered under its own type.
    final String exposeKey = (from != null && !from.isEmpty())
        ? baseType + ":" + from
        : baseType;
    // The type 1, status 0 record goes out only when the filter accepts this type and key at the
    // once-per-item-key-in-session frequency.
    if (exposureFilter.shouldReport(
        exposeKey,
        key,
        ExposureFrequency.ONCE_PER_ITEM_KEY_IN_SESSION)) {
      reportAppEvent(info, 1, 0);
    }
  }

  public void reportInstallFinish(
      final AppInfo appInfo,
      final String installSource,
      final long sinceInvokeMs) {
    final MultiCallback params = GeneralUtils.buildAppParams(appInfo);
    // detect_source is added only for a non-empty source, and since_invoke_s only alongside it and
    // only for a non-negative time, truncated to seconds.
    if (installSource != null && !installSource.isEmpty()) {
      params.putIfPresent("detect_source", installSource);
      if (sinceInvokeMs >= 0L) {
        params.putIfPresent(
            "since_invoke_s",
            sinceInvokeMs / 1000L);
      }
    }
    // install_finish is sent before the newbie task check, so it goes out whether or not that task
    // is prepared.
    track(params.copyMap(), "install_finish");

    // The install counts for the newbie download task only while that task is prepared, and the
    // same flag is passed on with the dispatched app event as isNewbie.
    final boolean isPostReport = dspReporter.isDownloadPrepared();
    if (isPostReport) {
      final String appId = appInfo.getPackageName();
      final JsonElement originalEvent = appInfo.getRawDspParams();
      final String iconUrl = appInfo.getIconUrl();
      final String dspCode = appInfo.getDspCode();
      dspReporter.onAppInstalled(
          originalEvent,
          appId,
          dspCode,
          appInfo.getAppName(),
          iconUrl);
    }

    try {
      tracker.dispatch(EventRecord.fromApp(
          appInfo,
          4,
          3,
          isPostReport));
    } catch (final Exception ignored) {
    }
  }

  public void reportInstallInvoke(
      final AppInfo appInfo,
      final String downloadSource,
      final String launchChain) {
    final MultiCallback params = GeneralUtils.buildTaskParams(
        appInfo,
        downloadSource);
    params.putIfPresent("source", launchChain);

    final boolean hostForeground = foregroundState.isForeground;

    final boolean canRequestPackageInstalls;
    // Before Android 8.0 the app cannot query this permission, so installs count as allowed; from
    // 8.0 the package manager is asked, and an exception counts as not allowed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      canRequestPackageInstalls = true;
    } else {
      boolean allowed = false;
      try {
        allowed = context.getPackageManager()
            .canRequestPackageInstalls();
      } catch (final Exception ignored) {
      }
      canRequestPackageInstalls = allowed;
    }

    final String installedVersionState =
        InstalledVersionChecker.getInstalledVersionState(
            context,
            appInfo.getPackageName(),
            appInfo.getVersionCode());

    long launchElapsedSeconds = -1L;
    try {
      // Seconds since this process started, e.g. 125000 ms gives 125; a negative difference or an
      // exception leaves -1, and since_launch_s is then omitted.
      final long processElapsedMs = SystemClock.elapsedRealtime()
          - Process.getStartElapsedRealtime();
      if (processElapsedMs >= 0L) {
        launchElapsedSeconds = processElapsedMs / 1000L;
      }
    } catch (final Exception ignored) {
    }

    final String apkSize = appInfo.getSize();
    final boolean isRestored = appInfo.isRestored();
    params.putIfPresent(
        "foreground",
        hostForeground ? "1" : "0");
    params.putIfPresent(
        "can_install",
        canRequestPackageInstalls ? "1" : "0");
    params.putIfPresent(
        "installed_state",
        installedVersionState);
    params.putIfPresent("apk_size", apkSize);
    if (launchElapsedSeconds >= 0L) {
      params.putIfPresent("since_launch_s", launchElapsedSeconds);
    }
    // restored is sent only as "1"; an app that was not restored has no restored key at all.
    if (isRestored) {
      params.putIfPresent(
          "restored",
          "1");
    }

    track(params.copyMap(), "install_invoke");
    // The status is 1 when the launch chain is exactly "download" and 2 for anything else, null
    // included.
    reportAppEvent(
        appInfo,
        4,
        "download".equals(launchChain) ? 1 : 2);
  }

  public void reportDownloadState(
      final AppInfo appInfo,
      final int stateCode,
      final String downloadSource,
      final int progress,
      final String taskId) {
    final MultiCallback params = GeneralUtils.buildTaskParams(
        appInfo,
        downloadSource);
    final String stateKey;
    // State codes 1 to 5 map to status names, e.g. 3 becomes downloading.
    switch (stateCode) {
      case 1:
        stateKey = "queued";
        break;
      case 2:
        stateKey = "waiting";
        break;
      case 3:
        stateKey = "downloading";
        break;
      case 4:
        stateKey = "paused";
        break;
      case 5:
        stateKey = "completed";
        break;
      default:
        throw null;
    }
    params.putIfPresent("status", stateKey);
    // progress and task_id are passed on as given, with no range check.
    params.putIfPresent("progress", progress);
    params.putIfPresent("task_id", taskId);
    track(params.copyMap(), "download_state");
  }
}
