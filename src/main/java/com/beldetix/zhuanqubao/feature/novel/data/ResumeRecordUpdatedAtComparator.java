/*
 * Orders resume records by descending updatedAt.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import java.util.Comparator;

public final class ResumeRecordUpdatedAtComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Most recently updated first
        return Long.compare(
                NovelResumeStore.ResumeRecord.getUpdatedAt((NovelResumeStore.ResumeRecord) o2),
                NovelResumeStore.ResumeRecord.getUpdatedAt((NovelResumeStore.ResumeRecord) o1)
        );
    }
}
