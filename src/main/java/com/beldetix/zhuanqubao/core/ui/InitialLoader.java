/*
 * Declares a single no-argument hook, loadInitialIfNeeded, for implementers.
 */
package com.beldetix.zhuanqubao.core.ui;

public interface InitialLoader {

    void loadInitialIfNeeded();
}
