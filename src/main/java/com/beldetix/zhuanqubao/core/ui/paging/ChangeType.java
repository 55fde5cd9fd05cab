package com.beldetix.zhuanqubao.core.ui.paging;

/**
 * The kind of adapter notification a PagingChange stands for.
 */
public enum ChangeType {
    INSERT,
    REMOVE,
    CHANGE
}
