package com.beldetix.zhuanqubao.core.ui;

/**
 * The view model that screens extend: the load state, loading flag, retry action and API result
 * of LoadStateViewModel under the name the screens use.
 */
public abstract class BaseViewModel extends LoadStateViewModel {
}
