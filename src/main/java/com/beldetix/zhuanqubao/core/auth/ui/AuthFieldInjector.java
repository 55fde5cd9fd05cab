/*
 * Static setters that write dependencies straight into the package-visible fields of
 * AuthBaseFragment and PrivacyBottomDialogFragment. An injector can then fill those fields from
 * outside the fragment. Each call overwrites any earlier value.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import androidx.annotation.NonNull;

import app.startup2.InitConfig;
import auth.login.LoginManager;
import authevents.AuthEventDispatcher;

/**
 * 为登录相关 Fragment 注入字段。
 */
public final class AuthFieldInjector {

    public static void setAuthRepository(@NonNull AuthBaseFragment fragment, @NonNull LoginManager authRepository) {
        // The raw AuthBaseFragment type lets a fragment of any binding type be passed.
        fragment.authRepository = authRepository;
    }

    public static void setAuthEventDispatcher(@NonNull AuthBaseFragment fragment, @NonNull AuthEventDispatcher authEventDispatcher) {
        fragment.authEventDispatcher = authEventDispatcher;
    }

    public static void setInitConfig(@NonNull PrivacyBottomDialogFragment fragment, @NonNull InitConfig initConfig) {
        fragment.initConfig = initConfig;
    }
}
