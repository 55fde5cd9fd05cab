/*
 * Shows the reward-arrived dialog: it builds its views by id lookup, fills the points and
 * multiplier texts from the arguments, and offers a WeChat login gated by a privacy checkbox. A
 * login tap with the box checked goes straight to LoginViewModel; otherwise it sets
 * loginPendingAgreement and opens a privacy bottom sheet whose listener checks the box and resumes
 * the login on agreement. LiveData from the ViewModel drives the button label, the loading state,
 * error toasts and dismissal on success. onDestroyView clears the binding and pending state and
 * closes the privacy sheet, and the sheet's callbacks test binding for null before touching views.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.analytics2.AnalyticsTracker;
import app.checks.ViewFinder;
import app.feedback.ToastHelper;
import app.logreport.EventChannel;
import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;
import app.wechat.AuthService;

import com.beldetix.zhuanqubao.core.auth.ui.LoginViewModel;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragment;
import com.beldetix.zhuanqubao.core.ui.widget.LinkTextView;
import com.quguo.qumiao.R;

import resource.Resource;
import event.AuthEventHolder;
import app.config.ConfigEntry;
import app.config.LoginMethod;
import authmodel.LoginMethodItem;
import resources.AppResources;
import databinding.CalloutRewardArrivedBinding;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.inject.Inject;

/**
 * 奖励到账弹窗：展示到账积分与倍率信息，附带隐私勾选与微信登录按钮。
 */
@AndroidEntryPoint
public class CalloutRewardArrivedDialogFragment extends HiltBaseFragment {

    public static final String TAG = "callout_reward_arrived";

    /**
     * Argument keys read back in bindTexts; a missing bundle or key yields 0.
     */
    private static final String ARG_POINTS = "arg_points";
    private static final String ARG_MAX_MULTIPLIER = "arg_max_multiplier";
    /** 入口标识。 */
    private static final String LOGIN_ENTRY = "callout_reward_arrived";

    /** 隐私弹窗的固定 Tag，便于销毁视图时查找并关闭。 */
    private static final String PRIVACY_DIALOG_TAG = "callout_reward_arrived_privacy";

    @Inject
    InitConfig initConfig;

    @Inject
    AuthService weChatAuthClient;

    @Inject
    PrivacyConsent privacyConsentManager;

    private CalloutRewardArrivedBinding binding;
    private LoginViewModel viewModel;
    /** 程序化勾选复选框期间为 true，用于抑制勾选回调中的同意埋点。 */
    private boolean suppressAgreementConsentLog;
    /** 当前隐私弹窗的监听。 */
    private PrivacyBottomDialogFragment.PrivacyListener pendingPrivacyListener;

    /**
     * Puts points and the maximum multiplier into the arguments, so the values are still there
     * when the fragment is recreated from saved state.
     */
    public static CalloutRewardArrivedDialogFragment newInstance(int points, int maxMultiplier) {
        CalloutRewardArrivedDialogFragment fragment = new CalloutRewardArrivedDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POINTS, points);
        args.putInt(ARG_MAX_MULTIPLIER, maxMultiplier);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_callout_reward_arrived, container, false);
        int id;
        // Each lookup stores its id before testing the result, so breaking out of the labeled
        // block leaves id at the first missing view; for example, a layout without the skip view
        // reports that view's resource name.
        missingId:
        {
            id = R.id.callout_arrived_agreement_checkbox;
            CheckBox agreementCheckbox = (CheckBox) ViewFinder.findById(view, id);
            if (agreementCheckbox == null) {
                break missingId;
            }
            id = R.id.callout_arrived_agreement_text;
            LinkTextView agreementText = (LinkTextView) ViewFinder.findById(view, id);
            if (agreementText == null) {
                break missingId;
            }
            id = R.id.callout_arrived_floor_group;
            // The floor group is only checked for presence and is not passed to the binding.
            if ((LinearLayout) ViewFinder.findById(view, id) == null) {
                break missingId;
            }
            id = R.id.callout_arrived_floor_value;
            TextView floorValue = (TextView) ViewFinder.findById(view, id);
            if (floorValue == null) {
                break missingId;
            }
            id = R.id.callout_arrived_max_value;
            TextView maxValue = (TextView) ViewFinder.findById(view, id);
            if (maxValue == null) {
                break missingId;
            }
            id = R.id.callout_arrived_multiplier_value;
            TextView multiplierValue = (TextView) ViewFinder.findById(view, id);
            if (multiplierValue == null) {
                break missingId;
            }
            id = R.id.callout_arrived_new_user_block;
            LinearLayout newUserBlock = (LinearLayout) ViewFinder.findById(view, id);
            if (newUserBlock == null) {
                break missingId;
            }
            id = R.id.callout_arrived_skip;
            TextView skip = (TextView) ViewFinder.findById(view, id);
            if (skip == null) {
                break missingId;
            }
            id = R.id.callout_arrived_title;
            TextView title = (TextView) ViewFinder.findById(view, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.callout_arrived_wechat;
            LinearLayout wechat = (LinearLayout) ViewFinder.findById(view, id);
            if (wechat == null) {
                break missingId;
            }
            id = R.id.callout_arrived_wechat_text;
            TextView wechatText = (TextView) ViewFinder.findById(view, id);
            if (wechatText == null) {
                break missingId;
            }
            // The layout root must be a FrameLayout; any other root fails this cast.
            FrameLayout root = (FrameLayout) view;
            binding = new CalloutRewardArrivedBinding(root, agreementCheckbox, agreementText,
                    floorValue, maxValue, multiplierValue, newUserBlock, skip, title, wechat, wechatText);
            return root;
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is cleared so later callbacks, such as the privacy sheet's, can tell the view is
        // gone; the pending flag is reset so a rebuilt view does not start a login on its own.
        binding = null;
        pendingPrivacyListener = null;
        loginPendingAgreement = false;
        // The privacy sheet is shown on the parent FragmentManager, so it would otherwise stay up
        // after this view is destroyed.
        dismissPrivacyDialogIfShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewModel is assigned in onViewCreated, which runs before any onResume.
        if (weChatAuthClient.isPending()) {
            // 返回时仍在等待微信回调，取消本次登录。
            viewModel.cancelLogin();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // With no dialog or no window there is nothing to size, so the method returns.
        if (window == null) {
            return;
        }
        window.setLayout(
                getResources().getDimensionPixelSize(R.dimen.store_callout_arrived_frame_width),
                getResources().getDimensionPixelSize(R.dimen.store_callout_arrived_frame_height));
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = Gravity.CENTER;
        // With centered gravity, a negative y shifts the window up from center by the configured
        // offset.
        attrs.y = -getResources().getDimensionPixelSize(R.dimen.store_callout_arrived_offset_y);
        window.setAttributes(attrs);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back press can close the dialog, but taps outside it cannot.
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Scoped to this fragment, so the same ViewModel is kept while the view is rebuilt across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        bindTexts();
        binding.calloutArrivedSkip.setOnClickListener(v -> dismiss());
        binding.calloutArrivedWechat.setOnClickListener(v -> handleLoginClick());
        initAgreement();
        observeViewModel();
        // The entry event's channel depends on whether privacy consent was already given when the
        // dialog opens.
        AnalyticsTracker.get(requireContext())
                .logEvent(LOGIN_ENTRY, null, resolveChannelPolicy());
    }

    private void bindTexts() {
        Bundle args = getArguments();
        // Missing arguments fall back to 0 points and a 0 multiplier before the spec is derived.
        int points = args != null ? args.getInt(ARG_POINTS, 0) : 0;
        int maxMultiplier = args != null ? args.getInt(ARG_MAX_MULTIPLIER, 0) : 0;
        // 档位复用 banner 的推导结果。
        BannerSpecFactory.BannerSpec spec = BannerSpecFactory.create(points, maxMultiplier);
        binding.calloutArrivedTitle.setText(getString(R.string.store_callout_arrived_title, points, spec.label));
        if (!spec.multiple) {
            // 无倍率时隐藏整块。
            binding.calloutArrivedNewUserBlock.setVisibility(View.GONE);
            return;
        }
        binding.calloutArrivedNewUserBlock.setVisibility(View.VISIBLE);
        binding.calloutArrivedMultiplierValue.setText(
                getString(R.string.store_callout_arrived_multiplier_value, spec.count));
        // The same amount format string renders both the per-unit floor value and the upper limit.
        binding.calloutArrivedFloorValue.setText(
                getString(R.string.store_callout_arrived_amount_value, spec.unitText));
        binding.calloutArrivedMaxValue.setText(
                getString(R.string.store_callout_arrived_amount_value, spec.limitText));
    }

    private void initAgreement() {
        // Only checking the box records consent; unchecking does nothing, so consent is never
        // withdrawn through this checkbox.
        binding.calloutArrivedAgreementCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // accept() runs even while logging is suppressed; its boolean result decides
                // whether a consent event is logged.
                boolean accepted = privacyConsentManager.accept();
                // 程序化勾选时不记同意埋点。
                if (!suppressAgreementConsentLog && accepted) {
                    logPrivacyConsent(true);
                }
            }
        });

        LinkTextView linkTextView = binding.calloutArrivedAgreementText;
        List<LinkTextView.LinkItem> links = new ArrayList<>();
        links.add(new LinkTextView.LinkItem(
                getString(R.string.auth_privacy_link_agreement), initConfig.getUserAgreementUrl()));
        links.add(new LinkTextView.LinkItem(
                getString(R.string.auth_privacy_link_policy), initConfig.getPrivacyPolicyUrl()));
        linkTextView.linkColor = AppResources.ColorResolver.resolve(requireContext(),
                R.color.store_callout_arrived_agreement_link);
        // A transparent highlight hides the tap highlight on the links.
        linkTextView.setHighlightColor(0x00000000);
        CharSequence currentText = linkTextView.getText();
        // A null current text is passed as an empty string before the message and its links are
        // set.
        linkTextView.applyLinks(currentText == null ? "" : currentText.toString());
        linkTextView.setTextWithLinks(getString(R.string.auth_privacy_message), links);
    }

    private void observeViewModel() {
        // Observers are bound to the view lifecycle, so none fire after onDestroyView clears the
        // binding.
        viewModel.getLoginMethods().observe(getViewLifecycleOwner(), s -> renderWechatButton(s));
        viewModel.getLoginResult().observe(getViewLifecycleOwner(), s -> renderResult(s));
        viewModel.getLoginSuccessEvent().observe(getViewLifecycleOwner(), s -> handleSuccessEvent(s));
        viewModel.getLoading().observe(getViewLifecycleOwner(), s -> onLoadingChanged(s));
    }

    /** 登录中时禁用微信登录按钮。 */
    private void onLoadingChanged(@Nullable Boolean loading) {
        // A null value counts as not loading, so the button stays enabled until the ViewModel
        // reports true.
        binding.calloutArrivedWechat.setEnabled(loading == null || !loading);
    }

    /**
     * 「微信登录」主按钮：已勾选隐私则直接登录，否则先弹出隐私弹窗征得同意。
     */
    private void handleLoginClick() {
        if (binding.calloutArrivedAgreementCheckbox.isChecked()) {
            // A checked box means consent is already given, so the login starts at once.
            viewModel.loginWith(LoginMethod.WECHAT, 10);
        } else {
            // Records that a login tap is waiting, so onAgree knows to start the login once
            // consent is given.
            loginPendingAgreement = true;
            showPrivacyDialog();
        }
    }

    /** 登录点击因未勾选隐私而等待同意时为 true。 */
    private boolean loginPendingAgreement;

    private void showPrivacyDialog() {
        // The listener is kept in a field so onDestroyView can drop this fragment's reference to
        // it.
        pendingPrivacyListener = new PrivacyBottomDialogFragment.PrivacyListener() {
            @Override
            public void onAgree() {
                pendingPrivacyListener = null;
                // The view may be gone by the time the user answers; the waiting login is then
                // dropped.
                if (binding == null) {
                    loginPendingAgreement = false;
                    return;
                }
                // The suppression flag is raised around setChecked so the checkbox listener
                // accepts consent without logging it; the consent event is logged below only when
                // a login was waiting.
                suppressAgreementConsentLog = true;
                binding.calloutArrivedAgreementCheckbox.setChecked(true);
                suppressAgreementConsentLog = false;
                boolean accepted = privacyConsentManager.accept();
                if (loginPendingAgreement) {
                    if (accepted) {
                        logPrivacyConsent(true);
                    }
                    viewModel.loginWith(LoginMethod.WECHAT, 10);
                }
                loginPendingAgreement = false;
            }

            @Override
            public void onDecline() {
                // Declining cancels any waiting login and logs a refusal only while the view still
                // exists.
                pendingPrivacyListener = null;
                loginPendingAgreement = false;
                if (binding == null) {
                    return;
                }
                logPrivacyConsent(false);
            }
        };
        PrivacyBottomDialogFragment dialog = new PrivacyBottomDialogFragment();
        dialog.setListener(pendingPrivacyListener);
        dialog.show(getParentFragmentManager(), PRIVACY_DIALOG_TAG);
    }

    /**
     * 若隐私弹窗仍在显示则将其关闭；FragmentManager 已销毁时不处理。
     */
    private void dismissPrivacyDialogIfShowing() {
        // Called from onDestroyView; a destroyed manager cannot run the dismissal transaction, so
        // it is skipped.
        FragmentManager fm = getParentFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }
        Fragment privacy = fm.findFragmentByTag(PRIVACY_DIALOG_TAG);
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws once state has
        // been saved, which can already be the case while the view is torn down.
        if (privacy instanceof DialogFragment) {
            ((DialogFragment) privacy).dismissAllowingStateLoss();
        }
    }

    /** 渲染微信登录主按钮标签；标签为空兜底默认文案。 */
    private void renderWechatButton(@Nullable List<LoginMethodItem> items) {
        String label = null;
        if (items != null) {
            // Only the first item's text is used; the loop breaks after one pass, so an empty list
            // leaves label null.
            for (LoginMethodItem item : items) {
                label = item.text;
                break;
            }
        }
        // A null list, an empty list, or a null or empty first label all fall back to the default
        // WeChat login text.
        if (label == null || label.isEmpty()) {
            label = getString(R.string.auth_wechat_login);
        }
        binding.calloutArrivedWechatText.setText(label);
    }

    private void renderResult(Resource<ConfigEntry> resource) {
        // Only error states produce output here; the success toast comes from the separate success
        // event.
        if (!(resource instanceof Resource.ErrorState)) {
            return;
        }
        Throwable error = ((Resource.ErrorState) resource).throwable;
        String message;
        // A cancellation shows the fixed canceled text; other errors show their own message, or
        // the default failure text when that message is null or empty.
        if (error instanceof CancellationException) {
            message = getString(R.string.auth_wechat_auth_canceled);
        } else {
            message = error.getMessage();
            if (message == null || message.isEmpty()) {
                message = getString(R.string.auth_login_failed_default);
            }
        }
        ToastHelper.showToast(requireContext(), message, Toast.LENGTH_SHORT);
    }

    private void handleSuccessEvent(AuthEventHolder<ConfigEntry> holder) {
        // A null holder or null content does nothing; only a non-null result shows the toast and
        // closes the dialog.
        ConfigEntry result = holder == null ? null : holder.getContentIfNotHandled();
        if (result == null) {
            return;
        }
        ToastHelper.showToastRes(requireContext(), R.string.auth_login_success, Toast.LENGTH_SHORT);
        dismiss();
    }

    /**
     * 按当前隐私同意状态解析事件上报渠道：已同意→全通道；未同意→仅用户事件。
     */
    private EventChannel resolveChannelPolicy() {
        // Read on each call, so the channel follows the consent state at the moment each event is
        // logged.
        return privacyConsentManager.isAccepted()
                ? EventChannel.USER_EVENT_AND_THIRD_PARTY
                : EventChannel.USER_EVENT_ONLY;
    }

    /**
     * 上报隐私同意结果。
     */
    private void logPrivacyConsent(boolean accepted) {
        AnalyticsTracker.get(requireContext()).logPrivacyConsent(accepted, resolveChannelPolicy());
    }

    @Override
    public int getTheme() {
        // Supplies the dialog style used for this fragment's window.
        return R.style.Theme_MoneyAppstore_Dialog;
    }
}
