package com.beldetix.zhuanqubao.core.ui.paging;

/**
 * The extra row at the end of a paged list: none, a loading spinner, or an error that retries on
 * click.
 */
public enum FooterState {
    HIDDEN,
    LOADING,
    ERROR
}
