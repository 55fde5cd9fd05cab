/*
 * Declares a distinct provider class that inherits all behaviour from
 * PluginContainerContentProvider unchanged.
 */
package com.beldetix.zhuanqubao.shadow.runtime.provider;

import com.tencent.shadow.core.runtime.container.PluginContainerContentProvider;

public final class ShadowPangleMainProcessProxyContainerProvider extends PluginContainerContentProvider {
}
