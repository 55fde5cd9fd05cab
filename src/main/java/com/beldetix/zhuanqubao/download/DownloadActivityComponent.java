/*
 * Declares the activity-scoped injection method that DownloadActivityBase.inject calls to fill the
 * fields of DownloadManagerActivity from the activity component.
 */
package com.beldetix.zhuanqubao.download;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = DownloadManagerActivity.class)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface DownloadActivityComponent {
    void injectDownloadManagerActivity(DownloadManagerActivity downloadManagerActivity);
}
