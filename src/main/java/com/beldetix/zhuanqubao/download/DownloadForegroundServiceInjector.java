/*
 * Hilt entry point installed in the service component; its single method takes a
 * DownloadForegroundService and injects that instance's dependencies into it.
 */
package com.beldetix.zhuanqubao.download;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DownloadForegroundService.class
)
@InstallIn(ServiceComponent.class)
@GeneratedEntryPoint
public interface DownloadForegroundServiceInjector {
  void injectDownloadForegroundService(DownloadForegroundService service);
}
