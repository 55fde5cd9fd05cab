package com.beldetix.zhuanqubao.feature.store.widget.banner;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner;

import java.util.Collections;
import java.util.List;

import event.AuthEventHolder;

/**
 * Activity-scoped state of the store banner (the outcall sheet and the global download banner
 * above the tabs): which app it shows, in which mode, with which callout banners and points.
 * The store home shows it; the banner's open and cancel actions hide it and leave a one-shot
 * event for the home screen.
 */
public final class StoreBannerSharedViewModel extends ViewModel {

    public enum BannerMode {
        /** Reward sheet: callout banners, watch timer and the download, install, open steps. */
        NORMAL,
        /** Plain download sheet for an app that pays no points. */
        NO_REWARD
    }

    public static final class BannerState {
        public final AppInfo info;
        public final BannerMode mode;
        public final List<CalloutBanner> banners;
        public final int points;
        public final boolean expanded;

        public BannerState(AppInfo info, BannerMode mode, List<CalloutBanner> banners, int points, boolean expanded) {
            this.info = info;
            this.mode = mode;
            this.banners = banners;
            this.points = points;
            this.expanded = expanded;
        }
    }

    private static final BannerState HIDDEN =
            new BannerState(null, BannerMode.NORMAL, Collections.<CalloutBanner>emptyList(), 0, false);

    private final MutableLiveData<BannerState> state = new MutableLiveData<>(HIDDEN);
    private final MutableLiveData<AuthEventHolder<AppInfo>> openedEvent = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<AppInfo>> cancelledEvent = new MutableLiveData<>();

    public LiveData<BannerState> getState() {
        return state;
    }

    public LiveData<AuthEventHolder<AppInfo>> getOpenedEvent() {
        return openedEvent;
    }

    public LiveData<AuthEventHolder<AppInfo>> getCancelledEvent() {
        return cancelledEvent;
    }

    /** Shows the sheet expanded when it has callout banners to watch (NORMAL mode only). */
    public void showBanner(AppInfo info, BannerMode mode, List<CalloutBanner> banners, int points) {
        List<CalloutBanner> list = banners == null || mode != BannerMode.NORMAL
                ? Collections.<CalloutBanner>emptyList() : banners;
        state.setValue(new BannerState(info, mode, list, points, !list.isEmpty()));
    }

    public void toggleExpanded() {
        BannerState current = state.getValue();
        if (current == null || current.info == null) {
            return;
        }
        state.setValue(new BannerState(current.info, current.mode, current.banners, current.points, !current.expanded));
    }

    /** The target app was opened from the banner. */
    public void onOpened() {
        BannerState current = state.getValue();
        if (current != null && current.info != null) {
            openedEvent.setValue(new AuthEventHolder<>(current.info));
        }
        hideBanner();
    }

    /** The user closed the banner. */
    public void onCancelled() {
        BannerState current = state.getValue();
        if (current != null && current.info != null) {
            cancelledEvent.setValue(new AuthEventHolder<>(current.info));
        }
        hideBanner();
    }

    public void hideBanner() {
        state.setValue(HIDDEN);
    }

    /** Sheet type for the analytics events: no_reward, normal (no banners) or banner. */
    public static String sheetTypeOf(BannerMode mode, List banners) {
        if (mode == BannerMode.NO_REWARD) {
            return "no_reward";
        }
        return banners == null || banners.isEmpty() ? "normal" : "banner";
    }
}
