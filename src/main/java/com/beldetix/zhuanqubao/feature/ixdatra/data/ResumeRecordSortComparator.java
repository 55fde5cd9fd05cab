/*
 * Orders resume records by updatedAt descending: given timestamps 100 and 200, the record at 200
 * sorts first because the arguments are compared in reverse.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import java.util.Comparator;

public final class ResumeRecordSortComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return Long.compare(IxdaTraResumeStore.ResumeRecord.getUpdatedAt((IxdaTraResumeStore.ResumeRecord) obj2), IxdaTraResumeStore.ResumeRecord.getUpdatedAt((IxdaTraResumeStore.ResumeRecord) obj));
    }
}
