/*
 * Declares the service-scoped injection method that DownloadServiceBase.inject calls to fill the
 * fields of DownloadForegroundService from the service component.
 */
package com.beldetix.zhuanqubao.download;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = DownloadForegroundService.class)
@InstallIn({ServiceComponent.class})
@GeneratedEntryPoint
public interface DownloadServiceComponent {
    void injectDownloadForegroundService(DownloadForegroundService downloadForegroundService);
}
