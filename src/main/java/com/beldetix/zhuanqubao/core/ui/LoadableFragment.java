package com.beldetix.zhuanqubao.core.ui;

/**
 * A tab page that loads its first data only when its host asks for it (see InitialLoader).
 */
public interface LoadableFragment extends InitialLoader {
}
