package com.beldetix.zhuanqubao.push;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

/**
 * 将 {@link GtPushIntentService.AppEntryPoint} 安装到 SingletonComponent 的入口。
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = GtPushIntentService.class)
public interface PushServiceEntryPoint extends GtPushIntentService.AppEntryPoint {
}
