/*
 * Shows the About screen: a title bar with back navigation, the app icon, the version text and the
 * company name, each bound once in onViewCreated. Tapping the icon several times in quick
 * succession navigates to the log upload screen, trying a navigation action first and the
 * destination ID second. The version text carries a tap-then-long-press sequence that would start
 * a package-limited intent, and every step of it checks canOpenDebugTools first. provideLoadState
 * and onRetry give the base class no load flow.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.binding.FragmentRewardsAboutBinding;
import app.binding.common.TitleBarBinding;
import app.startup2.InitConfig;
import app.feedback.ToastHelper;
import app.ui.state.LoadState;
import app.checks.ViewFinder;

import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * 关于页面 Fragment
 */
@AndroidEntryPoint
public class AboutFragment extends AboutFragmentHiltBase<FragmentRewardsAboutBinding> {

    // 版本号隐藏调试入口：action 为常量，包名显式限定。
    private static final String ACTION_OPEN_DEBUG_TOOLS =
            "com.beldetix.zhuanqubao.action.OPEN_DEBUG_TOOLS";
    /**
     * Seven taps within 8 s arm the entry, and a long press within the next 5 s opens it.
     */
    private static final int DEBUG_TAP_THRESHOLD = 7;
    private static final long DEBUG_TAP_WINDOW_MS = 8_000L;
    private static final long DEBUG_ARM_WINDOW_MS = 5_000L;

    @Inject
    InitConfig initConfig;

    /**
     * The tap count and first-tap mark reset together. The armed-until mark is an elapsedRealtime
     * deadline, where 0 means not armed.
     */
    private int mDebugTapCount;
    private long mDebugFirstTapElapsed;
    private long mDebugToolsArmedUntilElapsed;

    @Override
    public LiveData<LoadState> provideLoadState() {
        // This screen has no load state, so null is returned.
        return null;
    }

    @Override
    public void onRetry() {
        // 无加载数据流，retry 无可补偿动作。
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        bindAppIcon();
        bindVersionInfo();
        bindCompanyName();
        setupHiddenEntrance();
        setupDebugToolsEntrance();
    }

    private void setupTitleBar() {
        TitleBarBinding titleBinding = binding().titleBar;
        titleBinding.titleText.setText(R.string.rewards_about_title);
        titleBinding.backButton.setVisibility(View.VISIBLE);
        titleBinding.backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        NavHostFragment.findNavController(AboutFragment.this).popBackStack();
    }

    private void bindAppIcon() {
        // Any failure is swallowed, and the icon keeps whatever the layout provides.
        try {
            Context context = requireContext();
            PackageManager pm = context.getPackageManager();
            binding().appIcon.setImageDrawable(
                    pm.getApplicationIcon(context.getPackageName()));
        } catch (Exception ignored) {
        }
    }

    private void bindVersionInfo() {
        String versionName = getVersionName();
        // An empty name from getVersionName is replaced by the "unknown" string before it is
        // formatted.
        String displayVersion = versionName.isEmpty()
                ? getString(R.string.rewards_about_version_unknown)
                : versionName;
        binding().versionText.setText(
                getString(R.string.rewards_about_version_format, displayVersion));
    }

    private String getVersionName() {
        try {
            Context context = requireContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception ignored) {
        }
        // An empty string signals that the lookup failed.
        return "";
    }

    private void bindCompanyName() {
        // Hilt injects initConfig before the view is created, so the field is set by this point.
        binding().companyName.setText(initConfig.companyName);
    }

    /**
     * 隐藏入口：10 秒内点击应用图标 5 次 → uploadLogcatFragment。
     */
    private void setupHiddenEntrance() {
        binding().appIcon.setOnClickListener(new View.OnClickListener() {
            private int tapCount = 0;
            private long firstTapTime = 0;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Example: taps at 0, 3, 6, 9 and 9.5 s reach a count of 5 at 9.5 s and navigate.
                // A tap more than 10 s after the first restarts the count at 1. Wall-clock time is
                // used here, so changing the clock can also restart the count.
                if (firstTapTime == 0 || now - firstTapTime > 10_000) {
                    firstTapTime = now;
                    tapCount = 1;
                } else {
                    tapCount++;
                }

                if (tapCount >= 5) {
                    // The count is reset before navigating, so a failed navigation does not leave
                    // it at 5.
                    tapCount = 0;
                    firstTapTime = 0;
                    try {
                        NavHostFragment.findNavController(AboutFragment.this)
                                .navigate(R.id.action_about_to_uploadLogcat, null);
                    } catch (Exception ignored) {
                        // The fallback navigates straight to the destination ID when the action
                        // cannot be used.
                        try {
                            NavHostFragment.findNavController(AboutFragment.this)
                                    .navigate(R.id.uploadLogcatFragment, null);
                        } catch (Exception ignored2) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 调试工具入口在此构建中始终关闭。
     */
    private boolean canOpenDebugTools() {
        return false;
    }

    private void setupDebugToolsEntrance() {
        binding().versionText.setOnClickListener(this::handleDebugEntryClick);
        binding().versionText.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed.
            if (!canOpenDebugTools()) return false;
            // An arm that has expired is cleared without opening anything.
            if (SystemClock.elapsedRealtime() > mDebugToolsArmedUntilElapsed) {
                clearDebugToolsArmState();
                return false;
            }
            // State is cleared before opening, so one arm opens the entry at most once.
            clearDebugToolsArmState();
            return openDebugTools();
        });
    }

    private void handleDebugEntryClick(View ignored) {
        handleDebugToolsTap();
    }

    private void handleDebugToolsTap() {
        if (!canOpenDebugTools()) {
            // Any leftover tap or arm state is cleared while the entry is closed.
            clearDebugToolsArmState();
            return;
        }
        long nowElapsed = SystemClock.elapsedRealtime();
        // Example: with a first tap at 0 ms, a tap at 8,000 ms still counts because the test is
        // <=. A tap at 8,001 ms starts a new sequence.
        boolean withinWindow = mDebugFirstTapElapsed != 0L
                && nowElapsed - mDebugFirstTapElapsed <= DEBUG_TAP_WINDOW_MS;
        if (!withinWindow) {
            mDebugFirstTapElapsed = nowElapsed;
            mDebugTapCount = 1;
        } else {
            mDebugTapCount++;
        }

        if (mDebugTapCount >= DEBUG_TAP_THRESHOLD) {
            // The 5 s arm window starts at the seventh tap, and the tap state resets so arming
            // again takes seven more taps.
            mDebugToolsArmedUntilElapsed = nowElapsed + DEBUG_ARM_WINDOW_MS;
            mDebugFirstTapElapsed = 0L;
            mDebugTapCount = 0;
            ToastHelper.showToastRes(requireContext(), R.string.rewards_about_debug_tools_armed, 0);
        }
    }

    private boolean openDebugTools() {
        try {
            startActivity(buildDebugToolsIntent());
            return true;
        } catch (Exception ignored) {
            // A failed start, for example when nothing matches the intent, reports the long press
            // as not handled.
            return false;
        }
    }

    private Intent buildDebugToolsIntent() {
        // setPackage limits resolution of the action to this app's own package.
        return new Intent(ACTION_OPEN_DEBUG_TOOLS)
                .setPackage(requireContext().getPackageName());
    }

    private void clearDebugToolsArmState() {
        mDebugFirstTapElapsed = 0L;
        mDebugTapCount = 0;
        mDebugToolsArmedUntilElapsed = 0L;
    }

    @Override
    public FragmentRewardsAboutBinding createBinding(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.fragment_rewards_about, group, false);
        // 依次查找必需的子 View，缺失时报告首个缺失的 ID
        int missingId = R.id.rewards_about_company;
        TextView companyName = (TextView) ViewFinder.findChildViewById(view, R.id.rewards_about_company);
        if (companyName != null) {
            missingId = R.id.rewards_about_copyright;
            if (ViewFinder.findChildViewById(view, R.id.rewards_about_copyright) != null) {
                missingId = R.id.rewards_about_icon;
                ImageView appIcon = (ImageView) ViewFinder.findChildViewById(view, R.id.rewards_about_icon);
                if (appIcon != null) {
                    missingId = R.id.rewards_about_titlebar;
                    View titleBarView = ViewFinder.findChildViewById(view, R.id.rewards_about_titlebar);
                    if (titleBarView != null) {
                        // The title bar is an included layout, so its own binding is built from
                        // the found view.
                        TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
                        missingId = R.id.rewards_about_version;
                        TextView versionText = (TextView) ViewFinder.findChildViewById(view, R.id.rewards_about_version);
                        if (versionText != null) {
                            return new FragmentRewardsAboutBinding((ConstraintLayout) view, companyName, appIcon,
                                    titleBar, versionText);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
