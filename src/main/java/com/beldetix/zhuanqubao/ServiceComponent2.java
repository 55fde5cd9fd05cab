package com.beldetix.zhuanqubao;

import com.beldetix.zhuanqubao.datasync.DataSyncServiceComponent;
import com.beldetix.zhuanqubao.download.DownloadServiceComponent;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Service-scoped component with the injectors of the data-sync and download foreground services.
 */
@ServiceScoped
public abstract class ServiceComponent2 implements DataSyncServiceComponent, DownloadServiceComponent, ServiceComponent, GeneratedComponent {
}
