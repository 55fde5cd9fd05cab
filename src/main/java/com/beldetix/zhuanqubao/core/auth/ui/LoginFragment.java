/*
 * Shows a bottom-sheet login dialog that lists login method buttons, requires agreement (the
 * checkbox or the privacy dialog) before a login starts, and reports the outcome. onViewCreated
 * wires the views and then observes four LoginViewModel streams: the method list rebuilds the
 * buttons, the loading flag enables or disables them, error results show a toast, and a success
 * event closes the sheet. A click without consent stores the method in pendingLoginMethod and
 * opens PrivacyBottomDialogFragment, whose listener later resumes or drops that login. Any close
 * without success posts one LOGIN_ABORTED event, guarded by loginSucceeded and abortDispatched.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.beldetix.zhuanqubao.core.ui.widget.LinkTextView;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.concurrent.CancellationException;

import javax.inject.Inject;

import app.analytics2.AnalyticsTracker;
import authbinding.LoginBinding;
import event.AuthEvent;
import authevents.AuthEventDispatcher;
import event.AuthEventHolder;
import app.config.ConfigEntry;
import app.config.LoginMethod;
import authmodel.LoginMethodItem;
import authwidget.LoginMethodButton;
import app.checks.CallbackAdapter;
import app.checks.ViewFinder;
import androidx.core.content.ContextCompat;
import app.logreport.EventChannel;
import hint.LoginRedPacketHint;
import resource.Resource;
import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;
import app.feedback.ToastHelper;
import app.wechat.AuthService;

@AndroidEntryPoint
public class LoginFragment extends LoginHiltBottomSheet {
    /**
     * Bundle key read by resolveEntry; ARG_FOCUS and ARG_FORCE_LOGIN below are treated alike by
     * isFocusLogin, and ARG_FROM is read by resolveFrom.
     */
    public static final String ARG_ENTRY = "arg_entry";
    public static final String ARG_FOCUS = "arg_focus";
    public static final String ARG_FORCE_LOGIN = "arg_force_login";
    public static final String ARG_FROM = "arg_from";
    /**
     * Tag under which the privacy dialog is added to the parent fragment manager, so
     * dismissPrivacyDialogIfShowing can find it again.
     */
    private static final String PRIVACY_DIALOG_TAG = "privacy_bottom_dialog";
    /**
     * Set the first time LOGIN_ABORTED is posted, so cancel plus dismiss, or an error followed by
     * a dismiss, posts it only once per fragment instance.
     */
    private boolean abortDispatched;
    @Inject
    AuthEventDispatcher authEventDispatcher;
    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that can arrive later check
     * it for null first.
     */
    private LoginBinding binding;
    /**
     * When set, the next WECHAT click is swallowed and the flag cleared instead of starting a
     * login.
     */
    private boolean consumeNextWechatClick;
    @Inject
    InitConfig initConfig;
    @Inject
    LoginRedPacketHint loginRedPacketHint;
    /**
     * True after a success event; from then on no abort is reported.
     */
    private boolean loginSucceeded;
    /**
     * Marks that the pending WECHAT login should go through loginWithDebugWechatCode once the
     * privacy dialog is agreed to.
     */
    private boolean pendingDebugWechatLogin;
    private LoginMethod pendingLoginMethod;
    /**
     * Held while the privacy dialog is open and cleared on agree, on decline or when the view is
     * destroyed.
     */
    private PrivacyBottomDialogFragment.PrivacyListener pendingPrivacyListener;
    @Inject
    PrivacyConsent privacyConsentManager;
    /**
     * True only while onAgree ticks the box itself, so the checkbox listener does not log consent
     * a second time.
     */
    private boolean suppressAgreementConsentLog;

    private LoginViewModel viewModel;
    @Inject
    AuthService weChatAuthClient;
    /**
     * Reads the login_red_packet amount and, if it parses to a positive number, sets a title with
     * that amount colored; otherwise the title stays as inflated. Example: "5" is shown as "5" and
     * "2.5" stays "2.5".
     */
    private void applyTitleAmount() {
        String value = this.loginRedPacketHint.store.get("login_red_packet", "amount");
        double d = 0.0d;
        if (value != null && !value.isEmpty()) {
            try {
                d = Double.parseDouble(value);
            } catch (NumberFormatException unused) {
                // an unparsable amount counts as zero
            }
        }
        // Zero, negative values, a missing value and unparsable text all leave the default title.
        if (d <= 0.0d) {
            return;
        }
        String valueOf = getString(R.string.auth_title_first_login_amount_format, formatAmount(d));
        String string = getString(R.string.auth_title_first_login_format, valueOf);
        SpannableString spannableString = new SpannableString(string);
        // The span covers wherever the formatted amount occurs in the full title; if the outer
        // format does not contain it, the title is shown without color.
        int indexOf = string.indexOf(valueOf);
        if (indexOf >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.auth_title_amount_highlight)), indexOf, valueOf.length() + indexOf, 33);
        }
        this.binding.titleView.setText(spannableString);
    }

    /**
     * Turns off long-click and clears the touch listener on the button; the loginMethod argument
     * is not read.
     */
    private void attachDebugWechatLongPress(LoginMethodButton loginMethodButton, LoginMethod loginMethod) {
        loginMethodButton.setButtonLongClickable(false);
        loginMethodButton.setButtonOnTouchListener(null);
    }
    /**
     * Builds one button for the i-th item: view_login_button is inflated into it and its inner
     * MaterialButton kept on it. The method is set to LoginMethod.WECHAT, and the item supplies
     * only text and icon.
     */
    private LoginMethodButton createMethodButton(LoginMethodItem loginMethodItem, int i) {
        Context context = requireContext();
        LoginMethodButton loginMethodButton = new LoginMethodButton(context, null, 0);
        MaterialButton materialButton = (MaterialButton) LayoutInflater.from(context).inflate(R.layout.view_login_button, loginMethodButton, true).findViewById(R.id.loginButtonInner);
        loginMethodButton.innerButton = materialButton;

        // Full width and wrapped height; every button after the first also gets a top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        if (i > 0) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.auth_login_method_button_margin_top);
        }
        loginMethodButton.setLayoutParams(layoutParams);

        CallbackAdapter clickHandler = new CallbackAdapter(3, this);
        LoginMethod method = LoginMethod.WECHAT;
        loginMethodButton.method = method;

        loginMethodButton.setText(loginMethodItem.text);
        loginMethodButton.setIcon(loginMethodItem.icon);

        // Reads loginMethodButton.method at click time and passes it to the CallbackAdapter
        // created with kind 3 and this fragment.
        materialButton.setOnClickListener(v -> clickHandler.onLoginMethodClick(loginMethodButton.method));
        attachDebugWechatLongPress(loginMethodButton, method);
        return loginMethodButton;
    }

    private void dismissPrivacyDialogIfShowing() {
        // Nothing is dismissed once the parent's state is saved; otherwise a DialogFragment found
        // under the tag is dismissed, allowing state loss.
        if (!getParentFragmentManager().isStateSaved()) {
            Fragment findFragmentByTag = getParentFragmentManager().findFragmentByTag(PRIVACY_DIALOG_TAG);
            if (findFragmentByTag instanceof androidx.fragment.app.DialogFragment) {
                ((androidx.fragment.app.DialogFragment) findFragmentByTag).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Whole finite values drop the fraction: 5.0 gives "5" and 2.5 gives "2.5". Infinity keeps
     * String.valueOf's text because the long cast would clamp it.
     */
    private static String formatAmount(double d) {
        if (d != Math.floor(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        return String.valueOf((long) d);
    }

    /**
     * Runs when the user ticks the box; consent is logged only when accept() returns true and
     * onAgree is not the caller ticking it.
     */
    private void handleAgreementAccepted() {
        boolean accepted = setPrivacyAccepted();
        if (!this.suppressAgreementConsentLog && accepted) {
            logPrivacyConsent(true);
        }
    }

    /**
     * With the box ticked, starts the debug-code login at once; otherwise it remembers WECHAT with
     * the debug flag and asks for consent first.
     */
    private void handleDebugWechatLongPress() {
        if (this.binding == null) {
            return;
        }
        if (this.binding.agreementCheckbox.isChecked()) {
            this.viewModel.loginWithDebugWechatCode(resolveFrom());
        } else {
            this.pendingDebugWechatLogin = true;
            this.pendingLoginMethod = LoginMethod.WECHAT;
            showPrivacyDialog();
        }
    }

    /**
     * A normal click clears any debug flag, then logs in if the box is ticked, or stores the
     * method and opens the privacy dialog.
     */
    private void handleLoginClick(LoginMethod loginMethod) {
        if (loginMethod != LoginMethod.WECHAT || !this.consumeNextWechatClick) {
            this.pendingDebugWechatLogin = false;
            if (this.binding.agreementCheckbox.isChecked()) {
                this.viewModel.loginWith(loginMethod, resolveFrom());
            } else {
                this.pendingLoginMethod = loginMethod;
                showPrivacyDialog();
            }
        } else {
            this.consumeNextWechatClick = false;
        }
    }

    /**
     * loginSucceeded is set before dismiss() so the dismiss callback does not post LOGIN_ABORTED.
     */
    private void handleSuccessEvent(AuthEventHolder<ConfigEntry> authEventHolder) {
        // A null holder, a null result or an event already handled is ignored.
        if ((authEventHolder == null ? null : authEventHolder.getContentIfNotHandled()) != null) {
            this.loginSucceeded = true;
            ToastHelper.showToastRes(requireContext(), R.string.auth_login_success, 0);
            dismiss();
        }
    }

    /**
     * The box starts unticked on every view creation, and any buttons already in the container are
     * enabled; only a change to checked reaches handleAgreementAccepted, while unticking does
     * nothing.
     */
    private void initAgreement() {
        android.widget.CompoundButton compoundButton = this.binding.agreementCheckbox;
        compoundButton.setChecked(false);
        setButtonsEnabled(true);
        compoundButton.setOnCheckedChangeListener((compoundButton2, z) -> {
           if (z) {
               this.handleAgreementAccepted();
           }
        });
        this.setupAgreementLinks(this.binding.agreementText);
    }

    /**
     * A missing bundle means this is not a focus login.
     */
    private boolean isFocusLogin() {
        android.os.Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        return arguments.getBoolean(ARG_FOCUS, false) || arguments.getBoolean(ARG_FORCE_LOGIN, false);
    }

    /**
     * True when the event's local coordinates lie within the view's bounds, edges included; for a
     * 100x40 view, (100, 40) counts as inside and (100.5, 0) does not.
     */
    private static boolean isTouchInsideView(android.view.View view, android.view.MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        return x >= 0.0f && x <= ((float) view.getWidth()) && y >= 0.0f && y <= ((float) view.getHeight());
    }

    /**
     * A null loading value counts as not loading, so the buttons stay enabled.
     */
    private void observeLoading(java.lang.Boolean bool) {
        setButtonsEnabled(bool == null || !bool.booleanValue());
    }

    private void onCloseClick(android.view.View view) {
        dismiss();
    }

    /** The close button's click (ViewClickDispatcher case 0). */
    public static void invokeSetupViewsClick(LoginFragment fragment, android.view.View view) {
        // Static bridges like this let the listener classes reach the fragment's private handlers.
        fragment.onCloseClick(view);
    }

    /** A login method button's click (CallbackAdapter kind 3). */
    public static void invokeHandleLoginClick(LoginFragment fragment, LoginMethod method) {
        fragment.handleLoginClick(method);
    }

    /** The login result (ResultObserver case 0). */
    public static void invokeRenderResult(LoginFragment fragment, Resource<ConfigEntry> resource) {
        fragment.renderResult(resource);
    }

    /**
     * The method name is null unless a method is pending; the channel depends on whether privacy
     * consent is already accepted.
     */
    private void logLoginView() {
        String name;
        LoginMethod loginMethod = this.pendingLoginMethod;
        if (loginMethod == null) {
            name = null;
        } else {
            name = loginMethod.name();
        }
        AnalyticsTracker.get(requireContext()).logAuthLoginView(resolveEntry(), name, resolveChannelPolicy());
    }

    private void logPrivacyConsent(boolean z) {
        AnalyticsTracker.get(requireContext()).logPrivacyConsent(z, resolveChannelPolicy());
    }

    /**
     * Posts LOGIN_ABORTED carrying the focus-login flag through the dispatcher's LiveData, at most
     * once and never after success; postValue allows the call from any thread.
     */
    private void notifyLoginAbortedIfNeeded() {
        if (!this.loginSucceeded && !this.abortDispatched) {
            this.abortDispatched = true;
            AuthEventDispatcher authEventDispatcher = this.authEventDispatcher;
            boolean focusLogin = isFocusLogin();
            AuthEvent authEvent = new AuthEvent(AuthEvent.AuthEventType.LOGIN_ABORTED, null, focusLogin, 0);
            authEventDispatcher.authEvents.postValue(new AuthEventHolder<>(authEvent));
        }
    }

    /**
     * All four observers are bound to the view lifecycle, so they stop at onDestroyView and are
     * added afresh for the next view.
     */
    private void observeViewModel() {
        this.viewModel.getLoginMethods().observe(getViewLifecycleOwner(), this::renderMethods);
        this.viewModel.getLoginResult().observe(getViewLifecycleOwner(), new ResultObserver(0, this));
        this.viewModel.getLoginSuccessEvent().observe(getViewLifecycleOwner(), this::handleSuccessEvent);
        this.viewModel.getLoading().observe(getViewLifecycleOwner(), this::observeLoading);
    }

    /**
     * Rebuilds the container from scratch; an empty list still yields one button with the
     * auth_wechat_login text and icon 0.
     */
    private void renderMethods(java.util.List<LoginMethodItem> list) {
        android.view.ViewGroup viewGroup = this.binding.methodsContainer;
        viewGroup.removeAllViews();
        if (list.isEmpty()) {
            list = java.util.Collections.singletonList(new LoginMethodItem(getString(R.string.auth_wechat_login), 0));
        }
        // The index lets createMethodButton give every button except the first a top margin.
        int i = 0;
        for (LoginMethodItem createMethodButton : list) {
            viewGroup.addView(createMethodButton(createMethodButton, i));
            i++;
        }
    }

    /**
     * Only ErrorState results act here, because success arrives through the separate success
     * event. A CancellationException shows the cancel toast; any other error shows its message, or
     * the default text when the message is null or empty.
     */
    private void renderResult(Resource<ConfigEntry> resource) {
        if (resource instanceof Resource.ErrorState) {
            Throwable th = ((Resource.ErrorState) resource).throwable;
            if (!(th instanceof CancellationException)) {
                String message = th.getMessage();
                if (message == null) {
                    message = "";
                }
                if (message.isEmpty()) {
                    message = getString(R.string.auth_login_failed_default);
                }
                ToastHelper.showToast(requireContext(), message, 0);
            } else {
                ToastHelper.showToast(requireContext(), getString(R.string.auth_wechat_auth_canceled), 0);
            }
            // A focus login does not stay open after a failure. The abort is posted before the
            // dismiss, so the onDismiss call that follows finds abortDispatched already set.
            if (isFocusLogin()) {
                notifyLoginAbortedIfNeeded();
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Third-party reporting is chosen only once privacy consent has been accepted.
     */
    private EventChannel resolveChannelPolicy() {
        return privacyConsentManager.isAccepted() ? EventChannel.USER_EVENT_AND_THIRD_PARTY : EventChannel.USER_EVENT_ONLY;
    }

    /**
     * Example: an entry of "  " with ARG_FOCUS true gives "protected_tab", and no bundle at all
     * gives "unknown".
     */
    private String resolveEntry() {
        android.os.Bundle arguments = getArguments();
        if (arguments == null) {
            return "unknown";
        }
        String string = arguments.getString("arg_entry");
        if (string != null && !string.trim().isEmpty()) {
            return string;
        }
        return isFocusLogin() ? "protected_tab" : "unknown";
    }

    /**
     * Defaults to 0 when the bundle or the key is missing.
     */
    private int resolveFrom() {
        android.os.Bundle arguments = getArguments();
        if (arguments == null) {
            return 0;
        }
        return arguments.getInt("arg_from", 0);
    }

    private boolean setPrivacyAccepted() {
        return this.privacyConsentManager.accept();
    }

    /**
     * LoginMethodButton children use setButtonEnabled, and any other child uses plain setEnabled.
     */
    private void setButtonsEnabled(boolean z) {
        android.view.ViewGroup viewGroup = this.binding.methodsContainer;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            android.view.View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof LoginMethodButton) {
                ((LoginMethodButton) childAt).setButtonEnabled(z);
            } else {
                childAt.setEnabled(z);
            }
        }
    }
    /**
     * Links the agreement and policy labels inside the auth_privacy_message text to the URLs from
     * InitConfig.
     */
    private void setupAgreementLinks(LinkTextView linkTextView) {
        if (linkTextView == null) {
            return;
        }
        java.util.ArrayList<LinkTextView.LinkItem> arrayList = new java.util.ArrayList<>();
        arrayList.add(new LinkTextView.LinkItem(getString(R.string.auth_privacy_link_agreement), this.initConfig.getUserAgreementUrl()));
        arrayList.add(new LinkTextView.LinkItem(getString(R.string.auth_privacy_link_policy), this.initConfig.getPrivacyPolicyUrl()));
        linkTextView.setTextWithLinks(getString(R.string.auth_privacy_message), arrayList);
    }

    private void setupViews() {
        this.binding.closeButton.setOnClickListener(new ViewClickDispatcher(0, this));
        // The title and the agreement row are set up before observeViewModel starts adding method
        // buttons.
        applyTitleAmount();
        initAgreement();
    }

    /**
     * Stores the listener in a field and hands it to a new dialog shown under PRIVACY_DIALOG_TAG;
     * a later call replaces the field.
     */
    private void showPrivacyDialog() {
        this.pendingPrivacyListener = new PrivacyBottomDialogFragment.PrivacyListener() {
            @Override
            public final void onAgree() {
                LoginFragment.this.pendingPrivacyListener = null;
                // The view may be gone by the time the user agrees; in that case the pending login
                // is dropped.
                if (LoginFragment.this.binding == null) {
                    LoginFragment.this.pendingLoginMethod = null;
                    LoginFragment.this.pendingDebugWechatLogin = false;
                    return;
                }
                // setChecked(true) fires the checkbox listener, which would log consent; the flag
                // holds that log back so consent is logged at most once below.
                LoginFragment.this.suppressAgreementConsentLog = true;
                LoginFragment.this.binding.agreementCheckbox.setChecked(true);
                LoginFragment.this.suppressAgreementConsentLog = false;
                // Acceptance is recorded directly because setChecked on an already ticked box
                // fires no listener.
                boolean privacyAccepted = LoginFragment.this.setPrivacyAccepted();
                LoginMethod loginMethod = LoginFragment.this.pendingLoginMethod;
                LoginFragment.this.pendingLoginMethod = null;
                // With no pending method, agreeing only ticks the box and records acceptance.
                if (loginMethod != null) {
                    if (privacyAccepted) {
                        LoginFragment.this.logPrivacyConsent(true);
                    }
                    // The debug flag selects loginWithDebugWechatCode only for WECHAT; any other
                    // method uses loginWith.
                    if (!LoginFragment.this.pendingDebugWechatLogin || loginMethod != LoginMethod.WECHAT) {
                        LoginFragment.this.viewModel.loginWith(loginMethod, LoginFragment.this.resolveFrom());
                    } else {
                        LoginFragment.this.viewModel.loginWithDebugWechatCode(LoginFragment.this.resolveFrom());
                    }
                }
                LoginFragment.this.pendingDebugWechatLogin = false;
            }

            @Override
            public final void onDecline() {
                LoginFragment.this.pendingPrivacyListener = null;
                LoginFragment.this.pendingLoginMethod = null;
                LoginFragment.this.pendingDebugWechatLogin = false;
                // Declining drops the pending login, and the refusal is logged only while the view
                // exists.
                if (LoginFragment.this.binding != null) {
                    LoginFragment.this.logPrivacyConsent(false);
                }
            }
        };
        PrivacyBottomDialogFragment privacyBottomDialogFragment = new PrivacyBottomDialogFragment();
        privacyBottomDialogFragment.setListener(this.pendingPrivacyListener);
        privacyBottomDialogFragment.show(getParentFragmentManager(), PRIVACY_DIALOG_TAG);
    }

    @Override
    public void onCancel(android.content.DialogInterface dialogInterface) {
        // A cancel is followed by onDismiss, and abortDispatched keeps the event to a single post.
        super.onCancel(dialogInterface);
        notifyLoginAbortedIfNeeded();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        // Each view is looked up in turn with i holding the id being checked, so the exception
        // names the first missing one. loginAgreementRow and loginSheet must exist even though the
        // binding does not keep them.
        android.view.View inflate = layoutInflater.inflate(R.layout.fragment_login, viewGroup, false);
        int i = R.id.loginAgreementCheckbox;
        android.widget.CheckBox checkBox = (android.widget.CheckBox) ViewFinder.findView(inflate, R.id.loginAgreementCheckbox);
        if (checkBox != null) {
            i = R.id.loginAgreementRow;
            android.widget.LinearLayout linearLayout = (android.widget.LinearLayout) ViewFinder.findView(inflate, R.id.loginAgreementRow);
            if (linearLayout != null) {
                i = R.id.loginAgreementText;
                LinkTextView linkTextView = (LinkTextView) ViewFinder.findView(inflate, R.id.loginAgreementText);
                if (linkTextView != null) {
                    i = R.id.loginCloseButton;
                    android.widget.ImageView imageView = (android.widget.ImageView) ViewFinder.findView(inflate, R.id.loginCloseButton);
                    if (imageView != null) {
                        i = R.id.loginMethodsContainer;
                        android.widget.LinearLayout linearLayout2 = (android.widget.LinearLayout) ViewFinder.findView(inflate, R.id.loginMethodsContainer);
                        if (linearLayout2 != null) {
                            i = R.id.loginSheet;
                            android.widget.LinearLayout linearLayout3 = (android.widget.LinearLayout) ViewFinder.findView(inflate, R.id.loginSheet);
                            if (linearLayout3 != null) {
                                i = R.id.loginTitle;
                                android.widget.TextView textView = (android.widget.TextView) ViewFinder.findView(inflate, R.id.loginTitle);
                                if (textView != null) {
                                    this.binding = new LoginBinding((android.widget.FrameLayout) inflate, checkBox, linkTextView, imageView, linearLayout2, textView);
                                    return inflate;
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding and the pending state means late callbacks see no view; the privacy
        // dialog is then dismissed unless state is already saved.
        this.binding = null;
        this.pendingPrivacyListener = null;
        this.pendingDebugWechatLogin = false;
        this.consumeNextWechatClick = false;
        dismissPrivacyDialogIfShowing();
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialogInterface) {
        // The abort is posted before the superclass handles the dismiss.
        notifyLoginAbortedIfNeeded();
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the auth client still reports a pending request as the sheet resumes, the view
        // model's login is cancelled.
        if (this.weChatAuthClient.isPending()) {
            this.viewModel.cancelLogin();
        }
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle bundle) {
        super.onViewCreated(view, bundle);
        setCancelable(true);
        // The ViewModel is scoped to this fragment rather than to its view, and it must exist
        // before setupViews and observeViewModel use it.
        this.viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        setupViews();
        observeViewModel();
        logLoginView();
    }
}
