/*
 * Renders a promotion banner for one AppInfo: title, content, icon, a download/install/open
 * button, a three-step progress row and an expandable window of callout banners. bind() drives it.
 * It releases the previous download binding and installed-apps registrations, fills the views,
 * binds the button using persisted install state, and registers again for installed-apps changes.
 * The static callbacks take the view as a parameter and read its appInfo, sheetType, callouts and
 * installInvoked fields. Reward records go to "store_banner_rewards" storage through a lazily
 * resolved BannerRewardsGate, keyed by dspCode and package name or by an app key. Registrations
 * are released again in onDetachedFromWindow().
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import app.store.download.InstallTracker;
import app.store.download.RemoveCallbackAction;
import app.store.download.RemoveListenerAction;
import app.store.download.StoreDownloadHelper;
import app.store.download.StoreEntryPoint;
import app.install.check.InstalledVersionChecker;
import app.keyvalue.KeyValueStorage;

import com.beldetix.zhuanqubao.FragmentCallbackAdapter;
import com.beldetix.zhuanqubao.MultiCallbackAdapter;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton.DownloadButtonState;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.RecommendActionHandler;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import support.AllWatchedHandler;

import java.util.Collections;
import java.util.List;

/**
 * View fields are public and final and are resolved once in the constructor from the inflated
 * layout. The mutable state fields are public too and are set by bind() and by the static
 * callbacks.
 */
public class StoreBannerView extends FrameLayout {

    // ── Child views ───────────────────────────────────────────────────────
    public final View sheetView;
    public final View topShadowView;
    public final ImageView toggleView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView contentView;
    public final View hintView;
    public final TextView hintTextView;
    public final View stepsRowView;
    public final TextView stepDownloadIcon;
    public final TextView stepDownloadLabel;
    public final TextView stepInstallIcon;
    public final TextView stepInstallLabel;
    public final TextView stepOpenIcon;
    public final TextView stepOpenLabel;
    public final View lineDownloadInstall;
    public final View lineInstallOpen;
    public final StoreDownloadButton downloadButton;
    /**
     * Owns the download binding for downloadButton. bindDownloadButton() binds through it, while
     * bind() and onDetachedFromWindow() clear the binding through the static
     * StoreDownloadHelper.clearBinding.
     */
    public final StoreDownloadHelper downloadBinder = new StoreDownloadHelper();
    public final ImageView cancelView;
    public final StoreBannerWindowView windowView;

    /**
     * Handles for the installed-apps registrations made at the end of a full bind(). Each is
     * completed and nulled before the next bind and on detach, so this view holds at most one pair
     * at a time.
     */
    public RemoveListenerAction installedAppsWatch;
    public RemoveCallbackAction installedAppsBinding;

    // ── State ─────────────────────────────────────────────────────────────
    public boolean installInvoked = false;
    public int progressPercent = 0;
    /**
     * Called at the end of every onOpenAction, after any reward handling, in every banner mode.
     */
    public OpenClickListener openClickListener;

    public BannerRewardsGate cachedRewardsGate;

    /**
     * Resolves the gate lazily through the Hilt entry point on the application context and caches
     * it in cachedRewardsGate, so later calls reuse the same instance. The static callbacks reach
     * it through this method.
     */
    private BannerRewardsGate getRewardsGate() {
        if (cachedRewardsGate != null) return cachedRewardsGate;
        BannerRewardsEntryPoint ep = EntryPointAccessors.fromApplication(
                getContext().getApplicationContext(), BannerRewardsEntryPoint.class);
        cachedRewardsGate = ep.bannerRewardsGate();
        return cachedRewardsGate;
    }

    public static final int INITIAL_FLAG = 0;

    /**
     * Inflates view_store_banner into this FrameLayout with attachToRoot true before any
     * findViewById, so every child lookup below depends on the ids in that layout.
     */
    public StoreBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(context).inflate(R.layout.view_store_banner, this, true);
        sheetView = findViewById(R.id.banner_sheet);
        topShadowView = findViewById(R.id.banner_top_shadow);
        topShadowView.setLayerType(LAYER_TYPE_SOFTWARE, null);
        topShadowView.setBackground(new TopShadowDrawable(context));
        toggleView = findViewById(R.id.banner_toggle);
        iconView = findViewById(R.id.banner_icon);
        titleView = findViewById(R.id.banner_title);
        contentView = findViewById(R.id.banner_content);
        hintView = findViewById(R.id.banner_hint);
        hintTextView = findViewById(R.id.banner_hint_text);
        stepsRowView = findViewById(R.id.banner_steps_row);
        stepDownloadIcon = findViewById(R.id.banner_step_download_icon);
        stepDownloadLabel = findViewById(R.id.banner_step_download_label);
        stepInstallIcon = findViewById(R.id.banner_step_install_icon);
        stepInstallLabel = findViewById(R.id.banner_step_install_label);
        stepOpenIcon = findViewById(R.id.banner_step_open_icon);
        stepOpenLabel = findViewById(R.id.banner_step_open_label);
        lineDownloadInstall = findViewById(R.id.banner_step_line_download_install);
        lineInstallOpen = findViewById(R.id.banner_step_line_install_open);
        downloadButton = findViewById(R.id.banner_download_button);
        cancelView = findViewById(R.id.banner_cancel);
        windowView = findViewById(R.id.banner_window);

        // Record the watch once every callout has been seen
        windowView.setOnAllWatchedListener(new AllWatchedHandler(this));

        // Opening the app goes through the reward claim and the host's open listener
        downloadButton.setActionInterceptor(() -> onOpenAction(this));

        // Toggle expand/collapse via the small handle under the sheet
        toggleView.setOnClickListener(v -> {
            // The listener field is read at click time, so a listener set after construction still
            // takes effect. With none set, the click does nothing.
            if (onToggleClickListener != null) {
                onToggleClickListener.onToggleClick(this);
            }
        });

        // Cancel to dismiss the store banner
        cancelView.setOnClickListener(v -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onCancelClick(this);
            }
        });

        // Starts hidden; only a bind() with non-null info makes the banner visible.
        setVisibility(GONE);
    }

    // ── Reward / install callbacks ────────────────────────────────────────

    public static void onAllWatched(StoreBannerView view) {
        // Runs only in NORMAL mode with a bound app. It returns early when the trimmed package
        // name, dspCode or reward sign is empty, and null values count as empty.
        AppInfo info = view.appInfo;
        if (info == null || view.sheetType != StoreBannerSharedViewModel.BannerMode.NORMAL) return;
        BannerRewardsGate gate = view.getRewardsGate();
        Context ctx = view.getContext();
        KeyValueStorage storage = gate.storage;
        String rawPackageName = info.getPackageName();
        String packageName = rawPackageName == null ? "" : rawPackageName.trim();
        String rawDspCode = info.getDspCode();
        String dspCode = rawDspCode == null ? "" : rawDspCode.trim();
        if (packageName.isEmpty() || dspCode.isEmpty()) return;
        String rewardSign = info.getRewardSign();
        String sign = rewardSign != null ? rewardSign.trim() : "";
        if (sign.isEmpty()) return;

        // The reward key combines dspCode and package name. The current sign is written under
        // "watched_" plus that key before the recorded-watch and recorded-claim checks run.
        String rewardKey = BannerRewardsGate.rewardKey(dspCode, packageName);
        storage.put("store_banner_rewards", "watched_" + rewardKey, sign);

        // A recorded watch or a recorded claim for this key and sign ends the method here, so no
        // pending watch, dialog or analytics event follows.
        if (BannerRewardsGate.isWatchRecorded(storage, rewardKey, sign)
                || BannerRewardsGate.isClaimRecorded(storage, rewardKey, sign)) {
            return;
        }

        // When logged out, the watch is saved as pending and committed locally; when logged in,
        // the watch dialog is shown at once.
        if (!gate.session.isLoggedIn()) {
            gate.savePendingWatch(rewardKey, sign);
            gate.commit();
        } else {
            gate.showWatchDialog(ctx, rewardKey, packageName, dspCode, sign);
        }

        // Analytics failures are swallowed so they cannot break the reward flow. The event carries
        // the sheet type derived from mode and callouts, the points, the callout count and the
        // login state as "1" or "0".
        try {
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(view.getContext());
            String sheetType = StoreBannerSharedViewModel.sheetTypeOf(view.sheetType, view.callouts);
            int pts = view.points;
            int cnt = view.callouts.size();
            boolean logged = view.getRewardsGate().session.isLoggedIn();
            MultiCallback params = StoreAnalytics.buildAppSheetParams(info, sheetType);
            params.putIfPresent("points", pts);
            params.putIfPresent("count", cnt);
            params.putIfPresent("logged_in", logged ? "1" : "0");
            analytics.sendEvent(params.copyMap(), "outcall_sheet_banners_watched");
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only on an exact, untrimmed match between the reported package and the bound app, and
     * only after installInvoked is set. It marks the install as made through the banner, rebinds
     * the download button so the flag feeds needInstall, and refreshes the step row.
     */
    public static void onPackageInstalled(StoreBannerView view, String packageName) {
        AppInfo info = view.appInfo;
        if (info != null && view.installInvoked && packageName.equals(info.getPackageName())) {
            BannerRewardsGate gate = view.getRewardsGate();
            // Mark that the app was installed via the banner's install flow
            String appKey = BannerRewardsGate.appKeyOf(info);
            // With an empty app key no flag is stored, and bindDownloadButton then keeps
            // needInstall true.
            if (!appKey.isEmpty()) {
                gate.setFlag("installed_via_".concat(appKey), true);
            }
            view.bindDownloadButton(info);
            view.updateSteps(view.downloadButton.getState());
        }
    }

    /** Persists the install invocation and records the install start on the first one. */
    public static void onInstallInvoked(StoreBannerView view, AppInfo app) {
        // Persist install-invoked timestamp so we can detect installation even after app restart
        BannerRewardsGate gate = view.getRewardsGate();
        // The timestamp is rewritten on every invocation, so bindDownloadButton compares the
        // latest one against the package's lastUpdateTime. An empty app key stores nothing.
        String appKey = BannerRewardsGate.appKeyOf(app);
        if (!appKey.isEmpty()) {
            gate.storage.put("store_banner_rewards", "install_invoked_at_".concat(appKey),
                    String.valueOf(System.currentTimeMillis()));
        }
        // installInvoked may already be true from an INSTALL state seen in onDownloadStateChanged.
        // Either path records the install start once per bind, and only in NORMAL mode.
        if (!view.installInvoked) {
            view.installInvoked = true;
            // Record install-start time for the cash-reward payout gate (first invoke only).
            if (view.sheetType == StoreBannerSharedViewModel.BannerMode.NORMAL) {
                view.getRewardsGate().recordInstallStart(app);
            }
        }
    }

    /**
     * Reward handling runs only in NORMAL mode, with a bound app and a non-empty trimmed package
     * name and dspCode. The click report and the open listener run in any mode.
     */
    public static void onOpenAction(StoreBannerView view) {
        AppInfo info = view.appInfo;
        if (info != null && view.sheetType == StoreBannerSharedViewModel.BannerMode.NORMAL) {
            BannerRewardsGate gate = view.getRewardsGate();
            Context ctx = view.getContext();
            KeyValueStorage storage = gate.storage;
            String rawPackageName = info.getPackageName();
            String packageName = rawPackageName == null ? "" : rawPackageName.trim();
            String rawDspCode = info.getDspCode();
            String dspCode = rawDspCode == null ? "" : rawDspCode.trim();
            if (!packageName.isEmpty() && !dspCode.isEmpty()) {
                String rewardKey = BannerRewardsGate.rewardKey(dspCode, packageName);
                String rewardSign = info.getRewardSign();
                String sign = rewardSign != null ? rewardSign.trim() : "";
                // A claim needs an eligible install
                boolean eligible = gate.hasFlag("eligible_" + rewardKey)
                        || gate.installTracker.checkInstalled(
                                info.getVersionCode(), packageName, info.getVersionName()) == 1;
                // A claim goes ahead only when it is eligible, not already recorded for this key
                // and sign, and the sign is non-empty. Eligible means the stored "eligible_" flag
                // is set or checkInstalled returns 1 for the app's version code, package and
                // version name; any other return counts as not eligible.
                if (eligible && !BannerRewardsGate.isClaimRecorded(storage, rewardKey, sign) && !sign.isEmpty()) {
                    if (!gate.session.isLoggedIn()) {
                        // Logged out: keep the claim locally until the user signs in
                        int claimPoints = info.getPoints();
                        int maxMultiplier = info.getMaxMultiplier();
                        storage.put("store_banner_rewards", "claim_sign_" + rewardKey, sign);
                        gate.storage.put("store_banner_rewards", "claim_ts_" + rewardKey,
                                String.valueOf(System.currentTimeMillis()));
                        gate.setFlag("claim_prompted_" + rewardKey, false);
                        storage.put("store_banner_rewards", "claim_points_" + rewardKey,
                                String.valueOf(claimPoints));
                        storage.put("store_banner_rewards", "claim_mult_" + rewardKey,
                                String.valueOf(maxMultiplier));
                        gate.commit();
                    } else {
                        // When logged in, the claim dialog is shown at once with the same key,
                        // package, dspCode and sign.
                        gate.showClaimDialog(ctx, rewardKey, packageName, dspCode, sign);
                    }
                }
            }
        }
        // Every bound app reports the click, in either mode. A failure in analytics is swallowed
        // so the open listener below still runs.
        if (info != null) {
            try {
                StoreAnalyticsAccessor.getStoreAnalytics(view.getContext()).reportHomeBannerClick(info);
            } catch (Exception ignored) {
            }
        }
        // The listener is called whether or not a reward was handled and even when no app is
        // bound.
        OpenClickListener listener = view.openClickListener;
        if (listener != null) {
            listener.onOpenClick(view);
        }
    }

    /**
     * Treats the first change to INSTALL as an install invocation when onInstallInvoked has not
     * already done so. It then always refreshes the step row, which does nothing while the row is
     * hidden.
     */
    public static void onDownloadStateChanged(StoreBannerView view, AppInfo app, DownloadButtonState state) {
        if (!view.installInvoked && state == DownloadButtonState.INSTALL) {
            view.installInvoked = true;
            // INSTALL means the APK is ready for the system installer; record that moment too.
            if (view.sheetType == StoreBannerSharedViewModel.BannerMode.NORMAL) {
                view.getRewardsGate().recordInstallStart(app);
            }
        }
        view.updateSteps(state);
    }

    // ── Click interface ───────────────────────────────────────────────────

    public interface ToggleClickListener {
        void onToggleClick(StoreBannerView view);
    }

    public interface CancelClickListener {
        void onCancelClick(StoreBannerView view);
    }

    /**
     * Both click listeners may stay null; the constructor's handlers check for that before
     * calling.
     */
    public ToggleClickListener onToggleClickListener;
    public CancelClickListener onCancelClickListener;

    public void setOnToggleClickListener(ToggleClickListener listener) {
        this.onToggleClickListener = listener;
    }

    public void setOnCancelClickListener(CancelClickListener listener) {
        this.onCancelClickListener = listener;
    }

    // ── Public accessors ──────────────────────────────────────────────────

    @Nullable
    public AppInfo appInfo;

    // Callout banners for the window list (set via bind()).
    public List<CalloutBanner> callouts = Collections.emptyList();
    /**
     * Mode of the current binding. Any value other than NORMAL hides the hint, the callout window
     * and the toggle, and turns off the watch and claim handling.
     */
    public StoreBannerSharedViewModel.BannerMode sheetType = StoreBannerSharedViewModel.BannerMode.NORMAL;
    /**
     * Reward points passed to the callout window in bind(); reset to 0 when the banner is cleared.
     */
    public int points;

    public @Nullable AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * @return the internal {@link StoreDownloadButton}.
     */
    public StoreDownloadButton getDownloadButton() {
        return downloadButton;
    }

    /**
     * Rebinds the banner; null info clears and hides it. The fast path needs the same package,
     * version code and reward sign, the same mode and the very same callouts list instance
     * compared by reference. An equal but new list therefore takes the full rebind.
     */
    public final void bind(
            @Nullable AppInfo info,
            StoreBannerSharedViewModel.BannerMode sheetType,
            boolean isExpanded,
            @NonNull List<CalloutBanner> newCallouts,
            int newPoints
    ) {
        boolean sameApp = info != null && appInfo != null
                && TextUtils.equals(info.getPackageName(), appInfo.getPackageName())
                && info.getVersionCode() == appInfo.getVersionCode()
                && TextUtils.equals(info.getRewardSign(), appInfo.getRewardSign())
                && sheetType == this.sheetType
                && newCallouts == this.callouts;
        // On the fast path only the expanded state changes. A delayed ChangeBounds plus Fade
        // transition on the parent animates the layout change made by setExpanded; if the parent
        // is not a ViewGroup, it runs on this view.
        if (sameApp) {
            ViewParent p = getParent();
            ViewGroup container = (p instanceof ViewGroup) ? (ViewGroup) p : this;
            int duration = getResources().getInteger(R.integer.store_banner_expand_anim_duration);
            androidx.transition.TransitionSet set = new androidx.transition.TransitionSet();
            set.setOrdering(androidx.transition.TransitionSet.ORDERING_TOGETHER);
            set.addTransition(new androidx.transition.ChangeBounds());
            set.addTransition(new androidx.transition.Fade());
            set.setDuration(duration);
            set.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
            androidx.transition.TransitionManager.beginDelayedTransition(container, set);
            setExpanded(isExpanded);
            return;
        }
        // Everything from the previous binding is released first, so a rebind or a clear never
        // leaves the old app's download binding or installed-apps listeners attached.
        StoreDownloadHelper.clearBinding(downloadButton);
        if (installedAppsWatch != null) {
            installedAppsWatch.onComplete();
            installedAppsWatch = null;
        }
        if (installedAppsBinding != null) {
            installedAppsBinding.onComplete();
            installedAppsBinding = null;
        }

        // Clearing resets the fields to their defaults and empties the callout window with zero
        // points and a logged-out state before returning.
        if (info == null) {
            setVisibility(GONE);
            this.appInfo = null;
            this.sheetType = StoreBannerSharedViewModel.BannerMode.NORMAL;
            this.progressPercent = 0;
            this.callouts = Collections.emptyList();
            this.points = 0;
            windowView.bind(0, callouts, false);
            return;
        }

        this.sheetType = sheetType;
        this.appInfo = info;
        // A new binding starts with installInvoked false, so the install start is recorded again
        // for this app.
        this.installInvoked = false;
        this.progressPercent = 0;
        boolean isNormal = (sheetType == StoreBannerSharedViewModel.BannerMode.NORMAL);
        this.callouts = newCallouts;
        this.points = newPoints;
        // Outside NORMAL mode the window gets an empty list while the callouts field still holds
        // newCallouts. The fast-path reference check compares against that field.
        windowView.bind(newPoints, isNormal ? newCallouts : Collections.emptyList(),
                getRewardsGate().session.isLoggedIn());

        String title = info.getAppName() != null ? info.getAppName() : "";
        titleView.setText(title);

        String content = info.getContent();
        if (content != null) {
            content = content.replaceAll("[\\s\\u3000]+", " ").trim();
        }
        boolean hasContent = !TextUtils.isEmpty(content);
        contentView.setVisibility(hasContent ? VISIBLE : GONE);
        contentView.setText(content != null ? content : "");

        // INVISIBLE rather than GONE keeps the toggle's space in the layout when there is nothing
        // to expand.
        toggleView.setVisibility(isNormal && !newCallouts.isEmpty() ? VISIBLE : INVISIBLE);
        hintView.setVisibility(isNormal ? VISIBLE : GONE);

        // ── CTA text: show reward points on DOWNLOAD state ──
        int rewardPts = info.getPoints();
        Resources res = getResources();
        downloadButton.setStateText(DownloadButtonState.DOWNLOAD,
                isNormal ? res.getString(R.string.store_banner_cta_download_reward, rewardPts)
                        : res.getString(R.string.store_banner_cta_download));
        downloadButton.setStateText(DownloadButtonState.UPDATE,
                isNormal ? res.getString(R.string.store_banner_cta_download_reward, rewardPts)
                        : res.getString(R.string.store_banner_cta_download));
        downloadButton.setStateText(DownloadButtonState.INSTALL, res.getString(R.string.store_banner_cta_install));
        downloadButton.setStateText(DownloadButtonState.OPEN,
                isNormal ? res.getString(R.string.store_banner_cta_open_reward, rewardPts)
                        : res.getString(R.string.store_banner_cta_open));
        String downloadingText = res.getString(R.string.store_banner_cta_downloading);
        String pausedText = res.getString(R.string.store_banner_cta_paused);
        downloadButton.downloadingText = downloadingText;
        downloadButton.pausedText = pausedText;
        // Refresh the label if the button is already showing progress
        if (downloadButton.getTag(R.id.store_download_bound_app_info) != null) {
            DownloadButtonState currentState = downloadButton.state;
            if (currentState == DownloadButtonState.DOWNLOADING || currentState == DownloadButtonState.PAUSED) {
                downloadButton.setState(currentState);
            }
        }

        String iconUrl = info.getIconUrl();
        // Glide loads the icon centre-cropped with rounded corners and shows the placeholder while
        // loading and on error. An empty or null URL sets the placeholder directly.
        if (!TextUtils.isEmpty(iconUrl)) {
            int radius = getResources().getDimensionPixelSize(R.dimen.store_banner_icon_corner_radius);
            com.bumptech.glide.Glide.with(getContext())
                    .load(iconUrl)
                    .placeholder(R.drawable.bg_recommend_placeholder)
                    .error(R.drawable.bg_recommend_placeholder)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius))
                    .into(iconView);
        } else {
            iconView.setImageResource(R.drawable.bg_recommend_placeholder);
        }

        // Bind download button — track install invocation at the view level.
        bindDownloadButton(info);

        // Observe installed-apps changes
        InstallTracker installedApps = EntryPointAccessors
                .fromApplication(getContext().getApplicationContext(), StoreEntryPoint.class)
                .installedAppsManager();
        // An install report for the bound package marks the install; a changed app list rebinds
        // the button and the steps. Both registrations are released in bind() and in
        // onDetachedFromWindow().
        BannerLoadCallback listener = new BannerLoadCallback(this);
        // The load callback is added straight to the tracker's callbacks list. The
        // RemoveCallbackAction built for it is kept in installedAppsBinding so it can be released.
        installedApps.callbacks.add(listener);
        installedAppsBinding = new RemoveCallbackAction(installedApps, listener);
        // addListener returns the handle kept in installedAppsWatch.
        installedAppsWatch = installedApps.addListener(new BannerListCallback(0, this));

        // Hint: earn message depending on points configuration
        if (appInfo != null && this.sheetType == StoreBannerSharedViewModel.BannerMode.NORMAL) {
            BannerSpecFactory.BannerSpec hintEarnSpec = BannerSpecFactory.create(appInfo.getPoints(), appInfo.getMaxMultiplier());
            String hintAppName = hintEarnSpec.label;
            String hintEarnStr = String.valueOf(appInfo.getPoints());
            if (!hintEarnSpec.multiple) {
                CharSequence tmpl = getResources().getText(R.string.store_banner_hint_earn_no_newbie);
                // Passing null as the wrapped text means setHint installs no pre-draw listener.
                setHint(TextUtils.expandTemplate(tmpl, hintEarnStr, hintAppName), null);
            } else {
                String hintMultStr = String.valueOf(hintEarnSpec.count);
                CharSequence hmTmpl = getResources().getText(R.string.store_banner_hint_earn);
                CharSequence hintMsg = TextUtils.expandTemplate(hmTmpl, hintEarnStr, hintAppName, hintMultStr);
                CharSequence wrTmpl = getResources().getText(R.string.store_banner_hint_earn_wrapped);
                CharSequence wrappedMsg = TextUtils.expandTemplate(wrTmpl, hintEarnStr, hintAppName, hintMultStr);
                setHint(hintMsg, wrappedMsg);
            }
        }

        // setExpanded runs before the banner becomes visible, so the first frame already shows the
        // expanded or collapsed layout.
        setExpanded(isExpanded);
        setVisibility(VISIBLE);

        try {
            // Every mode other than NO_REWARD is reported as "normal". Exceptions from the version
            // check or from analytics are swallowed so the banner still binds.
            String noti = sheetType == StoreBannerSharedViewModel.BannerMode.NO_REWARD ? "no_reward" : "normal";
            String installedState = InstalledVersionChecker.getInstalledVersionState(getContext(), info.getPackageName(), info.getVersionCode());
            StoreAnalyticsAccessor.getStoreAnalytics(getContext()).reportHomeBannerExpose(info, noti, installedState);
        } catch (Exception ignored) {
        }
    }

    /**
     * The window and step row appear only when all three hold: NORMAL mode, expanded requested,
     * and at least one callout. For example, expanded true with an empty callouts list still gives
     * the collapsed layout.
     */
    public final void setExpanded(boolean expanded) {
        boolean show = sheetType == StoreBannerSharedViewModel.BannerMode.NORMAL && expanded && !callouts.isEmpty();
        stepsRowView.setVisibility(show ? VISIBLE : GONE);
        windowView.setVisibility(show ? VISIBLE : GONE);
        // While expanded, the top shadow is hidden but keeps its space; while collapsed, it is
        // shown.
        topShadowView.setVisibility(show ? INVISIBLE : VISIBLE);
        toggleView.setImageResource(show
                ? R.drawable.ic_store_banner_handle_down
                : R.drawable.ic_store_banner_handle);
        String desc = getResources().getString(show
                ? R.string.store_banner_toggle_collapse
                : R.string.store_banner_toggle_expand);
        toggleView.setContentDescription(desc);
        int topPadding = show
                ? getResources().getDimensionPixelSize(R.dimen.store_banner_content_padding_top_expanded)
                : getResources().getDimensionPixelSize(R.dimen.store_banner_content_padding_top);
        int bottomPadding = show
                ? getResources().getDimensionPixelSize(R.dimen.store_banner_content_padding_bottom_expanded)
                : getResources().getDimensionPixelSize(R.dimen.store_banner_content_padding_bottom);
        // Only the top and bottom padding change; left and right keep the sheet's current values.
        sheetView.setPadding(sheetView.getPaddingLeft(), topPadding, sheetView.getPaddingRight(), bottomPadding);

        int btnMarginTop = show
                ? getResources().getDimensionPixelSize(R.dimen.store_banner_action_row_margin_top_expanded)
                : getResources().getDimensionPixelSize(R.dimen.store_banner_action_row_margin_top);
        // The action row is looked up on every call rather than cached. Its top margin switches
        // between the expanded and collapsed dimension.
        View actionRow = findViewById(R.id.banner_action_row);
        MarginLayoutParams actionParams = (MarginLayoutParams) actionRow.getLayoutParams();
        actionParams.topMargin = btnMarginTop;
        actionRow.setLayoutParams(actionParams);

        // Steps are refreshed only after the row was made visible above, because updateSteps
        // returns early while the row is hidden.
        if (show) {
            updateSteps(downloadButton.getState());
        }
    }

    // ── Download button binding ───────────────────────────────────────────

    public final void bindDownloadButton(AppInfo info) {
        // Read persisted install tracking from storage so install completion survives app restarts.
        BannerRewardsGate gate = getRewardsGate();
        String appKey = BannerRewardsGate.appKeyOf(info);
        // needInstall stays true unless the install is known to have come through the banner,
        // either from the stored flag or from the timestamp check below.
        boolean needInstall = true;
        if (!appKey.isEmpty()) {
            if (gate.hasFlag("installed_via_".concat(appKey))) {
                needInstall = false;
            } else {
                long invokeTs = gate.getLong("install_invoked_at_".concat(appKey));
                // A stored invoke time counts as an install when the package's lastUpdateTime is
                // at or after it: invoked at 1000 and updated at 1500 sets the flag. If the
                // package is missing, getPackageInfo throws, lastUpdateTs stays -1, and the check
                // fails because invokeTs is positive.
                if (invokeTs > 0) {
                    String pkg = info.getPackageName() != null ? info.getPackageName().trim() : "";
                    long lastUpdateTs = -1;
                    if (!pkg.isEmpty()) {
                        try {
                            lastUpdateTs = gate.context.getPackageManager()
                                    .getPackageInfo(pkg, 0).lastUpdateTime;
                        } catch (Exception ignored) {
                        }
                    }
                    if (lastUpdateTs >= invokeTs) {
                        // The result is stored as a flag so later binds skip the package manager
                        // query.
                        gate.setFlag("installed_via_".concat(appKey), true);
                        needInstall = false;
                    }
                }
            }
        }
        // An exposure is reported on every call, including the rebinds from onPackageInstalled.
        EntryPointAccessors.fromApplication(getContext().getApplicationContext(), StoreEntryPoint.class)
                .downloadEventReporter().reportExposure(info);
        // New state-change and progress listeners replace the previous ones on the button before
        // the helper binds it with needInstall.
        RecommendActionHandler actionHandler = new RecommendActionHandler(this, info);
        downloadButton.setOnStateChangeListener(actionHandler);
        FragmentCallbackAdapter progressAdapter = new FragmentCallbackAdapter(this);
        downloadButton.setOnProgressChangeListener(progressAdapter);
        downloadBinder.bindWithListeners(
                downloadButton, info,
                null, new MultiCallbackAdapter(0, this),
                null, false, needInstall);
    }

    // ── Step-mode update (reactive to download button state) ─────────────

    public final void updateSteps(DownloadButtonState btnState) {
        // Does nothing while the step row is hidden, so callers may call it in any mode.
        if (stepsRowView.getVisibility() != VISIBLE) return;

        Math.max(0, Math.min(100, progressPercent));

        // The current step follows the position of the button state in its enum
        int ordinal = btnState.ordinal();
        StepState current;
        // Ordinals 1 to 3 map to the download step, 4 to install, 5 to open, and any other ordinal
        // to none. Reordering the button's state enum would shift this mapping.
        if (ordinal == 1 || ordinal == 2 || ordinal == 3) {
            current = StepState.DOWNLOAD;
        } else if (ordinal == 4) {
            current = StepState.INSTALL;
        } else if (ordinal == 5) {
            current = StepState.OPEN;
        } else {
            current = StepState.NONE;
        }

        // Steps fill in order: OPEN lights all three, INSTALL lights download and install,
        // DOWNLOAD lights only download, and NONE lights nothing.
        boolean downloadActive = current != StepState.NONE;
        boolean installActive = current == StepState.INSTALL || current == StepState.OPEN;
        boolean openActive = current == StepState.OPEN;

        setStepState(stepDownloadIcon, stepDownloadLabel, downloadActive);
        setStepState(stepInstallIcon, stepInstallLabel, installActive);
        setStepState(stepOpenIcon, stepOpenLabel, openActive);

        // The first connecting line follows the download step, and the second lights only for the
        // open step.
        lineDownloadInstall.setBackgroundResource(downloadActive
                ? R.drawable.store_banner_step_line_active
                : R.drawable.store_banner_step_line_inactive);
        lineInstallOpen.setBackgroundResource(openActive
                ? R.drawable.store_banner_step_line_active
                : R.drawable.store_banner_step_line_inactive);
    }

    /**
     * Removes any pre-draw listener left from an earlier call first, so at most one is attached to
     * the hint text.
     */
    public final void setHint(CharSequence compact, CharSequence wrapped) {
        if (hintPreDrawListener != null) {
            hintTextView.getViewTreeObserver().removeOnPreDrawListener(hintPreDrawListener);
            hintPreDrawListener = null;
        }
        // The compact text is always shown on one line. The wrapped text, when given, goes to an
        // EllipsizedTextListener registered for the next pre-draw pass.
        hintTextView.setMaxLines(1);
        hintTextView.setText(compact);

        if (wrapped == null) return;

        hintPreDrawListener = new EllipsizedTextListener(this, wrapped);
        hintTextView.getViewTreeObserver().addOnPreDrawListener(hintPreDrawListener);
    }

    /**
     * Active steps get the active circle, the active label colour and bold text; inactive ones get
     * the inactive resources and normal weight.
     */
    public final void setStepState(TextView icon, TextView label, boolean active) {
        icon.setBackgroundResource(
                active ? R.drawable.store_banner_step_circle_active : R.drawable.store_banner_step_circle_inactive);
        label.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                active ? R.color.store_banner_step_label_active : R.color.store_banner_step_label_inactive));
        label.setTypeface(null, active ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    public EllipsizedTextListener hintPreDrawListener;

    /**
     * Releases the same download binding and installed-apps registrations as bind() before calling
     * the superclass. A later bind() registers them again.
     */
    @Override
    public final void onDetachedFromWindow() {
        StoreDownloadHelper.clearBinding(downloadButton);
        if (installedAppsWatch != null) {
            installedAppsWatch.onComplete();
            installedAppsWatch = null;
        }
        if (installedAppsBinding != null) {
            installedAppsBinding.onComplete();
            installedAppsBinding = null;
        }
        super.onDetachedFromWindow();
    }

    /** The step the download button's state stands for in the download / install / open row. */
    public enum StepState {
        NONE,
        DOWNLOAD,
        INSTALL,
        OPEN
    }

    public interface OpenClickListener {
        void onOpenClick(StoreBannerView view);
    }

    public void setOnOpenClickListener(OpenClickListener listener) {
        this.openClickListener = listener;
    }

    /**
     * Passes the login state on to the callout window.
     */
    public void setLoggedIn(boolean loggedIn) {
        // Only forwards the flag to the callout window. Elsewhere the banner reads the login state
        // from the rewards gate's session.
        windowView.setLoggedIn(loggedIn);
    }
}
