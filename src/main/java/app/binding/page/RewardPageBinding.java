/*
 * Collects the views of a scrolling reward page: text views, four step reward strips, layouts, two
 * title bars and nested objects for the header, info, progress, reward and footer panels. getRoot
 * returns the scroll view, so the whole page scrolls as one, and each nested panel keeps its own
 * views, reached through its field.
 */
package app.binding.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.binding.common.TitleBarBinding;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;

import androidx.viewbinding.ViewBinding;

public final class RewardPageBinding implements ViewBinding {
    public final ScrollView rootScroll;
    public final AppCompatTextView descriptionText;
    public final StepRewardStripView stepStripTop;
    public final LinearLayout contentLayout;
    public final RewardsHomeBinding headerView;
    public final TextView statusText;
    public final InfoPanelBinding infoPanel;
    public final ProgressPanelBinding progressPanel;
    public final DownloadState rewardPanel;
    public final StepRewardStripView stepStripMiddle;
    public final AppCompatTextView subtitleText;
    public final TitleBarBinding titleBar;
    public final StepRewardStripView stepStripBottom;
    public final LinearLayout buttonLayout;
    /**
     * AdInfoHolder's getRoot casts its first value to LinearLayout, so this panel must be built
     * with the view constructor, not fromBundle, whose first value is a string.
     */
    public final AdInfoHolder footerPanel;
    public final TitleBarBinding secondaryTitleBar;
    public final StepRewardStripView stepStripEnd;

    /**
     * Arguments follow the field declaration order exactly, from rootScroll down to stepStripEnd.
     */
    public RewardPageBinding(ScrollView rootScroll, AppCompatTextView descriptionText, StepRewardStripView stepStripTop, LinearLayout contentLayout, RewardsHomeBinding headerView, TextView statusText, InfoPanelBinding infoPanel, ProgressPanelBinding progressPanel, DownloadState rewardPanel, StepRewardStripView stepStripMiddle, AppCompatTextView subtitleText, TitleBarBinding titleBar, StepRewardStripView stepStripBottom, LinearLayout buttonLayout, AdInfoHolder footerPanel, TitleBarBinding secondaryTitleBar, StepRewardStripView stepStripEnd) {
        this.rootScroll = rootScroll;
        this.descriptionText = descriptionText;
        this.stepStripTop = stepStripTop;
        this.contentLayout = contentLayout;
        this.headerView = headerView;
        this.statusText = statusText;
        this.infoPanel = infoPanel;
        this.progressPanel = progressPanel;
        this.rewardPanel = rewardPanel;
        this.stepStripMiddle = stepStripMiddle;
        this.subtitleText = subtitleText;
        this.titleBar = titleBar;
        this.stepStripBottom = stepStripBottom;
        this.buttonLayout = buttonLayout;
        this.footerPanel = footerPanel;
        this.secondaryTitleBar = secondaryTitleBar;
        this.stepStripEnd = stepStripEnd;
    }

    @Override
    public View getRoot() {
        return rootScroll;
    }
}
