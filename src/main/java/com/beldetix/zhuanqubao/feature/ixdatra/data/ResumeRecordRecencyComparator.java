/*
 * Sorts resume records newest first by comparing the second record's updatedAt to the first's, so
 * updatedAt 200 precedes 100.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import java.util.Comparator;

public final class ResumeRecordRecencyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return Long.compare(IxdaTraResumeStore.ResumeRecord.getUpdatedAt((IxdaTraResumeStore.ResumeRecord) obj2), IxdaTraResumeStore.ResumeRecord.getUpdatedAt((IxdaTraResumeStore.ResumeRecord) obj));
    }
}
