/*
 * Static helpers that inject SettingFragment's dependencies by writing its package-private fields
 * directly. Each setter assigns exactly one field and does nothing else. The fields must be set
 * before onViewCreated and the click handlers use them.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import app.update.SelfUpdateDownloader;
import authevents.AuthEventDispatcher;
import app.keyvalue.KeyValueStorage;
import feature.store.callback.StoreDependencies;
import session.AuthSessionManager;
import app.startup2.InitConfig;

public final class SettingFragmentFieldSetter {
    public static void setAuthEventDispatcher(SettingFragment instance,
                                              AuthEventDispatcher authEventDispatcher) {
        instance.authEventDispatcher = authEventDispatcher;
    }

    public static void setAuthSessionManager(SettingFragment instance,
                                             AuthSessionManager authSessionManager) {
        instance.authSessionManager = authSessionManager;
    }

    public static void setInitConfig(SettingFragment instance, InitConfig initConfig) {
        instance.initConfig = initConfig;
    }

    public static void setKeyValueStorage(SettingFragment instance,
                                          KeyValueStorage keyValueStorage) {
        instance.keyValueStorage = keyValueStorage;
    }

    public static void setSelfUpdateDownloader(SettingFragment instance,
                                               SelfUpdateDownloader selfUpdateDownloader) {
        instance.selfUpdateDownloader = selfUpdateDownloader;
    }

    /**
     * Though named selfUpdateRepository, the field is typed as StoreDependencies; the update check
     * calls its service field.
     */
    public static void setSelfUpdateRepository(SettingFragment instance,
                                               StoreDependencies selfUpdateRepository) {
        instance.selfUpdateRepository = selfUpdateRepository;
    }
}
