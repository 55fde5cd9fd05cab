/*
 * Picks one of two orderings by kind: 0 orders download tasks through the service's comparison,
 * and any other value orders byte arrays.
 */
package com.beldetix.zhuanqubao.download;

import java.util.Comparator;

import app.download3.DownloadTask;

public final class ComparatorDispatcher implements Comparator {
    public final int kind;

    public ComparatorDispatcher(int kind) {
        this.kind = kind;
    }

    @Override public final int compare(Object a, Object b) {
        switch (kind) {
            case 0: {
                return DownloadForegroundService.compareTasks((DownloadTask) a, (DownloadTask) b);
            }
            default: {
                // Shorter arrays first; equal lengths compare byte by byte.
                byte[] left = (byte[]) a;
                byte[] right = (byte[]) b;
                if (left.length != right.length) {
                    // For example, lengths 3 and 5 give -2.
                    return left.length - right.length;
                }
                for (int i = 0; i < left.length; i++) {
                    if (left[i] != right[i]) {
                        // Bytes compare as signed values, so (byte) 0x80, which is -128, sorts
                        // before 0x01.
                        return left[i] - right[i];
                    }
                }
                return 0;
            }
        }
    }
}
