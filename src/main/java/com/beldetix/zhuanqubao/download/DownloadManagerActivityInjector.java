/*
 * Hilt entry point installed in the activity component; its single method takes a
 * DownloadManagerActivity and injects that instance's dependencies into it.
 */
package com.beldetix.zhuanqubao.download;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DownloadManagerActivity.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface DownloadManagerActivityInjector {
  void injectDownloadManagerActivity(DownloadManagerActivity activity);
}
