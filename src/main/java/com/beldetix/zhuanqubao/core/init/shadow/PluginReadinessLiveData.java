package com.beldetix.zhuanqubao.core.init.shadow;

import androidx.lifecycle.MutableLiveData;

import plugin.PluginReadiness;

/**
 * The plugin package readiness for the drama and novel list screens; follows every state change of
 * the package manager.
 */
public final class PluginReadinessLiveData extends MutableLiveData<PluginReadiness> {
    public final ShadowPluginPackageManager readinessSource;

    public PluginReadinessLiveData(ShadowPluginPackageManager readinessSource) {
        this.readinessSource = readinessSource;
        postValue(readinessSource.getReadiness());
        // State listeners run on the main thread.
        readinessSource.listeners.add(state -> setValue(readinessSource.getReadiness()));
    }
}
