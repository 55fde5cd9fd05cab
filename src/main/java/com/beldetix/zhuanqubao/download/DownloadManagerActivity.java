/*
 * Download manager screen, opened from the download notification; it only sets its layout on top
 * of DownloadActivityBase.
 */
package com.beldetix.zhuanqubao.download;

import android.os.Bundle;

import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class DownloadManagerActivity extends DownloadActivityBase {

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_download_manager);
    }
}
