package com.beldetix.zhuanqubao.datasync;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * A Hilt entry point for DataSyncService. InjectableService casts its generated component to this
 * type to inject the service's fields.
 */
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = DataSyncService.class)
public interface DataSyncServiceComponent {
    /**
     * Injects the dependencies into the annotated type.
     *
     * @param dataSyncService the instance to be injected.
     */
    void injectDataSyncService(DataSyncService dataSyncService);

}
