/*
 * Gives binding-state fragments login helpers. isLoggedIn asks the session checker using the
 * fragment's context. logout and requestLogin hand work to the injected LoginManager and
 * AuthEventDispatcher, so both fields must be set before either method is called.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import androidx.annotation.Nullable;

import auth.login.LoginManager;
import authevents.AuthEventDispatcher;
import androidx.viewbinding.ViewBinding;
import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;
import app.auth.AuthSessionChecker;

import javax.inject.Inject;

/**
 * 与「登录」能力相关的 {@link BindingStateFragment} 基类：提供登录态判断、登出与请求登录入口。
 */
public abstract class AuthBaseFragment<VB extends ViewBinding> extends BindingStateFragment<VB> {

    @Inject
    LoginManager authRepository;

    @Inject
    AuthEventDispatcher authEventDispatcher;

    public boolean isLoggedIn() {
        // requireContext throws when the fragment is not attached, so call this only while it is
        // attached.
        return AuthSessionChecker.isUserLoggedIn(requireContext());
    }

    public void logout() {
        // Delegates with no success callback; the overload below forwards one.
        authRepository.logout(null);
    }

    public void requestLogin(int from) {
        authEventDispatcher.dispatch(from);
    }

    public void logout(@Nullable Runnable onSuccess) {
        authRepository.logout(onSuccess);
    }

}
