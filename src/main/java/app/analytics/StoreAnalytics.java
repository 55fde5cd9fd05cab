/*
 * Builds analytics parameter maps for store screens and sends each one through sendEvent, which
 * wraps it in an EventRecord for the LogDispatcher. Exposure methods first ask the
 * ExposureTracker, under ONCE_PER_ITEM_KEY_IN_SESSION, whether the item key is new in the given
 * scope, so repeated exposures are dropped while clicks are always sent. App card clicks and
 * exposures send a generic event, then a list or recommendation event picked from the list and
 * section types, then an app EventRecord dispatched directly. Exceptions from dispatching are
 * swallowed.
 */
package app.analytics;

import android.net.Uri;

import app.install.check.MarketPackages;
import app.logreport.EventChannel;
import app.logreport.EventRecord;
import app.logreport.ExposureFrequency;
import app.logreport.ExposureTracker;
import app.logreport.LogDispatcher;
import app.logreport.PageViewTracker;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import app.runner.GeneralUtils;
import ixdatra.IxdaTraItem;
import app.foreground.AppForegroundTracker;
import novel.NovelItem;

import java.util.HashMap;
import java.util.Locale;

public final class StoreAnalytics {

    /**
     * Deduplicates exposure events. Only the expose methods consult it, each passing a caller
     * scope string and an item key.
     */
    public final ExposureTracker sessionFilter;
    /**
     * Receives every event, both through sendEvent and through the direct fromApp dispatches in
     * the app card methods.
     */
    public final LogDispatcher eventSender;
    /**
     * Read at call time in reportInstallerLaunch to fill the foreground flag.
     */
    public final AppForegroundTracker foregroundState;
    public final PageViewTracker config;

    public StoreAnalytics(LogDispatcher eventSender, ExposureTracker sessionFilter, PageViewTracker config, AppForegroundTracker foregroundState) {
        this.eventSender = eventSender;
        this.sessionFilter = sessionFilter;
        this.config = config;
        this.foregroundState = foregroundState;
    }

    /**
     * Builds the key used to deduplicate app card exposures. With a non-blank package it is
     * package:versionCode:dsp, with a null DSP code written as empty; for example, package com.x,
     * version 12 and no DSP give com.x:12:. A null or whitespace-only package falls back to the
     * app id, which may itself be null.
     */
    public static String buildItemKey(AppInfo appInfo) {
        String packageName = appInfo.getPackageName();
        String dspCode = appInfo.getDspCode();
        if (packageName == null || packageName.trim().isEmpty()) {
            return appInfo.getAppId();
        }
        return new StringBuilder(packageName).append(":").append(appInfo.getVersionCode()).append(":").append(dspCode == null ? "" : dspCode).toString();
    }

    /**
     * Collects the app's identity, points, entry and the given sheet type. restored gets the value
     * 1 only when the app is restored; otherwise null is passed.
     */
    public static MultiCallback buildAppSheetParams(AppInfo appInfo, String sheetType) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("app_id", appInfo.getAppId());
        multiCallback.putIfPresent("pkg", appInfo.getPackageName());
        multiCallback.putIfPresent("dsp", appInfo.getDspCode());
        multiCallback.putIfPresent("points", appInfo.getPoints());
        multiCallback.putIfPresent("entry", appInfo.getFrom());
        multiCallback.putIfPresent("restored", appInfo.isRestored() ? "1" : null);
        multiCallback.putIfPresent("sheet_type", sheetType);
        return multiCallback;
    }

    public final void reportAppCardClick(AppInfo appInfo, String str, int i, String str2, String str3) {
        MultiCallback appParams = GeneralUtils.buildAppParams(appInfo);
        appParams.putIfPresent("source_page", str);
        // Negative positions are passed as null rather than a number, so -1 marks an unknown
        // position.
        appParams.putIfPresent("position", i >= 0 ? Integer.valueOf(i) : null);
        appParams.putIfPresent("list_type", str2);
        appParams.putIfPresent("section_type", str3);
        sendEvent(appParams.copyMap(), "app_card_click");
        String str4 = null;
        // The section type wins when it is app, game or lightgame, and yields a recommand content
        // click event. If it is blank or any other value, the list type picks a list click event.
        // For example, section banner with list game gives list_game_click, and unknown types on
        // both give no second event.
        if (str3 == null || str3.trim().isEmpty()) {
            if ("app".equals(str2)) {
                str4 = "list_app_click";
            } else if ("game".equals(str2)) {
                str4 = "list_game_click";
            } else if ("lightgame".equals(str2)) {
                str4 = "list_lightgame_click";
            }
        } else if ("app".equals(str3)) {
            str4 = "recommand_app_content_click";
        } else if ("game".equals(str3)) {
            str4 = "recommand_game_content_click";
        } else if ("lightgame".equals(str3)) {
            str4 = "recommand_lightgame_content_click";
        } else if ("app".equals(str2)) {
            str4 = "list_app_click";
        } else if ("game".equals(str2)) {
            str4 = "list_game_click";
        } else if ("lightgame".equals(str2)) {
            str4 = "list_lightgame_click";
        }
        if (str4 != null) {
            // The same parameter map is sent a second time under the more specific name.
            sendEvent(appParams.copyMap(), str4);
        }
        try {
            // Also dispatches the app record built with 2 and 0, where exposures use 1 and 0. A
            // failure here is ignored, so the click events already sent stand.
            eventSender.dispatch(EventRecord.fromApp(appInfo, 2, 0, null));
        } catch (Exception ignored) {
        }
    }

    public final void reportAppCardExpose(AppInfo appInfo, String str, int i, String str2, String str3, String str4) {
        // A null key skips the whole exposure. This happens when the package is blank and the app
        // id is null.
        String pageType = buildItemKey(appInfo);
        // str4 is the dedup scope. The same app exposed again in the same scope within the session
        // reports nothing, not even the fromApp dispatch.
        if (pageType != null && sessionFilter.shouldReport(str4, pageType, ExposureFrequency.ONCE_PER_ITEM_KEY_IN_SESSION)) {
            MultiCallback appParams = GeneralUtils.buildAppParams(appInfo);
            appParams.putIfPresent("source_page", str);
            appParams.putIfPresent("position", i >= 0 ? Integer.valueOf(i) : null);
            appParams.putIfPresent("list_type", str2);
            appParams.putIfPresent("section_type", str3);
            sendEvent(appParams.copyMap(), "app_card_expose");
            String exposeEventKey = null;
            // Uses the same precedence as reportAppCardClick. A section type of app, game or
            // lightgame picks a recommand content expos event; otherwise the list type picks a
            // list expos event.
            if (str3 == null || str3.trim().isEmpty()) {
                if ("app".equals(str2)) {
                    exposeEventKey = "list_app_expos";
                } else if ("game".equals(str2)) {
                    exposeEventKey = "list_game_expos";
                } else if ("lightgame".equals(str2)) {
                    exposeEventKey = "list_lightgame_expos";
                }
            } else if ("app".equals(str3)) {
                exposeEventKey = "recommand_app_content_expos";
            } else if ("game".equals(str3)) {
                exposeEventKey = "recommand_game_content_expos";
            } else if ("lightgame".equals(str3)) {
                exposeEventKey = "recommand_lightgame_content_expos";
            } else if ("app".equals(str2)) {
                exposeEventKey = "list_app_expos";
            } else if ("game".equals(str2)) {
                exposeEventKey = "list_game_expos";
            } else if ("lightgame".equals(str2)) {
                exposeEventKey = "list_lightgame_expos";
            }
            if (exposeEventKey != null) {
                sendEvent(appParams.copyMap(), exposeEventKey);
            }
            try {
                eventSender.dispatch(EventRecord.fromApp(appInfo, 1, 0, null));
            } catch (Exception ignored) {
            }
        }
    }

    public final void reportAppListLoad(int i, String str, String str2, String str3, boolean z) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("list_type", str);
        multiCallback.putIfPresent("stage", str2);
        multiCallback.putIfPresent("load_more", z);
        // result_count is filled only for the finish stage with a non-negative count, and error
        // only for the finish stage. For example, stage start with count 10 sends neither.
        multiCallback.putIfPresent("result_count", "finish".equals(str2) && i >= 0 ? Integer.valueOf(i) : null);
        multiCallback.putIfPresent("error", "finish".equals(str2) ? str3 : null);
        sendEvent(multiCallback.copyMap(), "app_list_load");
    }

    public final void reportBannerInstall(String str, int i, String str2, String str3) {
        String str4 = str2 != null ? str2 : "";
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("pkg", str);
        multiCallback.putIfPresent("version", i);
        multiCallback.putIfPresent("dsp", str4);
        // The task key has the package:version:dsp shape of buildItemKey, with a null DSP written
        // as empty; for example, com.x, 3 and null give com.x:3:. A null package becomes the text
        // null through string concatenation.
        multiCallback.putIfPresent("task_key", str + ":" + i + ":" + str4);
        multiCallback.putIfPresent("result", str3);
        sendEvent(multiCallback.copyMap(), "banner_install_monitor");
    }

    public final void reportBannerReward(int i, String str, String str2) {
        HashMap hashMap = new HashMap();
        // Uses a plain map that leaves out null or empty DSP and package values; points is always
        // present.
        if (str != null && !str.isEmpty()) {
            hashMap.put("dsp", str);
        }
        if (str2 != null && !str2.isEmpty()) {
            hashMap.put("pkg", str2);
        }
        hashMap.put("points", i);
        sendEvent(new HashMap(hashMap), "banner_reward_dialog");
    }

    public final void reportBannerRewardResult(int i, String str, String str2, String str3, boolean z) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("pkg", str);
        multiCallback.putIfPresent("dsp", str2);
        multiCallback.putIfPresent("points", i);
        multiCallback.putIfPresent("result", z ? "success" : "fail");
        multiCallback.putIfPresent("error", str3);
        sendEvent(multiCallback.copyMap(), "banner_reward_report");
    }

    public final void reportCalloutEnter(String str, String str2, String str3, Integer num) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("source", str);
        multiCallback.putIfPresent("result", str2);
        multiCallback.putIfPresent("pkg", str3);
        multiCallback.putIfPresent("installed_version", num);
        sendEvent(multiCallback.copyMap(), "callout_enter");
    }

    public final void reportCalloutFetch(String str, boolean z, AppInfo appInfo, String str2, String str3, long j, boolean z2) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("request_type", str);
        multiCallback.putIfPresent("result", z ? "success" : "fail");
        multiCallback.putIfPresent("error", str3);
        multiCallback.putIfPresent("mode", str2);
        // Negative durations are sent as null. Package and points are added only when an app is
        // given, and restored only when the flag is set.
        multiCallback.putIfPresent("duration_ms", j >= 0 ? Long.valueOf(j) : null);
        if (appInfo != null) {
            multiCallback.putIfPresent("pkg", appInfo.getPackageName());
            multiCallback.putIfPresent("points", appInfo.getPoints());
        }
        if (z2) {
            multiCallback.putIfPresent("restored", "1");
        }
        sendEvent(multiCallback.copyMap(), "callout_fetch");
    }

    public final void reportCheckinClick() {
        HashMap hashMap = new HashMap();
        hashMap.put("entry", "home");
        sendEvent(new HashMap(hashMap), "checkin_click");
    }

    public final void reportDeeplinkHandle(Uri uri, boolean z, String str, String str2, String str3, boolean z2) {
        MultiCallback multiCallback = new MultiCallback(2);
        // The URI must be non-null, since it is dereferenced for both its string form and its
        // host.
        multiCallback.putIfPresent("uri", uri.toString());
        multiCallback.putIfPresent("host", uri.getHost());
        multiCallback.putIfPresent("pkg", str2);
        multiCallback.putIfPresent("dsp", str3);
        multiCallback.putIfPresent("handled", z);
        multiCallback.putIfPresent("open_installed", z2);
        multiCallback.putIfPresent("error", str);
        sendEvent(multiCallback.copyMap(), "deeplink_handle");
    }

    public final void reportHomeBannerClick(AppInfo appInfo) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("app_id", appInfo.getAppId());
        multiCallback.putIfPresent("pkg", appInfo.getPackageName());
        multiCallback.putIfPresent("points", appInfo.getPoints());
        multiCallback.putIfPresent("dsp", appInfo.getDspCode());
        multiCallback.putIfPresent("from", "home_banner");
        sendEvent(multiCallback.copyMap(), "home_banner_click");
    }

    public final void reportHomeBannerExpose(AppInfo appInfo, String str, String str2) {
        String from = appInfo.getFrom();
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("app_id", appInfo.getAppId());
        multiCallback.putIfPresent("pkg", appInfo.getPackageName());
        multiCallback.putIfPresent("points", appInfo.getPoints());
        multiCallback.putIfPresent("dsp", appInfo.getDspCode());
        // from is always home_banner. The app's own source goes under entry, falling back to
        // home_banner when it is null or empty.
        multiCallback.putIfPresent("from", "home_banner");
        if (from == null || from.isEmpty()) {
            from = "home_banner";
        }
        multiCallback.putIfPresent("entry", from);
        multiCallback.putIfPresent("mode", str);
        multiCallback.putIfPresent("installed_state", str2);
        sendEvent(multiCallback.copyMap(), "home_banner_expose");
    }

    public final void reportInstallPermission(String str, long j, String str2) {
        HashMap hashMap = new HashMap();
        if (str != null && !str.isEmpty()) {
            hashMap.put("pkg", str);
        }
        // Callers must pass a non-null result. It is checked only for emptiness, so null throws
        // before any event is sent.
        if (!str2.isEmpty()) {
            hashMap.put("result", str2);
        }
        // A negative dwell time, for example -1, leaves dwell_s out of the map.
        Long valueOf = j >= 0 ? j : null;
        if (valueOf != null) {
            hashMap.put("dwell_s", valueOf);
        }
        sendEvent(new HashMap(hashMap), "install_permission");
    }

    public final void reportInstallerLaunch(String str, String str2, String str3, String str4, String str5) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("pkg", str);
        // Classify the handler by its package name: system installer, known market or other
        String handler;
        if (str2 != null && !str2.trim().isEmpty()) {
            // Lowercasing with Locale.ROOT makes the matching case-insensitive, whatever the
            // device locale.
            String lowerHandler = str2.toLowerCase(Locale.ROOT);
            handler = "packageinstaller";
            // Any handler containing installer, which includes every one containing
            // packageinstaller, is classed as packageinstaller. For example,
            // com.android.packageinstaller maps there.
            if (!lowerHandler.contains("packageinstaller") && !lowerHandler.contains("installer")) {
                String[] markets = MarketPackages.marketPackageNames;
                handler = "other";
                // Only the first six entries of MarketPackages.marketPackageNames are checked. The array must
                // hold at least six entries or this loop throws.
                for (int i = 0; i < 6; i++) {
                    if (lowerHandler.contains(markets[i])) {
                        handler = "market";
                        break;
                    }
                }
            }
        } else {
            // A null or blank handler package gives none, while handler_pkg still records the raw
            // value.
            handler = "none";
        }
        multiCallback.putIfPresent("handler", handler);
        multiCallback.putIfPresent("handler_pkg", str2);
        multiCallback.putIfPresent("action", str3);
        multiCallback.putIfPresent("result", str4);
        // Writes the current isForeground flag as 1 or 0.
        multiCallback.putIfPresent("foreground", foregroundState.isForeground ? "1" : "0");
        multiCallback.putIfPresent("error", str5);
        sendEvent(multiCallback.copyMap(), "installer_launch");
    }

    public final void reportNovelClick(NovelItem novelItem, int i) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("section_type", "novel");
        multiCallback.putIfPresent("source_page", "home_section_novel");
        multiCallback.putIfPresent("position", i >= 0 ? Integer.valueOf(i) : null);
        // Requires novelItem.story to be non-null. Its story id, not novelItem.id, is reported.
        multiCallback.putIfPresent("story_id", novelItem.story.getStoryId());
        multiCallback.putIfPresent("title", novelItem.title);
        sendEvent(multiCallback.copyMap(), "recommend_novel_content_click");
    }

    /**
     * Deduplicates on novelItem.id but reports story.getStoryId() as story_id. A click is not
     * deduplicated; only exposure is.
     */
    public final void reportNovelExpose(String str, NovelItem novelItem) {
        // The first argument is the dedup scope. A second exposure of the same item in that scope
        // within the session sends nothing.
        if (sessionFilter.shouldReport(str, novelItem.id, ExposureFrequency.ONCE_PER_ITEM_KEY_IN_SESSION)) {
            MultiCallback multiCallback = new MultiCallback(2);
            multiCallback.putIfPresent("section_type", "novel");
            multiCallback.putIfPresent("source_page", "home_section_novel");
            multiCallback.putIfPresent("story_id", novelItem.story.getStoryId());
            multiCallback.putIfPresent("title", novelItem.title);
            sendEvent(multiCallback.copyMap(), "recommend_novel_content_expose");
        }
    }

    public final void reportRecommendSectionClick(int i, String str) {
        HashMap hashMap = new HashMap();
        if (str != null && !str.isEmpty()) {
            hashMap.put("section_type", str);
        }
        // app_count is always included, and section_type only when it is non-empty.
        hashMap.put("app_count", i);
        sendEvent(new HashMap(hashMap), "recommend_section_click");
        String eventKey = null;
        // After the generic event, five known section types also send a section-specific click
        // with the same parameters. For example, novel sends recommend_novel_section_click, while
        // an unknown or null type sends only the generic event.
        if ("app".equals(str)) {
            eventKey = "recommend_app_section_click";
        } else if ("game".equals(str)) {
            eventKey = "recommend_game_section_click";
        } else if ("lightgame".equals(str)) {
            eventKey = "recommend_lightgame_section_click";
        } else if ("ixdatra".equals(str)) {
            eventKey = "recommend_ixdatra_section_click";
        } else if ("novel".equals(str)) {
            eventKey = "recommend_novel_section_click";
        }
        if (eventKey != null) {
            sendEvent(new HashMap(hashMap), eventKey);
        }
    }

    public final void reportIxdatraClick(IxdaTraItem ixdaTraItem, int i) {
        MultiCallback multiCallback = new MultiCallback(2);
        multiCallback.putIfPresent("section_type", "ixdatra");
        multiCallback.putIfPresent("source_page", "home_section_ixdatra");
        multiCallback.putIfPresent("position", i >= 0 ? Integer.valueOf(i) : null);
        multiCallback.putIfPresent("drama_id", ixdaTraItem.dramaId);
        multiCallback.putIfPresent("from_gid", ixdaTraItem.fromGid);
        multiCallback.putIfPresent("title", ixdaTraItem.title);
        sendEvent(multiCallback.copyMap(), "recommend_ixdatra_content_click");
    }

    public final void reportIxdatraExpose(String str, IxdaTraItem ixdaTraItem) {
        // Deduplicates on the drama id within the caller's scope. The same id is reported as
        // drama_id, unlike novels, whose dedup key and reported id differ.
        if (sessionFilter.shouldReport(str, ixdaTraItem.dramaId, ExposureFrequency.ONCE_PER_ITEM_KEY_IN_SESSION)) {
            MultiCallback multiCallback = new MultiCallback(2);
            multiCallback.putIfPresent("section_type", "ixdatra");
            multiCallback.putIfPresent("source_page", "home_section_ixdatra");
            multiCallback.putIfPresent("drama_id", ixdaTraItem.dramaId);
            multiCallback.putIfPresent("from_gid", ixdaTraItem.fromGid);
            multiCallback.putIfPresent("title", ixdaTraItem.title);
            sendEvent(multiCallback.copyMap(), "recommend_ixdatra_content_expose");
        }
    }

    public final void reportStoreHomeView(String str, int i, int i2) {
        HashMap hashMap = new HashMap();
        // The counts are always included, and current_tab only when it is non-empty.
        hashMap.put("tab_count", i);
        hashMap.put("section_count", i2);
        if (str != null && !str.isEmpty()) {
            hashMap.put("current_tab", str);
        }
        sendEvent(new HashMap(hashMap), "store_home_view");
    }

    public final void reportStoreTabSwitch(String str, String str2, boolean z) {
        HashMap hashMap = new HashMap();
        if (str != null && !str.isEmpty()) {
            hashMap.put("from", str);
        }
        if (str2 != null && !str2.isEmpty()) {
            hashMap.put("to", str2);
        }
        // from_section_click is always included, while from and to are left out when null or
        // empty.
        hashMap.put("from_section_click", z);
        sendEvent(new HashMap(hashMap), "store_tab_switch");
    }

    /**
     * Every event from this class's report methods ends up here. The map becomes an EventRecord on
     * the USER_EVENT_AND_THIRD_PARTY channel, with the remaining fields null or zero. Any dispatch
     * exception is discarded, so analytics never throws into the caller from this step.
     */
    public final void sendEvent(HashMap hashMap, String eventName) {
        try {
            eventSender.dispatch(new EventRecord(eventName, hashMap, EventChannel.USER_EVENT_AND_THIRD_PARTY, null, 0, 0, null));
        } catch (Exception ignored) {
        }
    }
}
