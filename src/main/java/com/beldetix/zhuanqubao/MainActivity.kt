/*
 * Hosts three tabbed navigation graphs (store, rewards, mine) in separate NavHostFragments and
 * switches between them by hiding and showing the hosts, with the bottom toggle group driving each
 * switch. Building the layout is gated: first privacy consent, then an installed-apps permission
 * request, then a task posted through the host startup gate, and the build is pushed to onStart
 * when fragment state is already saved. Once built, a destination listener on each NavController
 * drives bottom bar visibility, status bar styling and page-view logging, and one back callback
 * pops the active tab first and then asks for a second press to exit on store home. Auth events,
 * banner reward events, download state, push extras and deep links all end in tab switches or
 * navigation on these controllers. Invite codes from deep links or the clipboard are cached and,
 * once the user is logged in, bound through a network call.
 */
package com.beldetix.zhuanqubao

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.startup2.InitStore
import app.startup2.PrivacyConsent
import authevents.AuthEventDispatcher
import event.AuthEvent
import event.AuthEventHolder
import rewards.banner.BannerRewardsGateEntryPoint
import callback.ResultCallback
import com.google.android.material.button.MaterialButtonToggleGroup
import com.beldetix.zhuanqubao.core.auth.remote.AuthResponse
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule
import com.beldetix.zhuanqubao.core.model.app.AppInfo
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieTaskHost
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.RelateInvitationRequest
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.RelateInvitationResponse
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment
import com.quguo.qumiao.R
import config.DeepLinkConfig
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import app.deeplink.DeepLinkParser
import app.deeplink.DeepLinkResult
import app.dialog.flow.DialogFlow
import app.store.download.DownloadTask
import app.store.download.DownloadTaskManager
import app.store.download.InstallTracker
import app.store.download.ObserverRemover
import app.store.download.StoreEntryPoint
import app.store.download.WeChatMiniProgramLauncher
import invite.InviteRepository
import java.util.regex.Pattern
import javax.inject.Inject
import app.launcher.AppLauncher
import repository.RepositoryCallback
import app.install.check.DownloadListener
import app.rewards.repository.RewardsWalletRepository
import app.auth.AuthSessionChecker
import app.auth.TokenCache
import entrypoint.InitEntryPoint
import dwell.DwellCallback
import app.util4.ToastHelper
import app.analytics2.AnalyticsTracker
import app.logreport.EventChannel
import app.wechat.PayResult
import app.wechat.WeChatPaymentService

/**
 * Implementing these listener and host interfaces lets the newbie task page, the two
 * category-panel list fragments and the store search page call back into the tab switching, bottom
 * mask and status bar logic of this activity.
 */
@AndroidEntryPoint
class MainActivity : HiltComponentActivity(), DialogFlow.DialogFlowListener, NewbieTaskHost,
    IxdaTraListFragment.CategoryPanelVisibilityListener, NovelListFragment.CategoryPanelListener,
    StoreSearchFragment.StoreSearchGradientHost {

    /**
     * The three controllers stay null until initializeMainContent builds the layout, so every
     * method that dereferences them with !! must run only after that build.
     */
    private var mStoreNavController: NavController? = null
    private var mRewardsNavController: NavController? = null
    private var mMineNavController: NavController? = null
    private var mBottomTabs: MaterialButtonToggleGroup? = null
    /**
     * Holds a tab button resource id (R.id.tab_*), not an index, so the same value can be passed
     * to check(), compared with checkedId and written to the saved state.
     */
    private var mCurrentTab = DEFAULT_TAB
    /**
     * The tab to return to if login for the protected tab is aborted; it is INVALID_TAB whenever
     * no protected-tab login is pending.
     */
    private var mProtectedTabReturnTab = INVALID_TAB
    private var mBottomTabsMask: View? = null
    private var mBottomTabsContainer: View? = null
    private var mGlobalDownloadBanner: StoreBannerView? = null
    private var mBannerViewModel: StoreBannerSharedViewModel? = null
    private var mDownloadStateSubscription: ObserverRemover? = null
    private var mInstalledAppsPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * The pending fields carry arguments across asynchronous gaps: the two PendingMainContent
     * fields cross the deferral to onStart, and the two PendingStartup fields cross the permission
     * dialog and the startup gate callback.
     */
    private var mPendingMainContentInit = false
    private var mPendingMainContentSavedState: Bundle? = null
    private var mPendingStartupSavedInstanceState: Bundle? = null
    private var mPendingStartupForceRefresh = false
    /**
     * Set to true exactly once, when the layout is built; every later call to
     * initializeMainContent or ensureHostStartupThenInitialize then returns without doing
     * anything.
     */
    private var mMainContentInitialized = false
    private var mNotificationPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Once set, it stays true for this activity instance, so the notification permission rationale
     * and request happen at most once per instance.
     */
    private var mNotificationPermissionRequested = false
    /**
     * Elapsed-realtime time of the last back press on store home; any destination change away from
     * home resets it to 0, so both presses of the exit gesture must land on home.
     */
    private var mLastBackPressedAtMs = 0L
    private var mStoreSearchGradientActive = false
    /**
     * The previous page id for each tab, paired with the current page id when a page view is
     * logged.
     */
    private var mLastStorePageId: String? = null
    private var mLastRewardsPageId: String? = null
    private var mLastMinePageId: String? = null
    /**
     * One shared Runnable instance lets scheduleStatusBarSync remove an already queued post before
     * queuing again, so several triggers in the same frame produce a single status bar sync.
     */
    private val mStatusBarSyncRunnable = Runnable {
        syncStatusBarForCurrentTab()
    }

    @Inject
    lateinit var downloadTaskStore: DownloadTaskManager

    @Inject
    lateinit var initStore: InitStore

    @Inject
    lateinit var installedAppsManager: InstallTracker

    @Inject
    lateinit var externalAppLauncher: AppLauncher

    @Inject
    lateinit var externalAppDwellCoordinator: ExternalAppDwellCoordinator

    @Inject
    lateinit var pendingOpenTaskCoordinator: DwellRewardTracker

    /**
     * Runs the content build once installed-app data is ready; see
     * awaitInstalledAppsReadyThenInitialize.
     */
    @Inject
    lateinit var hostStartupGate: HostStartupGate

    @Inject
    lateinit var privacyConsentManager: PrivacyConsent

    @Inject
    lateinit var downloadEventReporter: DownloadListener

    @Inject
    lateinit var weChatBusinessViewClient: WeChatPaymentService

    @Inject
    lateinit var authEventDispatcher: AuthEventDispatcher

    @Inject
    lateinit var inviteRepository: InviteRepository

    /**
     * Holds the cached invite code in cachedToken and a "bound" flag under the "invite_prefs"
     * group; every invite path checks that flag first.
     */
    @Inject
    lateinit var inviteCodeStore: TokenCache

    @Inject
    lateinit var rewardsRepository: RewardsWalletRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        val isFromSplash = intent?.getBooleanExtra(EXTRA_FROM_SPLASH, false) == true
        val isLaunchedFromHistory =
            ((intent?.flags ?: 0) and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
        val hasSavedState = savedInstanceState != null
        // 进程内首次创建且带有恢复状态（或从最近任务启动）时，丢弃恢复状态重新走启动流程
        val shouldForceRestart = !(sMainActivityCreatedInProcess ||
            (isFromSplash && !hasSavedState && !isLaunchedFromHistory) ||
            (!hasSavedState && !isLaunchedFromHistory))
        // The expression reduces to: force a restart only on the first creation in this process
        // when there is saved state or a launch from history. Example: a process killed in the
        // background and restored with a bundle has the flag false and a non-null bundle, so the
        // bundle is dropped and startup runs from the beginning.
        val effectiveSavedInstanceState = if (shouldForceRestart) null else savedInstanceState
        // Set before super.onCreate, so any later creation in the same process (for example after
        // a configuration change) keeps its saved state.
        sMainActivityCreatedInProcess = true
        // Passing the possibly nulled bundle keeps the fragment manager from restoring fragments
        // out of a discarded state.
        super.onCreate(effectiveSavedInstanceState)
        // Both launchers are registered on every creation, even when the build is deferred,
        // because registerForActivityResult has to be called before the activity reaches STARTED.
        mInstalledAppsPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { onInstalledAppsPermissionResult() }
        // The notification permission result is ignored; the request is only made once, as a
        // courtesy before downloads.
        mNotificationPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { }

        val hasDeepLinkData = intent?.data != null
        // A deep link that opens this activity directly as task root, with no saved state and not
        // from splash, is sent on to SplashActivity with the same data and extras, and this
        // instance finishes before it builds anything.
        if (isTaskRoot && effectiveSavedInstanceState == null && !isFromSplash && !shouldForceRestart && hasDeepLinkData) {
            val splashIntent = Intent(this, SplashActivity::class.java).apply {
                data = intent.data
                intent?.extras?.let { extras -> putExtras(extras) }
            }
            startActivity(splashIntent)
            finish()
            return
        }
        if (isFromSplash) {
            // Clear the flag for the current intent so it does not affect future
            // onNewIntent/recreate behavior (e.g., return to app from home).
            intent?.removeExtra(EXTRA_FROM_SPLASH)
        }
        // Example cases: from splash with no saved state on first creation, shouldForceRestart is
        // false, so the layout is built straight away; a fresh launch not from splash, or a forced
        // restart, goes through the gated startup with forceRefresh true; a kept bundle is built
        // straight away from that bundle.
        if (effectiveSavedInstanceState == null && !(isFromSplash && !shouldForceRestart)) {
            ensureHostStartupThenInitialize(null, forceRefresh = true)
        } else {
            initializeMainContent(effectiveSavedInstanceState)
        }
    }

    /**
     * Collects the preconditions before building: it stops if already built, sends the user back
     * through splash without consent, and otherwise stashes the arguments because the permission
     * result arrives asynchronously.
     */
    private fun ensureHostStartupThenInitialize(
        savedInstanceState: Bundle?,
        forceRefresh: Boolean
    ) {
        if (mMainContentInitialized) {
            return
        }
        if (!privacyConsentManager.isAccepted()) {
            restartHostFlowFromSplash(intent)
            return
        }
        // The two consent-gated SDK initializers on the application class run only after consent
        // has been confirmed just above.
        MoneyAppstoreApplication.initUmengIfConsented(applicationContext)
        MoneyAppstoreApplication.initGeTuiIfConsented(applicationContext)
        // Stored for awaitInstalledAppsReadyThenInitialize, which reads them later on the gate
        // callback rather than receiving them as parameters.
        mPendingStartupSavedInstanceState = savedInstanceState
        mPendingStartupForceRefresh = forceRefresh
        requestInstalledAppsPermissionThenInitialize()
    }

    /**
     * NEW_TASK together with CLEAR_TASK wipes the current task so splash becomes its root; data
     * and extras are copied so a pending deep link survives the round trip.
     */
    private fun restartHostFlowFromSplash(sourceIntent: Intent?) {
        val splashIntent = Intent(this, SplashActivity::class.java)
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (sourceIntent != null) {
            sourceIntent.data?.let { splashIntent.data = it }
            sourceIntent.extras?.let { splashIntent.putExtras(it) }
        }
        // Removed after the copy so a stale flag from the source intent cannot make the next
        // MainActivity skip its startup checks.
        splashIntent.removeExtra(EXTRA_FROM_SPLASH)
        startActivity(splashIntent)
        finish()
        // Zero animations hide the hand-off between finishing this activity and starting splash.
        overridePendingTransition(0, 0)
    }

    private fun initializeMainContent(savedInstanceState: Bundle?) {
        // 状态已保存时不能提交 Fragment 事务，推迟到 onStart 再构建
        val initAction = if (!mMainContentInitialized && !isFinishing && !isDestroyed) {
            if (supportFragmentManager.isStateSaved) {
                MainContentInitAction.DEFER
            } else {
                MainContentInitAction.BUILD
            }
        } else {
            MainContentInitAction.SKIP
        }
        // SKIP covers an already built, finishing or destroyed activity. DEFER stores the bundle
        // for onStart, because committing fragment transactions after state is saved would throw.
        if (initAction == MainContentInitAction.SKIP) {
            return
        }
        if (initAction == MainContentInitAction.DEFER) {
            mPendingMainContentInit = true
            mPendingMainContentSavedState = savedInstanceState
            return
        }
        mPendingMainContentInit = false
        mPendingMainContentSavedState = null
        // Marked before setContentView so any reentry from onStart or a second gate callback takes
        // the SKIP branch.
        mMainContentInitialized = true
        window.setBackgroundDrawableResource(R.drawable.bg_app_global)
        setContentView(R.layout.activity_main)

        // consumeInviteCodeDeepLink clears the data on this intent object when it handles an
        // invite link, and storing it back keeps the data-less intent as the current one.
        if (consumeInviteCodeDeepLink(intent)) {
            setIntent(intent)
        }

        // getNavController throws when a host is missing, so activity_main must contain all three
        // nav host fragments.
        mStoreNavController = getNavController(R.id.store_nav_host)
        mRewardsNavController = getNavController(R.id.rewards_nav_host)
        mMineNavController = getNavController(R.id.mine_nav_host)
        mBottomTabs = findViewById(R.id.bottom_tabs)
        mBottomTabsContainer = findViewById(R.id.bottom_tabs_container)
        // The mask over the bottom tabs is shown while a category panel is open, and a tap on it
        // closes the panel instead of reaching the tabs.
        mBottomTabsMask = findViewById<View?>(R.id.bottom_tabs_mask)?.apply {
            setOnClickListener {
                dismissIxdaTraCategoryPanelIfShown()
            }
        }
        registerStatusBarCallbacks()
        setupGlobalDownloadBanner()
        observeBannerRewardArrived()

        startAppStartupCheckChain()

        // DEFAULT_TAB is the rewards tab, so a fresh start with no bundle lands on rewards.
        val restoredTab = savedInstanceState?.getInt(STATE_CURRENT_TAB, DEFAULT_TAB) ?: DEFAULT_TAB
        mCurrentTab = restoredTab
        // Visibility is committed synchronously and the button checked before the listener is
        // added, so restoring the tab neither logs a tab switch nor starts a login.
        applyTabVisibility(restoredTab)
        mBottomTabs!!.check(restoredTab)

        // A newly checked tab is logged and switched to, and opening the protected tab while
        // logged out records the previous tab and opens login. Checking the current tab again pops
        // it to its root, unless it is the protected tab with login on screen. Unchecked callbacks
        // are ignored.
        mBottomTabs!!.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            val previousTab = mCurrentTab
            if (checkedId != mCurrentTab) {
                logTabSwitch(previousTab, checkedId, false)
                switchTab(checkedId)
                if (isProtectedTab(checkedId) && !AuthSessionChecker.isUserLoggedIn(this)) {
                    mProtectedTabReturnTab = previousTab
                    navigateToLogin(true, "protected_tab", loginFromForProtectedTab(checkedId))
                } else {
                    mProtectedTabReturnTab = INVALID_TAB
                }
            } else {
                if (isProtectedTab(checkedId) &&
                    isLoginDestinationVisible(getCurrentController())
                ) {
                    return@addOnButtonCheckedListener
                }
                logTabSwitch(mCurrentTab, checkedId, true)
                popToRoot(mCurrentTab)
            }
        }

        // Restored onto the protected tab while logged out, the only safe fallback is store, which
        // becomes the return target if login is aborted.
        if (isProtectedTab(restoredTab) && !AuthSessionChecker.isUserLoggedIn(this)) {
            mProtectedTabReturnTab = TAB_STORE
            navigateToLogin(true, "protected_tab", loginFromForProtectedTab(restoredTab))
        }

        // Each listener refreshes the bottom bar, status bar and page log for its own tab. Store
        // resets the exit timer only when leaving homeFragment, while rewards and mine reset it on
        // every change, since exit is only offered on store home.
        mStoreNavController?.addOnDestinationChangedListener { _, destination, _ ->
            updateBottomTabsVisibility(mStoreNavController, destination)
            applyStatusBarForCurrentPage(mStoreNavController)
            scheduleStatusBarSync()
            logPageView(mStoreNavController, destination, true)
            if (destination.id != R.id.homeFragment) {
                mLastBackPressedAtMs = 0L
            }
        }

        mRewardsNavController?.addOnDestinationChangedListener { _, destination, _ ->
            updateBottomTabsVisibility(mRewardsNavController, destination)
            applyStatusBarForCurrentPage(mRewardsNavController)
            scheduleStatusBarSync()
            logPageView(mRewardsNavController, destination, false)
            mLastBackPressedAtMs = 0L
        }

        mMineNavController?.addOnDestinationChangedListener { _, destination, _ ->
            updateBottomTabsVisibility(mMineNavController, destination)
            applyStatusBarForCurrentPage(mMineNavController)
            scheduleStatusBarSync()
            logPageView(mMineNavController, destination, false)
            mLastBackPressedAtMs = 0L
        }

        // Applies the bottom bar and status bar once for the restored tab's current destination,
        // so the first frame matches without waiting for a navigation event.
        updateBottomTabsVisibility(getCurrentController(), getCurrentController()?.currentDestination)
        applyStatusBarForCurrentPage(getCurrentController())
        scheduleStatusBarSync()

        // Back priority: an open category panel closes first. On rewards or mine, a non-root page
        // pops and a root page switches to store. On store, any page except home pops, and on home
        // two presses within EXIT_CONFIRM_WINDOW_MS finish the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 短剧/小说分类面板可见时，返回交给面板先消化。
                // System back / predictive back also resolves here; only intercept when the panel is really shown.
                if (dismissIxdaTraCategoryPanelIfShown()) {
                    return
                }
                val activeTab = mCurrentTab
                if (activeTab != TAB_STORE) {
                    mLastBackPressedAtMs = 0L
                    val controller = getCurrentController()
                    val rootId = getRootDestinationId(activeTab)
                    val currentDestination = controller?.currentDestination
                    if (currentDestination != null && currentDestination.id != rootId) {
                        // Disabling this callback while re-dispatching lets the event reach the
                        // next enabled handler (the primary nav host's back stack) instead of
                        // recursing here; finally re-enables it even if the dispatch throws.
                        isEnabled = false
                        try {
                            onBackPressedDispatcher.onBackPressed()
                        } finally {
                            isEnabled = true
                        }
                        return
                    }
                    val bottomTabs = mBottomTabs
                    if (bottomTabs != null) {
                        // Checking the button rather than calling switchTab directly runs the
                        // toggle listener, so the switch is logged and protected-tab rules apply.
                        bottomTabs.check(TAB_STORE)
                    } else {
                        switchTab(TAB_STORE)
                    }
                    return
                }
                if (!isStoreHomeVisible()) {
                    mLastBackPressedAtMs = 0L
                    isEnabled = false
                    try {
                        onBackPressedDispatcher.onBackPressed()
                    } finally {
                        isEnabled = true
                    }
                    return
                }
                // Example: a first press at 10000 ms stores 10000 and shows the toast; a second
                // press at 11500 ms is 1500 ≤ 2000 and finishes; a press at 12500 ms instead
                // starts a new window. After a reset to 0, the next press always just starts a new
                // window.
                val now = SystemClock.elapsedRealtime()
                if (now - mLastBackPressedAtMs <= EXIT_CONFIRM_WINDOW_MS) {
                    finish()
                    return
                }
                mLastBackPressedAtMs = now
                ToastHelper.showText(
                    this@MainActivity,
                    getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT
                )
            }
        })
        // Both streams carry one-shot holders, so each event is handled only once even if it is
        // observed again.
        authEventDispatcher.authEvents.observe(this) { event -> handleAuthEvent(event) }
        authEventDispatcher.loginRedPacketCashouts.observe(this) { ev -> handleLoginRedPacketCashout(ev) }
        // The level is reset to null after the toast so a later observer, for example a recreated
        // activity, does not show it again; null and non-positive levels are ignored. A duration
        // of 0 equals Toast.LENGTH_SHORT.
        initStore.upgradeRewardPoints.observe(this) { level ->
            if (level != null && level > 0) {
                ToastHelper.showText(
                    this@MainActivity,
                    getString(
                        R.string.upgrade_reward_points_toast,
                        getString(R.string.app_name),
                        level
                    )
                    , 0
                )
                initStore.upgradeRewardPoints.postValue(null)
            }
        }
        observeDownloadForNotificationPermission()
        routePushTypeIfPresent(intent)
    }

    private fun observeDownloadForNotificationPermission() {
        // The null check keeps a second build or call from adding another listener; onDestroy
        // unsubscribes and clears the field.
        if (mDownloadStateSubscription != null) return
        mDownloadStateSubscription = downloadTaskStore.addListener { tasks ->
            if (mNotificationPermissionRequested) return@addListener
            // The first task list with an active download sets the flag before asking, so later
            // updates return early at the check above.
            if (hasActiveDownload(tasks)) {
                mNotificationPermissionRequested = true
                maybeRequestNotificationPermission()
            }
        }
    }

    private fun hasActiveDownload(tasks: List<DownloadTask>): Boolean {
        for (task in tasks) {
            val status = task.state
            // Only these three states count as active; any other state does not trigger the
            // permission prompt.
            if (status == DownloadTask.DownloadState.DOWNLOADING ||
                status == DownloadTask.DownloadState.WAITING ||
                status == DownloadTask.DownloadState.QUEUED
            ) {
                return true
            }
        }
        return false
    }

    private fun maybeRequestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val granted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            // The rationale toast is shown just before the system dialog; any exception from the
            // launcher is swallowed and, since the flag is already set, not retried.
            try {
                ToastHelper.showText(
                    this,
                    getString(R.string.download_notification_permission_rationale), 0
                )
                mNotificationPermissionLauncher!!.launch(Manifest.permission.POST_NOTIFICATIONS)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The outcome never blocks startup: granted, denied, or a failed check or launch all end in
     * awaitInstalledAppsReadyThenInitialize, directly or via the result callback.
     */
    private fun requestInstalledAppsPermissionThenInitialize() {
        val granted = try {
            ContextCompat.checkSelfPermission(
                this,
                "com.android.permission.GET_INSTALLED_APPS"
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            false
        }
        if (granted) {
            awaitInstalledAppsReadyThenInitialize()
            return
        }
        try {
            mInstalledAppsPermissionLauncher!!.launch("com.android.permission.GET_INSTALLED_APPS")
        } catch (e: Exception) {
            awaitInstalledAppsReadyThenInitialize()
        }
    }

    private fun onInstalledAppsPermissionResult() {
        awaitInstalledAppsReadyThenInitialize()
    }

    private fun awaitInstalledAppsReadyThenInitialize() {
        // The startup gate decides when the build runs, using the stored forceRefresh, and the
        // stored bundle is read when the task actually runs.
        hostStartupGate.postTask(mPendingStartupForceRefresh) {
            initializeMainContent(mPendingStartupSavedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Completes a build deferred by initializeMainContent; by onStart the fragment state is no
        // longer saved, so the transactions can be committed.
        if (mPendingMainContentInit && !mMainContentInitialized) {
            initializeMainContent(mPendingMainContentSavedState)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            val installedAppsManager = installedAppsManager
            // Skipped until the installed-app list has loaded once; otherwise resumes are
            // throttled to one refresh per 5000 ms. Example: lastScanTime 100000 and a resume at
            // 103000 is throttled; a resume at 106000 stores 106000 first and then refreshes on
            // the executor.
            if (!installedAppsManager.loaded) {
                InstallTracker.log("onAppForeground skip reason=not_loaded")
            } else {
                val now = SystemClock.elapsedRealtime()
                if (now - installedAppsManager.lastScanTime < 5000L) {
                    InstallTracker.log("onAppForeground throttled")
                } else {
                    // Updated on the main thread before the background refresh is queued, so a
                    // quick second resume sees the new time and is throttled.
                    installedAppsManager.lastScanTime = now
                    InstallTracker.log("onAppForeground trigger refresh")
                    installedAppsManager.executor.execute {
                        installedAppsManager.refreshInstalledApps()
                    }
                }
            }
        } catch (e: Exception) {
        }
        try {
            // Failures of the banner reward check are swallowed so they cannot break resume.
            bannerRewardsGate().checkOnResume(this)
        } catch (e: Exception) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the tab id so initializeMainContent can restore the same tab from the bundle.
        outState.putInt(STATE_CURRENT_TAB, mCurrentTab)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // 剪贴板只能在窗口获得焦点后读取
            window.decorView.post {
                consumeInviteCodeFromClipboardIfNeeded()
            }
        }
    }

    private fun startAppStartupCheckChain() {
        // Obtained through ViewModelProvider on this activity. The launch deep link claims the
        // outcall step first, and the start call is posted to the decor view so it runs after the
        // current layout pass.
        val appStartupCheckViewModel = ViewModelProvider(this)
            .get(AppStartupCheckViewModel::class.java)
        if (isOutcallDeepLinkLaunch()) {
            appStartupCheckViewModel.claimOutcallStepForLaunchDeepLink()
        }
        window.decorView.post {
            appStartupCheckViewModel.startOnce(STORE_IS_LANDING)
        }
    }

    private fun isOutcallDeepLinkLaunch(): Boolean {
        // An intent without data is never an outcall launch; only the OPEN, CALLOUT and H5 link
        // types count.
        val data = intent?.data ?: return false
        val scheme = DeepLinkConfig.getDeepLinkScheme(this)
        val result = DeepLinkParser.parse(scheme, data.scheme, data.host, data.pathSegments)
        return result.type == DeepLinkResult.DeepLinkType.OPEN
            || result.type == DeepLinkResult.DeepLinkType.CALLOUT
            || result.type == DeepLinkResult.DeepLinkType.H5
    }

    override fun onDestroy() {
        val subscription = mDownloadStateSubscription
        // Removes the download listener before super.onDestroy so the store stops calling back
        // into a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe()
            mDownloadStateSubscription = null
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored first so later reads of getIntent(), such as the outcall check, see the new
        // intent.
        setIntent(intent)
        // Routing order: a push-type extra wins, then an invite deep link, and only after that any
        // other link or intent is handed to the store home.
        if (routePushTypeIfPresent(intent)) {
            return
        }
        if (consumeInviteCodeDeepLink(intent)) {
            return
        }
        val hasDeepLink = intent?.data != null
        if (hasDeepLink) {
            // 启动流程进行中且尚未完成时暂不处理深链
            val startupState = EntryPointAccessors
                .fromApplication(applicationContext, InitEntryPoint::class.java).initManager()
            // While startup has started but not yet completed, a new deep link is dropped here
            // rather than handled.
            if (startupState.started.get() && !startupState.completed) {
                return
            }
        }
        if (hasDeepLink) {
            // Pops the store graph back to its start destination so the link is handled on the
            // home page; a null controller (layout not built) skips the pop.
            mStoreNavController?.let { nav ->
                val homeDestId = nav.graph.startDestinationId
                nav.popBackStack(homeDestId, false)
            }
        }
        val storeNavHost = supportFragmentManager.findFragmentById(R.id.store_nav_host)
        if (storeNavHost is NavHostFragment) {
            // The intent goes to StoreHomeFragment only when it is the store host's primary
            // navigation fragment; intents without data also reach it when no earlier step
            // consumed them.
            val current = storeNavHost.childFragmentManager.primaryNavigationFragment
            (current as? StoreHomeFragment)?.handleDeepLinkIntent(intent)
        }
    }

    override fun onIxdaTraCategoryPanelVisibilityChanged(visible: Boolean) {
        // The bottom mask simply follows the panel; novel list panel changes are passed through
        // the same method.
        mBottomTabsMask?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onNovelCategoryPanelVisibilityChanged(visible: Boolean) {
        onIxdaTraCategoryPanelVisibilityChanged(visible)
    }

    /**
     * Switches to rewards when needed, then navigates the rewards graph by URI. It returns false
     * if the controller is null (the !! throw is caught) or if navigation fails, so the dialog
     * flow can handle the request itself.
     */
    override fun onDialogFlowNavigate(request: DialogFlow.DialogFlowNavigateEvent): Boolean {
        if (mCurrentTab != TAB_REWARDS) {
            mBottomTabs?.check(TAB_REWARDS)
        }
        val nav = mRewardsNavController
        return try {
            nav!!.navigate(request.uri)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The last applied status bar color and window background, cached so repeated calls for the
     * same page skip writes to the window.
     */
    private var mLastAppliedStatusBarColor = Int.MIN_VALUE
    private var mLastAppliedWindowBgRes = 0

    /**
     * @param navController 预期应用状态栏的 NavController
     */
    private fun applyStatusBarForCurrentPage(navController: NavController?) {
        if (navController == null) {
            return
        }

        val currentDestination = navController.currentDestination
        val isAppDetailPage = currentDestination?.id == R.id.appDetailFragment
        val isStoreHomePage = (mCurrentTab == TAB_STORE &&
            currentDestination?.id == R.id.homeFragment)
        val isStoreSearchPage = (mCurrentTab == TAB_STORE &&
            currentDestination?.id == R.id.searchFragment)
        val isInviteRewardsPage = (mCurrentTab == TAB_REWARDS &&
            currentDestination?.id == R.id.inviteRewardsFragment)
        val shouldUseTransparentSearchStatusBar =
            isStoreHomePage || (isStoreSearchPage && mStoreSearchGradientActive)

        // 确定状态栏颜色和窗口背景
        val statusBarColor: Int
        val windowBackgroundRes: Int
        when {
            isAppDetailPage -> {
                // 详情页（Fragment）：默认白底、深色状态栏文字
                statusBarColor = Color.WHITE
                windowBackgroundRes = android.R.color.white
            }

            isInviteRewardsPage -> {
                statusBarColor = ContextCompat.getColor(
                    this,
                    R.color.rewards_invite_record_hero_bg_start
                )
                windowBackgroundRes = R.drawable.bg_app_global
            }

            shouldUseTransparentSearchStatusBar -> {
                // Let the store home background render underneath both the status bar and
                // the rounded search bar. WindowInsets still provides the correct top inset.
                statusBarColor = Color.TRANSPARENT
                windowBackgroundRes = R.drawable.bg_app_home_top
            }

            else -> {
                // 其他页面：使用默认渐变背景和透明状态栏
                statusBarColor = Color.TRANSPARENT
                windowBackgroundRes = R.drawable.bg_app_global
            }
        }

        // 应用窗口和状态栏设置
        val window = window
        if (mLastAppliedWindowBgRes != windowBackgroundRes) {
            window.setBackgroundDrawableResource(windowBackgroundRes)
            mLastAppliedWindowBgRes = windowBackgroundRes
        }

        if (mLastAppliedStatusBarColor != statusBarColor) {
            window.statusBarColor = statusBarColor
            // 设置状态栏图标颜色（淡色背景用深色图标）
            val decorView = window.decorView
            // Status bar icons are always set to dark, whichever color was chosen above.
            WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars = true
            mLastAppliedStatusBarColor = statusBarColor
        }
    }

    override fun isHomeTabVisible(): Boolean = mCurrentTab == TAB_STORE

    /**
     * Moves to rewards if needed, then asks logged-out users to log in with entry "newbie_welcome"
     * and login-from code 6, without focus.
     */
    override fun navigateToEarnTab() {
        if (mCurrentTab != TAB_REWARDS) {
            val bottomTabs = mBottomTabs
            if (bottomTabs != null) {
                bottomTabs.check(TAB_REWARDS)
            } else {
                switchTab(TAB_REWARDS)
            }
        }
        if (!AuthSessionChecker.isUserLoggedIn(this)) {
            navigateToLogin(
                false, "newbie_welcome",
                6
            )
        }
    }

    /** 横幅奖励到账弹窗门禁（通过 Hilt EntryPoint 获取）。 */
    private fun bannerRewardsGate(): BannerRewardsGate =
        EntryPointAccessors
            .fromApplication(applicationContext, BannerRewardsGateEntryPoint::class.java)
            .bannerRewardsGate()

    /**
     * getContentIfNotHandled is evaluated in the condition, so the event is marked handled even
     * when the finishing or saved-state checks then suppress the dialog.
     */
    private fun observeBannerRewardArrived() {
        val gate = bannerRewardsGate()
        gate.rewardArrived.observe(this) { event ->
            if (event != null && event.getContentIfNotHandled() != null &&
                !isFinishing && !supportFragmentManager.isStateSaved
            ) {
                gate.showRewardDialog(this)
            }
        }
    }

    override fun openNewbieTaskStoreHome() {
        // Each newbie opener routes to openStoreSection with a section key and, for the app and
        // light-game variants, a recommend fragment type to anchor to.
        openStoreSection("recommend")
    }

    override fun openNewbieTaskStoreHomeAppSection() {
        openStoreSection("recommend", "app")
    }

    override fun openNewbieTaskStoreHomeLightGameSection() {
        openStoreSection("recommend", "lightgame")
    }

    override fun openNewbieTaskStoreDetail(packageName: String) {
        // The store is popped to home first, then the detail page is pushed onto the store graph
        // right away with args built from an AppInfo that only has the package name set.
        openStoreSection("recommend")
        val appDetailInfo = AppInfo().apply {
            setPackageName(packageName)
        }
        val args = AppDetailHostFragment.createArgs(appDetailInfo)
        mStoreNavController!!.navigate(R.id.appDetailFragment, args)
    }

    override fun openNewbieTaskNovel() {
        openStoreSection("novel")
    }

    override fun openNewbieTaskIxdaTra() {
        openStoreSection("ixdatra")
    }

    override fun openNewbieTaskWithdraw() {
        // The same tab-switch pattern used elsewhere: check the button when the tabs exist,
        // otherwise switch directly.
        if (mCurrentTab != TAB_REWARDS) {
            val bottomTabs = mBottomTabs
            if (bottomTabs != null) {
                bottomTabs.check(TAB_REWARDS)
            } else {
                switchTab(TAB_REWARDS)
            }
        }
        try {
            mRewardsNavController!!.navigate(R.id.action_rewardsHome_to_getCash, null)
        } catch (e: IllegalArgumentException) {
            // 没有可用 action 时仅进入奖励页，不影响主链路
        }
    }

    /**
     * An empty package returns false without trying. Launcher result 0 means opened; 1 shows the
     * needs-WeChat toast; any other value shows the generic failure toast. Every failure returns
     * false.
     */
    override fun openNewbieTaskLightGame(packageName: String): Boolean {
        if (packageName.isEmpty()) {
            return false
        }
        return when (WeChatMiniProgramLauncher.launchMiniProgram(this, packageName, null)) {
            0 -> true
            1 -> {
                ToastHelper.showRes(
                    this,
                    R.string.store_lightgame_open_need_wechat,
                    Toast.LENGTH_SHORT
                )
                false
            }

            else -> {
                ToastHelper.showRes(this, R.string.store_lightgame_open_failed, Toast.LENGTH_SHORT)
                false
            }
        }
    }

    override fun openNewbieTaskTargetApp(packageName: String, index: Int) {
        // Dwell tracking is registered and the retention event reported before the launch attempt,
        // so both happen even if the app is not installed.
        pendingOpenTaskCoordinator.register(
            null,
            UsageDurationModule.RETENTION,
            packageName,
            null,
            null,
            DwellCallback.NEWBIE
        )
        downloadEventReporter.reportJsonEvent(
            null,
            packageName,
            "newbieTask_retention",
            null,
            null
        )
        // If the launch succeeds, the dwell session starts at once. Otherwise the store opens and,
        // after the post, StoreHomeFragment is asked to show the app's detail; its first callback
        // starts the same session and its second clears pendingSession.
        if (externalAppLauncher.launchPackage(this, packageName)) {
            downloadEventReporter.reportError(packageName, "newbieTask_retention", "manual")
            externalAppDwellCoordinator.startSession(
                null,
                UsageDurationModule.RETENTION,
                packageName,
                null,
                null,
                DwellCallback.NEWBIE
            )
        } else {
            openStoreSection("recommend")
            window.decorView.post {
                val storeHost = findPrimaryNavigationChild(R.id.store_nav_host)
                if (storeHost is StoreHomeFragment) {
                    storeHost.openTargetAppDetail(
                        packageName,
                        {
                            externalAppDwellCoordinator.startSession(
                                null,
                                UsageDurationModule.RETENTION,
                                packageName,
                                null,
                                null,
                                DwellCallback.NEWBIE
                            )
                        },
                        { externalAppDwellCoordinator.pendingSession = null }
                    )
                }
            }
        }
    }

    private fun openStoreSection(section: String) {
        openStoreSection(section, null)
    }

    /**
     * Resets the store to home, makes store the visible tab, then posts so the tab transaction and
     * pop settle before StoreHomeFragment is asked to anchor a recommend type or open a section.
     */
    private fun openStoreSection(section: String, recommendFragmentType: String?) {
        dismissIxdaTraCategoryPanelIfShown()
        val storeNavController = mStoreNavController!!
        storeNavController.popBackStack(storeNavController.graph.startDestinationId, false)
        // From another tab, check() runs the toggle listener, which calls switchTab; on store
        // itself the listener would not switch, so switchTab is called directly to refresh the
        // bars.
        if (mCurrentTab != TAB_STORE) {
            val bottomTabs = mBottomTabs
            if (bottomTabs != null) {
                bottomTabs.check(TAB_STORE)
            } else {
                switchTab(TAB_STORE)
            }
        } else {
            switchTab(TAB_STORE)
        }
        window.decorView.post {
            val storeHost = findPrimaryNavigationChild(R.id.store_nav_host)
            if (storeHost is StoreHomeFragment) {
                if (recommendFragmentType != null) {
                    storeHost.anchorRecommendSection(recommendFragmentType)
                    return@post
                }
                storeHost.openRecommendType(section)
            }
        }
    }

    /**
     * Returns true only when a visible list fragment actually closed its panel, and the back
     * callback relies on that. When neither panel handled it, the mask is hidden anyway and false
     * is returned.
     */
    private fun dismissIxdaTraCategoryPanelIfShown(): Boolean {
        val handledByIxdaTraList = findVisibleIxdaTraListFragment()?.dismissCategoryPanelFromHost()
            ?: false
        if (handledByIxdaTraList) {
            return true
        }
        val handledByNovelList = findVisibleNovelListFragment()?.dismissCategoryPanelFromHost() ?: false
        if (handledByNovelList) {
            return true
        }
        onIxdaTraCategoryPanelVisibilityChanged(false)
        return false
    }

    private fun findVisibleIxdaTraListFragment(): IxdaTraListFragment? {
        val host = supportFragmentManager.findFragmentById(R.id.store_nav_host)
        return findVisibleIxdaTraListFragment(host)
    }

    private fun findVisibleNovelListFragment(): NovelListFragment? {
        val host = supportFragmentManager.findFragmentById(R.id.store_nav_host)
        return findVisibleNovelListFragment(host)
    }

    /**
     * Depth-first search that prunes fragments not added or not visible, and scans children from
     * last to first so the most recently added visible list wins.
     */
    private fun findVisibleIxdaTraListFragment(fragment: Fragment?): IxdaTraListFragment? {
        if (fragment == null || !fragment.isAdded || !fragment.isVisible) {
            return null
        }
        if (fragment is IxdaTraListFragment) {
            return fragment
        }
        val children = fragment.childFragmentManager.fragments
        for (i in children.size - 1 downTo 0) {
            val result = findVisibleIxdaTraListFragment(children[i])
            if (result != null) return result
        }
        return null
    }

    private fun findVisibleNovelListFragment(fragment: Fragment?): NovelListFragment? {
        if (fragment == null || !fragment.isAdded || !fragment.isVisible) {
            return null
        }
        if (fragment is NovelListFragment) {
            return fragment
        }
        val children = fragment.childFragmentManager.fragments
        for (i in children.size - 1 downTo 0) {
            val result = findVisibleNovelListFragment(children[i])
            if (result != null) return result
        }
        return null
    }

    /**
     * Repeated calls with the same value return early; a real change re-applies the status bar for
     * the current page.
     */
    override fun setStoreSearchGradientActive(active: Boolean) {
        if (mStoreSearchGradientActive == active) {
            return
        }
        mStoreSearchGradientActive = active
        applyStatusBarForCurrentPage(getCurrentController())
    }

    /**
     * Uses the store host's primary navigation fragment, or else its first visible child, and is
     * true only when that fragment is StoreHomeFragment.
     */
    private fun isStoreHomeVisible(): Boolean {
        val storeHost = supportFragmentManager.findFragmentById(R.id.store_nav_host)
            as? NavHostFragment ?: return false
        val childFragmentManager = storeHost.childFragmentManager
        var rootChild = childFragmentManager.primaryNavigationFragment
        if (rootChild == null) {
            rootChild = childFragmentManager.fragments.firstOrNull { it != null && it.isVisible }
        }
        return rootChild is StoreHomeFragment
    }

    /**
     * The overloads resolve the entry from the current destination's page id; focus mode uses the
     * fixed "protected_tab" entry with login-from 0.
     */
    private fun navigateToLogin(loginFrom: Int) {
        navigateToLogin(false, resolvePageId(getCurrentController()!!.currentDestination), loginFrom)
    }

    private fun navigateToLogin(focus: Boolean) {
        navigateToLogin(
            focus,
            if (focus) "protected_tab" else resolvePageId(getCurrentController()!!.currentDestination),
            0
        )
    }

    /**
     * Pops login from the current tab if it is showing, switches to rewards, then pops the rewards
     * graph to its start destination.
     */
    private fun returnToRewardsHome() {
        val controller = getCurrentController()!!
        val currentDestination = controller.currentDestination
        if (currentDestination?.id == R.id.authLoginFragment) {
            controller.popBackStack(R.id.authLoginFragment, true)
        }
        if (mCurrentTab != TAB_REWARDS) {
            mBottomTabs?.check(TAB_REWARDS) ?: switchTab(TAB_REWARDS)
        }
        val rewardsNavController = mRewardsNavController!!
        rewardsNavController.popBackStack(rewardsNavController.graph.startDestinationId, false)
    }

    /**
     * Does nothing when login is already on screen, so repeated requests do not stack login pages.
     * Otherwise it logs the request and navigates with focus, entry and login-from arguments;
     * navigation failures are swallowed.
     */
    private fun navigateToLogin(focus: Boolean, entry: String?, loginFrom: Int) {
        val controller = getCurrentController()!!
        val currentDestination = controller.currentDestination
        if (currentDestination?.id == R.id.authLoginFragment) {
            return
        }
        logAuthRequest()
        try {
            controller.navigate(R.id.authLoginFragment, Bundle().apply {
                putBoolean(EXTRA_FOCUS_LOGIN, focus)
                putString(EXTRA_LOGIN_ENTRY, entry)
                putInt("arg_from", loginFrom)
            })
        } catch (e: Exception) {
        }
    }

    private fun handleAuthEvent(event: AuthEventHolder<AuthEvent>?) {
        val fullEvent = event ?: return
        val authEvent = fullEvent.getContentIfNotHandled() ?: return
        // kind 序号：0 请求登录，1 登录成功，2 登录中止，3 退出登录
        when (authEvent.type.ordinal) {
            0 ->
                navigateToLogin(authEvent.loginFrom)

            1 -> {
                // Login success clears any pending protected-tab return and pops login from the
                // current tab before the invite state is settled.
                mProtectedTabReturnTab = INVALID_TAB
                popLoginIfNeeded()
                val config = authEvent.config
                // An enabled invite config marks the invite bound, drops the cached code and shows
                // the success toast; otherwise a cached code is dropped unless the invite is
                // already bound.
                if (config != null && config.enabled) {
                    inviteCodeStore.store.put("invite_prefs", "bound", "true")
                    inviteCodeStore.cachedToken = ""
                    showInviteBindingSuccessToast()
                } else {
                    // 未绑定成功：清掉缓存码
                    if (inviteCodeStore.cachedToken.isNotEmpty() &&
                        "true" != inviteCodeStore.store.get(
                            "invite_prefs", "bound"
                        )
                    ) {
                        inviteCodeStore.cachedToken = ""
                    }
                }
            }

            2 ->
                if (authEvent.flag) {
                    returnToPreviousTabAfterProtectedLoginAbort()
                }

            3 -> {
                mProtectedTabReturnTab = INVALID_TAB
                logAuthLogout()
                // Logout is logged while the current page is still known, then the user lands on
                // rewards home.
                returnToRewardsHome()
            }
        }
    }

    private fun handleLoginRedPacketCashout(event: AuthEventHolder<AuthResponse.LoginRedPacketCashout>?) {
        val fullEvent = event ?: return
        val cashout = fullEvent.getContentIfNotHandled() ?: return
        // The request's bill number is the fallback order id. Example: request "A" with an empty
        // result bill number updates order "A"; when both are empty, the wallet is not updated.
        val businessId = cashout.outBillNo
        weChatBusinessViewClient.requestPayment(
            cashout.appId,
            cashout.mchId,
            cashout.packageInfo,
            businessId
        ) { result ->
            var orderId = businessId
            val resultId = result.outBillNo
            if (!resultId.isNullOrEmpty()) {
                orderId = resultId
            }
            if (!orderId.isNullOrEmpty()) {
                rewardsRepository.updateWalletStatus(orderId, walletStatusOf(result))
            }
        }
    }

    /**
     * Wallet status reported for a transfer result: 0 success, 1 cancel, 2 to 5 ended before
     * WeChat was called ("uninvoked"), anything else fail.
     */
    private fun walletStatusOf(result: PayResult): String =
        when (result.status) {
            0 -> "success"
            1 -> "cancel"
            in 2..5 -> "uninvoked"
            else -> "fail"
        }

    private fun logAuthLogout() {
        try {
            val reporter = AnalyticsTracker.get(this)
            val pageId = resolvePageId(getCurrentController()!!.currentDestination)
            // The page parameter is left out when the page id is empty; any failure, including a
            // missing controller, is swallowed so analytics cannot break auth flows.
            val params = HashMap<String, Any>()
            if (pageId.isNotEmpty()) {
                params["page"] = pageId
            }
            reporter.logEvent("auth_logout", HashMap(params), EventChannel.USER_EVENT_AND_THIRD_PARTY)
        } catch (e: Exception) {
        }
    }

    private fun logAuthRequest() {
        try {
            val reporter = AnalyticsTracker.get(this)
            val pageId = resolvePageId(getCurrentController()!!.currentDestination)
            val params = HashMap<String, Any>()
            if (pageId.isNotEmpty()) {
                params["page"] = pageId
            }
            reporter.logEvent("auth_request_login", HashMap(params), EventChannel.USER_EVENT_AND_THIRD_PARTY)
        } catch (e: Exception) {
        }
    }

    /**
     * The caller passes isStore, and mine is detected by controller identity; anything else is
     * counted as rewards. Each tab keeps its own previous page. Example: store moving from
     * homeFragment to searchFragment logs current searchFragment with previous homeFragment.
     */
    private fun logPageView(controller: NavController?, destination: NavDestination?, isStore: Boolean) {
        if (destination == null) {
            return
        }
        val pageId = resolvePageId(destination)
        val isMine = controller === mMineNavController
        val previousPageId: String?
        if (isStore) {
            previousPageId = mLastStorePageId
            mLastStorePageId = pageId
        } else if (isMine) {
            previousPageId = mLastMinePageId
            mLastMinePageId = pageId
        } else {
            previousPageId = mLastRewardsPageId
            mLastRewardsPageId = pageId
        }
        try {
            AnalyticsTracker.get(this).logPageView(
                pageId,
                previousPageId,
                tabName(if (isStore) TAB_STORE else if (isMine) TAB_MINE else TAB_REWARDS)
            )
        } catch (e: Exception) {
        }
    }

    private fun logTabSwitch(fromTab: Int, toTab: Int, reselected: Boolean) {
        try {
            AnalyticsTracker.get(this).logTabSwitch(tabName(fromTab), tabName(toTab), reselected)
        } catch (e: Exception) {
        }
    }

    /**
     * Any unknown id, including INVALID_TAB, maps to "store".
     */
    private fun tabName(tabId: Int): String {
        return when (tabId) {
            TAB_MINE -> "mine"
            TAB_REWARDS -> "rewards"
            else -> "store"
        }
    }

    /**
     * The login-from code is 1 for the mine tab and 0 for any other tab.
     */
    private fun loginFromForProtectedTab(tabId: Int): Int =
        if (tabId == TAB_MINE) 1 else 0

    /**
     * Only the mine tab requires login.
     */
    private fun isProtectedTab(tabId: Int): Boolean =
        tabId == TAB_MINE

    private fun isLoginDestinationVisible(controller: NavController?): Boolean =
        controller?.currentDestination?.id == R.id.authLoginFragment

    /**
     * Only store or rewards are valid return targets; INVALID_TAB or mine fall back to store.
     */
    private fun resolveProtectedTabReturnTarget(): Int =
        when (mProtectedTabReturnTab) {
            TAB_STORE,
            TAB_REWARDS -> mProtectedTabReturnTab
            else -> TAB_STORE
        }

    private fun returnToPreviousTabAfterProtectedLoginAbort() {
        // The login page may have been pushed on any of the three graphs, so each is checked; a
        // null controller throws at the !! inside.
        popLoginIfNeeded(mStoreNavController)
        popLoginIfNeeded(mRewardsNavController)
        popLoginIfNeeded(mMineNavController)
        val returnTab = resolveProtectedTabReturnTarget()
        mProtectedTabReturnTab = INVALID_TAB
        // Staying on the return tab skips the check, which would otherwise run the reselect path
        // and pop to root.
        if (mCurrentTab == returnTab) return
        mBottomTabs?.check(returnTab) ?: switchTab(returnTab)
    }

    private fun popLoginIfNeeded() {
        // Inclusive pop of login on the current tab; when login is not on the stack, the pop
        // returns false and nothing changes.
        getCurrentController()!!.popBackStack(R.id.authLoginFragment, true)
    }

    private fun popLoginIfNeeded(controller: NavController?) {
        if (controller!!.currentDestination?.id == R.id.authLoginFragment) {
            controller.popBackStack(R.id.authLoginFragment, true)
        }
    }

    private fun showInviteBindingSuccessToast() {
        ToastHelper.showText(
            this,
            getString(R.string.invite_binding_success),
            Toast.LENGTH_SHORT
        )
    }

    private fun consumeInviteCodeFromClipboardIfNeeded() {
        val clipboardText = readClipboardText()
        if (clipboardText.isNullOrEmpty()) {
            return
        }
        val inviteCode = parseInviteCodeFromClipboard(clipboardText)
        // The clipboard is cleared only when an invite code was found, so unrelated clipboard text
        // is left alone.
        if (!inviteCode.isNullOrEmpty()) {
            updateInviteCode(inviteCode, "clipboard")
            clearClipboard()
        }
    }

    private fun updateInviteCode(inviteCode: String, source: String) {
        // An already bound invite is never rebound. The code is cached before the login check, so
        // a logged-out user keeps it in cachedToken and no request is sent.
        if ("true" == inviteCodeStore.store.get("invite_prefs", "bound")) {
            return
        }
        inviteCodeStore.cachedToken = inviteCode
        if (!AuthSessionChecker.isUserLoggedIn(this)) {
            return
        }
        val resultCallback = object : ResultCallback<RelateInvitationResponse> {
            // The cached code is cleared on every outcome; only a relateResult of true also marks
            // the invite bound and shows the toast.
            override fun onSuccess(data: RelateInvitationResponse) {
                if (data.relateResult) {
                    inviteCodeStore.store.put(
                        "invite_prefs", "bound", "true"
                    )
                    inviteCodeStore.cachedToken = ""
                    showInviteBindingSuccessToast()
                } else {
                    inviteCodeStore.cachedToken = ""
                }
            }

            override fun onError(throwable: Throwable) {
                inviteCodeStore.cachedToken = ""
            }
        }
        val call = inviteRepository.api.relateInvitation(RelateInvitationRequest(inviteCode))
        // Body to onSuccess; HTTP error, empty body or failure to onError (same Retrofit client).
        call.enqueue(RepositoryCallback(rewardsRepository, resultCallback))
    }

    private fun consumeInviteCodeDeepLink(intent: Intent?): Boolean {
        if (intent == null) return false
        val data = intent.data ?: return false
        // Parsed against a fixed scheme string rather than DeepLinkConfig. An INVITE link is
        // consumed even with an empty code, and its data is cleared so later deep link handling
        // does not see it.
        val result = DeepLinkParser.parse("com.example.rewardstore", data.scheme, data.host, data.pathSegments)
        val inviteCode = result.value
        if (result.type == DeepLinkResult.DeepLinkType.INVITE) {
            if (!inviteCode.isNullOrEmpty()) {
                updateInviteCode(inviteCode, "deeplink")
            }
            intent.data = null
            return true
        }
        return false
    }

    /**
     * Reads only the first clip item, coerced to text; a missing service, no clip or zero items
     * return null.
     */
    private fun readClipboardText(): String? {
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE)
        if (clipboardManager !is ClipboardManager) {
            return null
        }
        if (!clipboardManager.hasPrimaryClip()) {
            return null
        }
        val clipData = clipboardManager.primaryClip ?: return null
        if (clipData.itemCount <= 0) {
            return null
        }
        val text = clipData.getItemAt(0).coerceToText(this) ?: return null
        return text.toString()
    }

    /**
     * The H5 URL form is tried first, then a label match: the invite-code label with either colon,
     * optional spaces, then a run of non-space characters. Example: "邀请码：AB12 下载" yields "AB12".
     */
    private fun parseInviteCodeFromClipboard(text: String): String? {
        val fromUrl = parseInviteCodeFromH5Url(text)
        if (!fromUrl.isNullOrEmpty()) {
            return fromUrl
        }
        val matcher = INVITE_CODE_LABEL_PATTERN.matcher(text)
        if (matcher.find()) {
            val group = matcher.group(1)
            if (!group.isNullOrEmpty()) {
                val trimmed = group.trim()
                if (trimmed.isNotEmpty()) {
                    return trimmed
                }
            }
        }
        return null
    }

    /**
     * Walks every URL matching the invite page pattern and returns the first non-blank "code"
     * query value. A URL that fails to parse is skipped and the next match is tried. Example: a
     * match with query code=X1 yields "X1".
     */
    private fun parseInviteCodeFromH5Url(text: String): String? {
        val matcher = INVITE_H5_URL_PATTERN.matcher(text)
        while (matcher.find()) {
            val url = matcher.group()
            if (url.isNullOrEmpty()) {
                continue
            }
            try {
                val uri = url.toUri()
                val code = uri.getQueryParameter("code")
                if (!code.isNullOrEmpty()) {
                    val trimmed = code.trim()
                    if (trimmed.isNotEmpty()) {
                        return trimmed
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        }
        return null
    }

    private fun clearClipboard() {
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE)
        if (clipboardManager !is ClipboardManager) {
            return
        }
        // clearPrimaryClip exists from API 28 (P); older versions overwrite the clip with an empty
        // plain-text clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboardManager.clearPrimaryClip()
        } else {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }

    private fun routePushTypeIfPresent(intent: Intent?): Boolean {
        intent ?: return false
        val pushType = intent.getStringExtra("extra_push_type") ?: return false
        // The extra is removed before routing so a redelivered or reused intent is not routed
        // twice, and unknown types still lose the extra.
        intent.removeExtra("extra_push_type")

        when (pushType) {
            "points_withdraw" -> {
                openNewbieTaskWithdraw()
                return true
            }

            "newbie_redpack",
            "newbie_task",
            "daily_task" -> {
                // The three task push types only land on the rewards tab, via the toggle listener
                // when the tabs exist.
                val bottomTabs = mBottomTabs
                if (bottomTabs != null) {
                    bottomTabs.check(TAB_REWARDS)
                } else {
                    switchTab(TAB_REWARDS)
                }
                return true
            }

            else -> return false
        }
    }

    private fun setupGlobalDownloadBanner() {
        val banner = findViewById<StoreBannerView?>(R.id.globalDownloadBanner) ?: return
        mGlobalDownloadBanner = banner

        val vm = ViewModelProvider(this)
            .get(StoreBannerSharedViewModel::class.java)
        mBannerViewModel = vm

        banner.setOnOpenClickListener {
            // In NO_REWARD mode the open click is ignored; otherwise the view model handles it.
            val current = vm.state.value
            if (current != null && current.mode == StoreBannerSharedViewModel.BannerMode.NO_REWARD) {
                return@setOnOpenClickListener
            }
            vm.onOpened()
        }
        banner.setOnCancelClickListener { vm.onCancelled() }
        banner.setOnToggleClickListener { vm.toggleExpanded() }

        // bind releases the previous app's download binding and install listeners, hides the
        // banner for a state without an app and reports the exposure of each newly shown app.
        vm.state.observe(this) { state ->
            banner.bind(state.info, state.mode, state.expanded, state.banners, state.points)
            applyGlobalBannerVisibility()
        }
    }

    private fun applyGlobalBannerVisibility() {
        val banner = mGlobalDownloadBanner ?: return
        // Shown only when the banner state has app info and the bottom tabs container is visible;
        // a missing container counts as visible.
        val hasContent = mBannerViewModel?.state?.value?.info != null
        val tabsVisible = mBottomTabsContainer?.isVisible != false
        banner.setVisibility(if (hasContent && tabsVisible) View.VISIBLE else View.GONE)
    }

    /**
     * Maps a controller back to its host id by identity; anything unknown, including null,
     * resolves to the store host.
     */
    private fun resolveHostId(controller: NavController?): Int {
        return when {
            controller === mRewardsNavController -> R.id.rewards_nav_host
            controller === mMineNavController -> R.id.mine_nav_host
            else -> R.id.store_nav_host
        }
    }

    private fun registerStatusBarCallbacks(controller: NavController?) {
        if (controller == null) {
            return
        }
        val hostId = resolveHostId(controller)
        val navHost = supportFragmentManager.findFragmentById(hostId) as? NavHostFragment
        // Registered recursively, so fragments nested inside the destinations also schedule a sync
        // on view creation and resume, which covers changes that fire no destination event.
        navHost?.childFragmentManager?.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                scheduleStatusBarSync()
            }

            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                scheduleStatusBarSync()
            }
        }, true)
    }

    private fun registerStatusBarCallbacks() {
        registerStatusBarCallbacks(mStoreNavController)
        registerStatusBarCallbacks(mRewardsNavController)
        registerStatusBarCallbacks(mMineNavController)
    }

    private fun scheduleStatusBarSync() {
        val decor = window.decorView
        // Removing before posting coalesces bursts of triggers into one sync on the next loop
        // pass.
        decor.removeCallbacks(mStatusBarSyncRunnable)
        decor.post(mStatusBarSyncRunnable)
    }

    private fun syncStatusBarForCurrentTab() {
        applyStatusBarForCurrentPage(getCurrentController())
    }

    private fun popToRoot(tabId: Int) {
        // Every tab id maps to a controller, so the !! only throws before the layout is built.
        val controller = getControllerForTab(tabId)!!
        controller.popBackStack(controller.graph.startDestinationId, false)
    }

    private fun getNavController(hostId: Int): NavController {
        val navHost = supportFragmentManager.findFragmentById(hostId) as? NavHostFragment
            ?: throw IllegalStateException("NavHostFragment not found for id: $hostId")
        return navHost.navController
    }

    private fun getControllerForTab(tabId: Int): NavController? {
        return when (tabId) {
            TAB_REWARDS -> mRewardsNavController
            TAB_MINE -> mMineNavController
            else -> mStoreNavController
        }
    }

    private fun getCurrentController(): NavController? {
        return getControllerForTab(mCurrentTab)
    }

    private fun getRootDestinationId(tabId: Int): Int {
        return when (tabId) {
            TAB_REWARDS -> R.id.rewardsHomeFragment
            TAB_MINE -> R.id.mineHomeFragment
            else -> R.id.homeFragment
        }
    }

    /**
     * Used only while restoring: it commits synchronously and allows state loss, and quietly
     * returns if a host is missing, whereas switchTab throws in that case.
     */
    private fun applyTabVisibility(tabId: Int) {
        val fm = supportFragmentManager
        val storeNavHost = fm.findFragmentById(R.id.store_nav_host)
        val rewardsNavHost = fm.findFragmentById(R.id.rewards_nav_host)
        val mineNavHost = fm.findFragmentById(R.id.mine_nav_host)
        if (storeNavHost == null || rewardsNavHost == null || mineNavHost == null) {
            return
        }
        fm.beginTransaction().apply {
            setReorderingAllowed(true)
            hide(storeNavHost)
            hide(rewardsNavHost)
            hide(mineNavHost)
            show(getHostFragment(tabId, storeNavHost, rewardsNavHost, mineNavHost))
            // The primary navigation fragment is the shown host, so system back and nested
            // navigation go to that tab's NavController.
            setPrimaryNavigationFragment(getHostFragment(tabId, storeNavHost, rewardsNavHost, mineNavHost))
            commitNowAllowingStateLoss()
        }
    }

    private fun switchTab(tabId: Int) {
        // Switching tabs must behave like leaving the short-play list:
        // otherwise categoryPanel state survives across Rewards/Mine tabs.
        dismissIxdaTraCategoryPanelIfShown()
        val fm = supportFragmentManager
        val storeNavHost = fm.findFragmentById(R.id.store_nav_host)
        val rewardsNavHost = fm.findFragmentById(R.id.rewards_nav_host)
        val mineNavHost = fm.findFragmentById(R.id.mine_nav_host)
        if (storeNavHost == null || rewardsNavHost == null || mineNavHost == null) {
            throw IllegalStateException("NavHost fragments not found")
        }
        fm.beginTransaction().apply {
            setReorderingAllowed(true)
            hide(storeNavHost)
            hide(rewardsNavHost)
            hide(mineNavHost)
            show(getHostFragment(tabId, storeNavHost, rewardsNavHost, mineNavHost))
            setPrimaryNavigationFragment(getHostFragment(tabId, storeNavHost, rewardsNavHost, mineNavHost))
            // commit() is asynchronous, but mCurrentTab is updated right away, so
            // getCurrentController already returns the new tab's controller while the transaction
            // is pending.
            commit()
        }
        mCurrentTab = tabId
        val controller = getCurrentController()
        updateBottomTabsVisibility(controller, controller?.currentDestination)
        applyStatusBarForCurrentPage(controller)
        scheduleStatusBarSync()
        notifyVisibleTabFragment(tabId)
    }

    private fun getHostFragment(
        tabId: Int,
        storeHost: Fragment,
        rewardsHost: Fragment,
        mineHost: Fragment
    ): Fragment {
        return when (tabId) {
            TAB_REWARDS -> rewardsHost
            TAB_MINE -> mineHost
            else -> storeHost
        }
    }

    private fun notifyVisibleTabFragment(tabId: Int) {
        val decorView = window.decorView
        if (tabId == TAB_MINE) {
            // Posted so the hide/show commit has been applied before the mine fragment is told it
            // is visible; other tabs get no callback.
            decorView.post {
                val child = findPrimaryNavigationChild(R.id.mine_nav_host)
                if (child is MineHomeFragment) {
                    child.onHostTabVisible()
                }
            }
        }
    }

    private fun findPrimaryNavigationChild(navHostId: Int): Fragment? {
        val navHost = supportFragmentManager.findFragmentById(navHostId) as? NavHostFragment ?: return null
        val childFragmentManager = navHost.childFragmentManager
        // Prefers the host's primary navigation fragment and falls back to the first visible
        // child, or null when the host is missing.
        childFragmentManager.primaryNavigationFragment?.let { return it }
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment?.isVisible == true) {
                return fragment
            }
        }
        return null
    }

    private fun updateBottomTabsVisibility(controller: NavController?, destination: NavDestination?) {
        val target = destination ?: return
        // Acts only for the controller of the current tab; events from hidden tabs return without
        // touching the bar. Store hides the bar on search, login, detail and fullscreen preview,
        // while rewards and mine hide it on any page but their root.
        val hide = when {
            controller === mStoreNavController && mCurrentTab == TAB_STORE -> {
                // search / 登录 / 详情 / 预览全屏 时隐藏
                when (target.id) {
                    R.id.searchFragment,
                    R.id.authLoginFragment,
                    R.id.appDetailFragment,
                    R.id.appPreviewFullscreenFragment -> true
                    else -> false
                }
            }

            controller === mRewardsNavController && mCurrentTab == TAB_REWARDS ->
                target.id != R.id.rewardsHomeFragment

            controller === mMineNavController && mCurrentTab == TAB_MINE ->
                target.id != R.id.mineHomeFragment

            else -> return
        }
        mBottomTabsContainer?.visibility = if (hide) View.GONE else View.VISIBLE
        applyGlobalBannerVisibility()
        if (hide) {
            // The mask is hidden together with the bottom bar so it cannot remain over hidden
            // tabs.
            onIxdaTraCategoryPanelVisibilityChanged(false)
        }
    }

    private fun resolvePageId(destination: NavDestination?): String {
        return try {
            // Uses the destination id's resource entry name; if that lookup fails it uses the
            // label, and then the numeric id as text.
            resources.getResourceEntryName(destination!!.id)
        } catch (e: Exception) {
            destination!!.label?.toString() ?: destination.id.toString()
        }
    }

    companion object {
        /**
         * The only public constant, read from and removed from launch intents to mark a launch
         * from splash.
         */
        const val EXTRA_FROM_SPLASH = "extra_from_splash"
        private const val STATE_CURRENT_TAB = "state_current_tab"
        private const val EXTRA_LOGIN_ENTRY = "arg_entry"
        private const val EXTRA_FOCUS_LOGIN = "arg_focus"
        /**
         * -1 is not a valid resource id, so it cannot collide with any tab button id.
         */
        private const val INVALID_TAB = -1
        private val TAB_STORE = R.id.tab_store
        private val TAB_REWARDS = R.id.tab_rewards
        private val TAB_MINE = R.id.tab_mine
        /**
         * Fresh launches with no saved tab open on rewards.
         */
        private val DEFAULT_TAB = R.id.tab_rewards
        private const val EXIT_CONFIRM_WINDOW_MS = 2000L
        /**
         * Shared by every instance in the process and survives activity recreation; onCreate reads
         * it to tell a first creation from a later one.
         */
        @Volatile
        private var sMainActivityCreatedInProcess = false

        /**
         * Passed to AppStartupCheckViewModel.startOnce when the startup check chain begins.
         */
        private const val STORE_IS_LANDING = false

        /**
         * Case-insensitive; a match runs to the next whitespace, so the whole query string is
         * captured for parsing.
         */
        private val INVITE_H5_URL_PATTERN = Pattern.compile(
            "https://oss\\.invite-share\\.example/invite/invite\\.html\\?[^\\s]+",
            Pattern.CASE_INSENSITIVE
        )
        /**
         * Group 1 is the code captured after the label and colon.
         */
        private val INVITE_CODE_LABEL_PATTERN = Pattern.compile(
            "邀请码[：:]\\s*([^\\s]+)"
        )
    }
}

/** What initializeMainContent does on a call: build now, wait for onStart, or nothing. */
private enum class MainContentInitAction { BUILD, DEFER, SKIP }
