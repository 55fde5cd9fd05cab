/*
 * Cashout screen that shows the available balance and a three-column grid of cashout options. It
 * loads the wallet config through its view model and observes options, balance, WeChat results,
 * errors and restriction events, all bound to the view lifecycle. A withdraw click checks login,
 * then the local balance, and only then asks the view model to cash out the selected option. A
 * WeChat result leads to the success screen, a toast or an error dialog. When the fragment
 * arguments ask for it, a two-step newbie guide overlay is attached to the activity content and
 * marked consumed in key-value storage once dismissed.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel;
import com.quguo.qumiao.R;

import androidx.viewbinding.ViewBindings;
import app.startup2.InitConfig;
import databinding.RewardsGetCashBinding;
import app.binding.common.TitleBarBinding;
import app.dialog.CommonDialog;
import event.AuthEventHolder;
import model.CashOption;
import restriction.CashoutRestriction;
import app.ui.state.LoadState;
import app.keyvalue.KeyValueStorage;
import tracking.CashoutEventReporter;
import tracking.CashoutTracker;
import app.feedback.ErrorMessageResolver;
import app.feedback.ToastHelper;
import app.wechat.PayResult;
import app.ui.loading.ViewStateController;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 提现页：选择提现档位并发起提现（详见 {@link #handleWithdraw}）。 */
@AndroidEntryPoint
public class RewardsGetCashFragment extends CashoutGetCashFragmentBase<RewardsGetCashBinding> {

    /** 每个 Fragment 实例只上报一次曝光埋点。 */
    private boolean mExposeReported = false;

    /**
     * Injected by Hilt; openHelpUrl reads rulesUrl from it while holding its lock.
     */
    @Inject
    InitConfig mInitConfig;
    /**
     * Persists the newbie guide consumed flag across fragment instances.
     */
    @Inject
    KeyValueStorage mKeyValueStorage;

    /**
     * Created in setupList; applyOptions replaces its item list in place.
     */
    private CashOptionAdapter mAdapter;
    private RewardsGetCashViewModel mViewModel;
    /**
     * Last balance passed to renderCashAmount, kept unrounded; the withdraw balance check and
     * every tracking call use this value, not the truncated text on screen.
     */
    private double mAvailableAmount;
    /**
     * Main-looper handler that delays the process kill after settings are opened.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds between finishing the task and killing the process.
     */
    private static final long SETTINGS_EXIT_DELAY_MS = 300L;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Scoped to this fragment, not its view, so the same view model is kept when the view is
        // recreated; onViewCreated depends on this field being set here first.
        mViewModel = new ViewModelProvider(this).get(RewardsGetCashViewModel.class);
        return root;
    }

    /**
     * The guide is attached to the activity content, outside this fragment's views, so it must be
     * detached here or it would stay on screen; unlike dismissNewbieGuide, nothing is written to
     * storage, so the guide can show again on a new view.
     */
    @Override public void onDestroyView() {
        RewardsCashoutGuideView guide = mNewbieGuide;
        if (guide != null) {
            guide.setOnActionListener(null);
            guide.setOnCloseListener(null);
            ViewParent p = guide.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(guide);
            }
            mNewbieGuide = null;
        }
        super.onDestroyView();
    }

    /**
     * Retry from the load-state UI simply reloads the wallet config.
     */
    @Override public void onRetry() {
        getViewModel(RewardsGetCashViewModel.class).loadWalletConfig();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        super.onViewCreated(v, s);
        setupToolbar();
        // Must run before bindViewModelObservers, because applyOptions and trackOptionSelected use
        // mAdapter.
        setupList();
        // Shows "0" until the view model delivers a balance; this also sets mAvailableAmount to 0.
        renderCashAmount(0.0);
        bindViewModelObservers();
        binding().rewardsGetCashAction.setOnClickListener(this::handleWithdrawClick);
        // Loaded after the observers are registered, so the results are delivered to them.
        mViewModel.loadWalletConfig();

        // 埋点：提现页曝光
        if (!mExposeReported) {
            mExposeReported = true;
            CashoutEventReporter reporter = CashoutTracker.get(requireContext());
            HashMap<String, Object> params = new HashMap<>();
            // The exposure event is sent with a copy of an empty parameter map.
            reporter.track(new HashMap<>(params), "cash_withdraw_expose");
        }
    }

    private void setupToolbar() {
        TitleBarBinding tb = binding().rewardsGetCashTitlebar;
        // Wraps the included title bar so title, back button and the history text button can be
        // set on it.
        ViewStateController bar = new ViewStateController(tb);
        bar.setTitle(R.string.rewards_get_cash_title);
        bar.setBackButton(this::navigateBack);
        bar.showTextButton(R.string.rewards_get_cash_history, this::navigateToHistory);

        // The rules text opens the help URL from InitConfig in an external viewer.
        binding().rewardsGetCashRules.setOnClickListener(this::openHelpUrl);
    }

    private void setupList() {
        mAdapter = new CashOptionAdapter();
        // 一行三个固定栏位
        binding().rewardsGetCashOptions.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        binding().rewardsGetCashOptions.setAdapter(mAdapter);
        // Each option selection is reported with its amount, the current balance and its grid
        // position.
        mAdapter.onOptionSelectedListener = this::trackOptionSelected;
    }

    private void bindViewModelObservers() {
        // Observers use the view lifecycle owner, so they detach in onDestroyView and a recreated
        // view gets the current LiveData values again.
        mViewModel.getOptions().observe(getViewLifecycleOwner(), this::applyOptions);
        mViewModel.getAvailableAmount().observe(getViewLifecycleOwner(), this::applyAvailableAmount);
        mViewModel.getWeChatResultEvent().observe(getViewLifecycleOwner(), this::handleWeChatResultEvent);
        mViewModel.getCashoutError().observe(getViewLifecycleOwner(), this::showCashoutError);
        // The restriction dialog is shown on this same parent fragment manager, so its result
        // under this key comes back to handleRestrictionDialogResult.
        getParentFragmentManager().setFragmentResultListener(
                "cashout_restriction_dialog_result",
                getViewLifecycleOwner(),
                this::handleRestrictionDialogResult);
        mViewModel.getCashoutRestrictionEvent().observe(getViewLifecycleOwner(), this::showCashoutRestrictionDialog);
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return getViewModel(RewardsGetCashViewModel.class).getLoadState();
    }

    @Override
    public RewardsGetCashBinding createBinding(LayoutInflater inflater, ViewGroup group) {
        // Inflated without attaching; the root is later cast to LinearLayout for the binding.
        View root = inflater.inflate(R.layout.fragment_rewards_get_cash, group, false);
        // 逐个查找必需的子 View，缺失时抛出带资源名的异常
        int id = R.id.rewards_get_cash_action;
        TextView action = (TextView) ViewBindings.findChildViewById(root, R.id.rewards_get_cash_action);
        if (action != null) {
            id = R.id.rewards_get_cash_amount;
            TextView amount = (TextView) ViewBindings.findChildViewById(root, R.id.rewards_get_cash_amount);
            if (amount != null) {
                id = R.id.rewards_get_cash_amount_label;
                // The amount label is only checked for presence and is not kept in the binding.
                if (ViewBindings.findChildViewById(root, R.id.rewards_get_cash_amount_label) != null) {
                    id = R.id.rewards_get_cash_options;
                    RecyclerView options = (RecyclerView) ViewBindings.findChildViewById(root, R.id.rewards_get_cash_options);
                    if (options != null) {
                        id = R.id.rewards_get_cash_rules;
                        TextView rules = (TextView) ViewBindings.findChildViewById(root, R.id.rewards_get_cash_rules);
                        if (rules != null) {
                            id = R.id.rewards_get_cash_titlebar;
                            View titleBar = ViewBindings.findChildViewById(root, R.id.rewards_get_cash_titlebar);
                            if (titleBar != null) {
                                TitleBarBinding titleBarBinding = TitleBarBinding.bind(titleBar);
                                id = R.id.rewards_get_cash_wechat_row;
                                // The WeChat row is required but, like the label, is not passed to
                                // the binding.
                                if (ViewBindings.findChildViewById(root, R.id.rewards_get_cash_wechat_row) != null) {
                                    return new RewardsGetCashBinding((LinearLayout) root, action, amount,
                                            options, rules, titleBarBinding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null; the resource name makes the crash message
        // readable.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void applyOptions(List<CashOption> options) {
        // The adapter's list is mutated in place, so the adapter keeps its own reference and
        // refresh redraws it.
        ArrayList items = mAdapter.items;
        items.clear();
        items.addAll(options);
        mAdapter.refresh();
        // The guide is only considered when at least one option exists to highlight.
        maybeStartNewbieGuide(options == null || options.isEmpty());
    }

    private void applyAvailableAmount(Double amount) {
        // A null balance is shown and stored as 0.
        renderCashAmount(amount != null ? amount : 0.0);
    }

    private void renderCashAmount(double amount) {
        mAvailableAmount = amount;
        // RoundingMode.DOWN truncates toward zero: 12.349 becomes 12.34, and -1.239 becomes -1.23.
        BigDecimal cashAmount = BigDecimal.valueOf(amount).setScale(2, RoundingMode.DOWN);
        // A zero result, such as 0.004 truncated to 0.00, is replaced by a scale-0 zero so it
        // prints as "0".
        if (cashAmount.signum() == 0) {
            cashAmount = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            // Drops padding zeros: 12.30 prints as "12.3" and 5.00 prints as "5".
            cashAmount = cashAmount.stripTrailingZeros();
        }
        binding().rewardsGetCashAmount.setText(cashAmount.toPlainString());
    }

    private void handleWeChatResultEvent(AuthEventHolder event) {
        if (event == null) return;
        // The content is fetched through getContentIfNotHandled and treated as a PayResult; null
        // content ends handling.
        PayResult result = (PayResult) event.getContentIfNotHandled();
        if (result == null) return;
        handleWeChatResult(result);
    }

    private void handleWeChatResult(PayResult result) {
        // The tracked amount is the option selected now, or 0 when nothing is selected.
        CashOption selected = mAdapter != null ? mAdapter.getSelectedOption() : null;
        double amount = selected != null ? selected.amount : 0;
        // Status 0 tracks success and navigates to the success screen, 1 tracks a cancel and shows
        // a toast, and any other value tracks a failure and shows a dialog.
        if (result.status == 0) {
            CashoutTracker.get(requireContext())
                    .trackCashoutResult(amount, mAvailableAmount, "success", result.errorCode);
            NavHostFragment.findNavController(this).navigate(R.id.action_getCash_to_cashoutSuccess, null);
        } else if (result.status == 1) {
            CashoutTracker.get(requireContext())
                    .trackCashoutResult(amount, mAvailableAmount, "cancel", result.errorCode);
            ToastHelper.showToastRes(requireContext(), R.string.rewards_cashout_wechat_cancelled, 0);
        } else {
            CashoutTracker.get(requireContext())
                    .trackCashoutResult(amount, mAvailableAmount, "failed", result.errorCode);
            String message = mapWeChatErrorMessage(result);
            CommonDialog.newInstance(getString(R.string.dialog_common_title),
                    message, getString(R.string.dialog_common_primary), null, true)
                    .show(getParentFragmentManager(), "cashout_wechat_error");
        }
    }

    private String mapWeChatErrorMessage(PayResult result) {
        int resId;
        // Statuses 2 to 5 each have their own message; any other value, including negatives, gets
        // the default text.
        switch (result.status) {
            case 2:
                resId = R.string.rewards_cashout_wechat_not_configured;
                break;
            case 3:
                resId = R.string.rewards_cashout_params_invalid;
                break;
            case 4:
                resId = R.string.rewards_cashout_wechat_unavailable;
                break;
            case 5:
                resId = R.string.rewards_cashout_wechat_send_failed;
                break;
            default:
                resId = R.string.rewards_cashout_wechat_failed_default;
                break;
        }
        return getString(resId);
    }

    private void showCashoutError(String rawError) {
        // Null or empty errors are ignored.
        if (rawError == null || rawError.isEmpty()) return;
        String message = ErrorMessageResolver.getDisplayMessage(requireContext(), rawError);
        CommonDialog.newInstance(getString(R.string.dialog_common_title), message,
                getString(R.string.dialog_common_primary), null, true)
                .show(getParentFragmentManager(), "cashout_error");
        // Cleared after showing, because a recreated view's observer would otherwise receive the
        // same error again and reopen the dialog.
        mViewModel.clearCashoutError();
    }

    private void handleRestrictionDialogResult(String requestKey, Bundle result) {
        // The value may be null; the handler compares it with constants via equals, so null does
        // nothing.
        String restriction = result.getString("restriction");
        handleCashoutRestrictionPrimaryAction(restriction);
    }

    private void showCashoutRestrictionDialog(AuthEventHolder event) {
        if (event == null) return;
        CashoutRestriction restriction = (CashoutRestriction) event.getContentIfNotHandled();
        // Showing a DialogFragment after the manager has saved its state throws
        // IllegalStateException, so the dialog is skipped in that case.
        if (restriction == null || getParentFragmentManager().isStateSaved()) return;

        RewardsCashoutRestrictionDialog dialog = new RewardsCashoutRestrictionDialog();
        Bundle arguments = new Bundle();
        // The enum name is passed both as the dialog argument and in the tag, so each restriction
        // kind gets its own tag.
        arguments.putString("restriction", restriction.name());
        dialog.setArguments(arguments);
        dialog.show(getParentFragmentManager(), "cashout_restriction_" + restriction.name());
    }

    // ===================== Newbie guide =====================

    private static final String ARG_NEWBIE_GUIDE = "newbieGuide";
    /**
     * Any non-null value stored under this namespace and key counts as consumed, as
     * isNewbieGuideConsumedBefore shows.
     */
    private static final String KV_NAMESPACE = "cashout_newbie_guide";
    private static final String KV_KEY_CONSUMED = "consumed";
    private static final String KV_VALUE_CONSUMED = "1";

    /**
     * Non-null only while the overlay is attached to the activity content.
     */
    private RewardsCashoutGuideView mNewbieGuide;
    /**
     * Step 1 highlights the amount options; step 2 highlights the withdraw button.
     */
    private int mNewbieGuideStep;
    /**
     * In-memory only; once set, this fragment instance never starts the guide again, even if
     * storage was not written.
     */
    private boolean mNewbieGuideConsumed;

    private void maybeStartNewbieGuide(boolean empty) {
        Bundle args = getArguments();
        // The guide runs only when the navigation arguments set newbieGuide to true.
        if (args == null || !args.getBoolean(ARG_NEWBIE_GUIDE, false)) return;
        // It also skips when already dismissed here, when there are no options, when an overlay is
        // already attached, or when storage marks it consumed.
        if (mNewbieGuideConsumed || empty || mNewbieGuide != null || isNewbieGuideConsumedBefore()) {
            return;
        }
        // Attaching to android.R.id.content lets the full-size overlay cover the whole activity,
        // title bar included.
        View content = requireActivity().findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) return;

        RewardsCashoutGuideView guide = new RewardsCashoutGuideView(requireContext());
        guide.setOnCloseListener(this::skipNewbieGuide);
        guide.setOnActionListener(this::handleNewbieGuideAction);
        ((ViewGroup) content).addView(guide, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mNewbieGuide = guide;

        RecyclerView options = binding().rewardsGetCashOptions;
        // Posted so the grid has laid out its children before the first item is looked up.
        options.post(() -> startNewbieGuideAmountStep(guide, options));
    }

    private void startNewbieGuideAmountStep(RewardsCashoutGuideView guide, RecyclerView options) {
        // If the guide was dismissed or replaced before this posted task runs, it does nothing.
        if (mNewbieGuide != guide) return;

        RecyclerView.LayoutManager lm = options.getLayoutManager();
        // The first option view can be null if it is not laid out yet; the whole list is then
        // highlighted instead.
        View first = lm != null ? lm.findViewByPosition(0) : null;
        // 引导模式预选第一档（第一档未选中时）
        ArrayList items = mAdapter.items;
        // When item 0 is not already selected, it becomes the only selected item; for example, if
        // index 2 was selected, after the loop only index 0 is.
        if (!items.isEmpty() && !((CashOption) items.get(0)).selected) {
            for (int i = 0; i < items.size(); i++) {
                ((CashOption) items.get(i)).selected = (i == 0);
            }
            mAdapter.refresh();
        }
        mNewbieGuideStep = 1;
        guide.showGuide(first != null ? first : options,
                getString(R.string.rewards_cashout_guide_step_amount),
                null,
                getString(R.string.rewards_cashout_guide_next),
                false,
                R.dimen.rewards_cash_option_corner,
                false);
    }

    /**
     * Second step: moves the highlight to the withdraw button.
     */
    private void advanceNewbieGuideToWithdraw() {
        RewardsCashoutGuideView guide = mNewbieGuide;
        if (guide == null) return;

        TextView withdraw = binding().rewardsGetCashAction;
        mNewbieGuideStep = 2;
        guide.showGuide(withdraw,
                getString(R.string.rewards_cashout_guide_step_withdraw),
                getString(R.string.rewards_cashout_guide_step_withdraw_tips),
                getString(R.string.rewards_cashout_guide_known),
                true,
                R.dimen.primary_btn_corner_radius,
                true);
    }

    private void dismissNewbieGuide() {
        // Set before the null check, so handleWithdraw's call still blocks any later guide start
        // in this instance.
        mNewbieGuideConsumed = true;
        RewardsCashoutGuideView guide = mNewbieGuide;
        if (guide == null) return;
        // The persistent flag is written only when an overlay was actually showing.
        mKeyValueStorage.put(KV_NAMESPACE, KV_KEY_CONSUMED, KV_VALUE_CONSUMED);
        guide.setOnActionListener(null);
        guide.setOnCloseListener(null);
        ViewParent p = guide.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(guide);
        }
        mNewbieGuide = null;
    }

    private boolean isNewbieGuideConsumedBefore() {
        return mKeyValueStorage.get(KV_NAMESPACE, KV_KEY_CONSUMED) != null;
    }

    /**
     * Closing the overlay skips the rest of the guide and counts it as consumed.
     */
    private void skipNewbieGuide(View v) {
        dismissNewbieGuide();
    }

    private void handleNewbieGuideAction(View v) {
        // The action button on step 1 moves to step 2; on any other step it ends the guide.
        if (mNewbieGuideStep == 1) {
            advanceNewbieGuideToWithdraw();
            return;
        }
        dismissNewbieGuide();
    }

    /**
     * Ends the current app process by its own pid.
     */
    private static void killAppProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The parameters are copied into a new map before tracking.
     */
    private void trackOptionSelected(CashOption option, int position) {
        CashoutEventReporter reporter = CashoutTracker.get(requireContext());
        double optionAmount = option.amount;
        double availableAmount = mAvailableAmount;
        HashMap<String, Object> params = new HashMap<>();
        params.put("option_amount", optionAmount);
        params.put("available_amount", availableAmount);
        params.put("position", position);
        reporter.track(new HashMap<>(params), "cash_option_select");
    }

    private void handleWithdrawClick(View v) { handleWithdraw(); }

    private void handleWithdraw() {
        CashOption selected = mAdapter.getSelectedOption();
        if (selected == null) return;

        // 流程：
        // 1) 未登录先请求登录；
        // 2) 本地余额不足：直接弹窗+埋点，不发起提现；
        // 3) 余额足够：上报 pending 埋点并发起提现。
        if (!isLoggedIn()) {
            // Returns without cashing out; nothing here resumes the withdrawal after login.
            requestLogin(3);
            return;
        }
        // The check uses the unrounded balance; for example, a balance of 9.99 against a 10 option
        // shows the insufficient dialog, tracks "insufficient" and sends no request.
        if (mAvailableAmount < selected.amount) {
            CommonDialog.newInstance(getString(R.string.dialog_common_title),
                    getString(R.string.dialog_common_content_insufficient),
                    getString(R.string.dialog_common_primary), null,
                    true)
                    .show(getParentFragmentManager(), "cash_insufficient");
            CashoutTracker.get(requireContext())
                    .trackCashoutResult(selected.amount, mAvailableAmount, "insufficient", null);
            return;
        }
        // "pending" is tracked before the request; the final outcome is tracked later in
        // handleWeChatResult.
        CashoutTracker.get(requireContext())
                .trackCashoutResult(selected.amount, mAvailableAmount, "pending", null);
        // 提交前关闭新人引导
        dismissNewbieGuide();
        // Only the option id goes to the view model; the WeChat outcome comes back through
        // getWeChatResultEvent.
        mViewModel.cashout(selected.id);
    }

    private void handleCashoutRestrictionPrimaryAction(String restriction) {
        // PERMISSION opens system settings, removes this task, then kills the process after
        // SETTINGS_EXIT_DELAY_MS; any exception along the way is swallowed.
        if ("PERMISSION".equals(restriction)) {
            try {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                requireActivity().finishAndRemoveTask();
                mMainHandler.postDelayed(RewardsGetCashFragment::killAppProcess,
                        SETTINGS_EXIT_DELAY_MS);
            } catch (Exception ignored) {
            }
            return;
        }

        // ACCOUNT_RISK opens the feedback screen; NavController throws IllegalArgumentException
        // when the destination cannot be reached from here, and that is ignored. Other values do
        // nothing.
        if ("ACCOUNT_RISK".equals(restriction)) {
            try {
                NavHostFragment.findNavController(this).navigate(R.id.feedbackHomeFragment, null);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private void openHelpUrl(View v) {
        try {
            InitConfig config = mInitConfig;
            String url;
            // rulesUrl is read under the config's own lock.
            synchronized (config.lock) {
                url = config.rulesUrl;
            }
            // A null URL or no app able to view it throws, and the catch below turns that into a
            // silent no-op.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void navigateBack(View v) {
        // The back button pops one level up the navigation graph.
        NavHostFragment.findNavController(this).navigateUp();
    }

    private void navigateToHistory(View v) {
        // The history text button in the title bar opens the cashout history screen.
        NavHostFragment.findNavController(this).navigate(R.id.action_getCash_to_history, null);
    }
}
