package com.beldetix.zhuanqubao;

import com.beldetix.zhuanqubao.datasync.DataSyncEntryPoint;
import com.beldetix.zhuanqubao.download.DownloadServiceComponent;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Service-scoped component exposing the data-sync and download service entry points to services.
 */
@ServiceScoped
public abstract class ServiceComponent2 implements DataSyncEntryPoint, DownloadServiceComponent, ServiceComponent, GeneratedComponent {
}
