/*
 * Drives the cash-out screen. loadWalletConfig fetches the wallet config, turns its
 * label-to-amount map into a sorted option list, and publishes that list with the available
 * amount. cashout sends a request for the chosen amount; on success it hands the response's
 * payment fields to the payment service, and on failure it publishes either a restriction event or
 * an error message. An atomic flag shared by cashout and its error callback keeps a second request
 * from starting while one runs. The bill number saved from the last success backs up payment
 * results that carry none when reportWalletStatus sends the mapped status to the repository.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel;

import event.AuthEventHolder;
import app.checks.CallbackAdapter;
import app.mapping.MetricExtractor;
import callback.ResultCallback;
import model.CashOption;
import api.ApiException;
import app.rewards.repository.RewardsWalletRepository;
import repository.RepositoryCallback;
import app.task.DispatchRunnable;
import restriction.CashoutRestriction;
import app.wechat.PayResult;
import app.wechat.PaymentService;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashoutRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashoutResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsWalletConfig;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

@HiltViewModel
public class RewardsGetCashViewModel extends BaseViewModel {

    /**
     * Reported when the payment ended before WeChat was called.
     */
    private static final String WALLET_STATUS_UNINVOKED = "uninvoked";

    private final RewardsWalletRepository mRepository;
    private final PaymentService mWeChatClient;

    /**
     * Option list for the screen, replaced as a whole after each successful config load.
     */
    private final MutableLiveData<List<CashOption>> mOptions = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<PayResult>> mWeChatResultEvent = new MutableLiveData<>();
    private final MutableLiveData<String> mCashoutError = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<CashoutRestriction>> mCashoutRestrictionEvent = new MutableLiveData<>();
    /**
     * Starts at 0.0 so observers see a number before the config arrives; set from
     * getCanCashoutAmount on success.
     */
    private final MutableLiveData<Double> mAvailableAmount = new MutableLiveData<>(0.0);
    /**
     * Set by cashout through getAndSet and cleared by the request's error callback, so a later tap
     * can start a new request.
     */
    private final AtomicBoolean mCashoutInProgress = new AtomicBoolean(false);

    /**
     * Bill number from the last successful cashout response; reportWalletStatus uses it when a
     * payment result has none.
     */
    private String mPendingOutBillNo;

    @Inject
    public RewardsGetCashViewModel(RewardsWalletRepository repository, PaymentService weChatClient) {
        this.mRepository = repository;
        this.mWeChatClient = weChatClient;
    }

    public LiveData<List<CashOption>> getOptions() {
        return mOptions;
    }

    public LiveData<AuthEventHolder<PayResult>> getWeChatResultEvent() {
        return mWeChatResultEvent;
    }

    public LiveData<String> getCashoutError() {
        return mCashoutError;
    }

    public LiveData<AuthEventHolder<CashoutRestriction>> getCashoutRestrictionEvent() {
        return mCashoutRestrictionEvent;
    }

    public LiveData<Double> getAvailableAmount() {
        return mAvailableAmount;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels the payment service's work when the ViewModel is cleared.
        mWeChatClient.cancel();
    }

    public void clearCashoutError() {
        // Resets the error to null, so observers receive null after an error was shown.
        mCashoutError.setValue(null);
    }

    /**
     * Turns loading on, then fetches the config through the repository's api. Both callbacks turn
     * loading off; success also publishes options and amount, and error calls showError.
     */
    public void loadWalletConfig() {
        setRetryAction(new androidx.room.a_2(16, this));
        setLoading(true);
        RewardsWalletRepository repository = this.mRepository;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                RewardsWalletConfig config = (RewardsWalletConfig) result;
                // The list is built first, so observers receive it already sorted with the first
                // entry preselected.
                List<CashOption> options = buildOptionsFor(RewardsGetCashViewModel.this, config);
                getOptionsState(RewardsGetCashViewModel.this).setValue(options);
                getAvailableAmountState(RewardsGetCashViewModel.this).setValue(config.getCanCashoutAmount());
                showContent();
                setLoading(false);
            }

            @Override
            public void onError(Throwable throwable) {
                showError(null, 0, true);
                setLoading(false);
            }
        };
        // RepositoryCallback wraps the ResultCallback, so the handlers above run when the enqueued
        // call completes.
        repository.api.getWalletConfig().enqueue(new RepositoryCallback(repository, callback));
    }

    /**
     * Starts a cashout for the given amount string. A call made while another is running returns
     * at once, without touching the loading state or the retry action.
     */
    public void cashout(String amount) {
        // ignore repeated taps while a cashout request is running
        if (mCashoutInProgress.getAndSet(true)) {
            return;
        }
        setRetryAction(new DispatchRunnable(this, 7, amount));
        setLoading(true);
        RewardsWalletRepository repository = this.mRepository;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                RewardsCashoutResponse response = (RewardsCashoutResponse) result;
                showContent();
                setLoading(false);
                // Saved before requestPayment, so reportWalletStatus still has a bill number if
                // the payment result comes back without one.
                setPendingOutBillNo(RewardsGetCashViewModel.this, response.getOutBillNo());
                // Passes the response fields in the order app id, merchant id, package info, bill
                // number; the CallbackAdapter receives the payment outcome.
                getWeChatClient(RewardsGetCashViewModel.this).requestPayment(
                    response.getAppId(),
                    response.getMchId(),
                    response.getPackageInfo(),
                    response.getOutBillNo(),
                    new CallbackAdapter(13, RewardsGetCashViewModel.this));
            }

            @Override
            public void onError(Throwable throwable) {
                showContent();
                setLoading(false);
                // Clearing the flag here lets the user try again after a failed request.
                getCashoutInProgressFlag(RewardsGetCashViewModel.this).set(false);
                CashoutRestriction restriction = null;
                if (throwable instanceof ApiException) {
                    int code = ((ApiException) throwable).code;
                    // 602 and 603 become restriction events. Other ApiException codes and non-API
                    // errors publish the throwable's message, or its description when that is null.
                    if (code == 602) {
                        restriction = CashoutRestriction.PERMISSION;
                    } else if (code == 603) {
                        restriction = CashoutRestriction.ACCOUNT_RISK;
                    }
                }
                // A restriction goes out as an AuthEventHolder event and no error message is set.
                // For example, code 603 yields an ACCOUNT_RISK event, while code 500 publishes the
                // message text.
                if (restriction != null) {
                    getCashoutRestrictionState(RewardsGetCashViewModel.this)
                        .setValue(new AuthEventHolder<>(restriction));
                } else {
                    getCashoutErrorState(RewardsGetCashViewModel.this)
                        .setValue(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
                }
            }
        };
        // The amount travels inside a RewardsCashoutRequest, and the response comes back through
        // RepositoryCallback as in loadWalletConfig.
        repository.api.requestCashout("point", new RewardsCashoutRequest(amount)).enqueue(new RepositoryCallback(repository, callback));
    }

    /**
     * Private route to cashout, reached through the static startCashout, so outside callers get
     * the same guard against repeated taps.
     */
    private void runCashout(String amount) {
        cashout(amount);
    }

    /**
     * Sends the mapped status for a payment result to the repository. It returns without a report
     * when neither the result nor the saved response gives a bill number, for example an empty
     * result bill number with no earlier successful cashout.
     */
    private void reportWalletStatus(PayResult result) {
        // fall back to the bill number of the last cashout when the result has none
        String outBillNo = result.outBillNo;
        if (TextUtils.isEmpty(outBillNo)) {
            outBillNo = mPendingOutBillNo;
        }
        if (TextUtils.isEmpty(outBillNo)) {
            return;
        }
        mRepository.updateWalletStatus(outBillNo, mapWalletStatus(result));
    }

    /**
     * Statuses below 0 also map to "fail", since only 0 to 5 are matched above.
     */
    private String mapWalletStatus(PayResult result) {
        // Statuses 2 to 5 end before WeChat is called (no app id, bad parameters, WeChat missing,
        // request not sent), so they are reported as "uninvoked". Example: status 4 gives
        // "uninvoked", status 1 "cancel", any status WeChat reports beyond 5 "fail".
        int status = result.status;
        if (status == 0) {
            return "success";
        }
        if (status == 1) {
            return "cancel";
        }
        if (status >= 2 && status <= 5) {
            return WALLET_STATUS_UNINVOKED;
        }
        return "fail";
    }

    /**
     * Skips entries with null amounts; a null or empty map gives an empty list with nothing
     * selected. A map with three entries, one of them null, gives two options.
     */
    private List<CashOption> buildOptions(RewardsWalletConfig config) {
        Map<String, Double> labelToAmount = config.getConfigs();
        List<CashOption> options = new ArrayList<>();
        if (labelToAmount != null && !labelToAmount.isEmpty()) {
            for (Map.Entry<String, Double> entry : labelToAmount.entrySet()) {
                Double value = entry.getValue();
                if (value == null) {
                    continue;
                }
                options.add(new CashOption(entry.getKey(), value.doubleValue()));
            }
            // Sorts ascending by the double that MetricExtractor yields for each option, before
            // the first one is preselected.
            options.sort(Comparator.comparingDouble(new MetricExtractor()));
            // preselect the first option after sorting
            if (!options.isEmpty()) {
                options.get(0).selected = true;
            }
        }
        return options;
    }

    /**
     * Static accessors give the anonymous callbacks above and code outside the class access to the
     * private state.
     */
    public static MutableLiveData<List<CashOption>> getOptionsState(RewardsGetCashViewModel viewModel) {
        return viewModel.mOptions;
    }

    public static void setPendingOutBillNo(RewardsGetCashViewModel viewModel, String outBillNo) {
        viewModel.mPendingOutBillNo = outBillNo;
    }

    public static PaymentService getWeChatClient(RewardsGetCashViewModel viewModel) {
        return viewModel.mWeChatClient;
    }

    public static AtomicBoolean getCashoutInProgressFlag(RewardsGetCashViewModel viewModel) {
        return viewModel.mCashoutInProgress;
    }

    public static MutableLiveData<AuthEventHolder<CashoutRestriction>> getCashoutRestrictionState(RewardsGetCashViewModel viewModel) {
        return viewModel.mCashoutRestrictionEvent;
    }

    public static MutableLiveData<String> getCashoutErrorState(RewardsGetCashViewModel viewModel) {
        return viewModel.mCashoutError;
    }

    public static MutableLiveData<Double> getAvailableAmountState(RewardsGetCashViewModel viewModel) {
        return viewModel.mAvailableAmount;
    }

    public static MutableLiveData<AuthEventHolder<PayResult>> getWeChatResultEventState(RewardsGetCashViewModel viewModel) {
        return viewModel.mWeChatResultEvent;
    }

    public static List<CashOption> buildOptionsFor(RewardsGetCashViewModel viewModel, RewardsWalletConfig config) {
        return viewModel.buildOptions(config);
    }

    /**
     * Forwards to runCashout, so outside callers go through the same in-progress guard as cashout.
     */
    public static void startCashout(RewardsGetCashViewModel viewModel, String amount) {
        viewModel.runCashout(amount);
    }

    /**
     * Forwards to reportWalletStatus, so outside callers get the same fallback to the saved bill
     * number.
     */
    public static void reportWalletStatusFor(RewardsGetCashViewModel viewModel, PayResult result) {
        viewModel.reportWalletStatus(result);
    }

}
