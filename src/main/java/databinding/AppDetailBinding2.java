/*
 * Carries every view of one inflated app detail page as a public final field, assigned once by the
 * constructor and never replaced. Plain views appear as their widget types. The five info rows are
 * nested InfoRowBinding objects, so a caller reaches a row's own views through that row's binding.
 * getRoot exposes the LinearLayout at the top of the page.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.widget.AppIconImageView;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.google.android.material.tabs.TabLayout;

import itembinding.InfoRowBinding;

/**
 * Binding for fragment_app_detail_content (the app detail page: header, stats, previews, detail /
 * comment tabs, info rows and the comment block).
 */
public final class AppDetailBinding2 implements ViewBinding {
    /**
     * The top LinearLayout of the page; getRoot hands it out typed as View.
     */
    public final LinearLayout root;
    public final TextView appDetailCategory;
    /**
     * The same AppCommentListView type that AppCommentListBinding holds for the full comment page,
     * here embedded inside the detail page.
     */
    public final AppCommentListView appDetailCommentsView;
    /**
     * Each InfoRowBinding field is a whole row with its own views, not a single view.
     */
    public final InfoRowBinding appDetailCompatRow;
    public final TextView appDetailDescription;
    public final InfoRowBinding appDetailDevRow;
    public final TextView appDetailDeveloper;
    public final StoreDownloadButton appDetailDownload;
    public final TextView appDetailDownloadValue;
    public final AppIconImageView appDetailIcon;
    public final LinearLayout appDetailInfoContainer;
    public final LinearLayout appDetailInfoList;
    public final TextView appDetailInfoTitle;
    public final TextView appDetailName;
    /**
     * The preview list is a RecyclerView, so its items come from whatever adapter a caller sets;
     * the binding holds only the list view itself.
     */
    public final RecyclerView appDetailPreviewList;
    public final LinearLayout appDetailRatingCol;
    /**
     * The two dividers are typed as plain View, so only View methods such as visibility apply to
     * them without a cast.
     */
    public final View appDetailRatingDivider;
    public final TextView appDetailRatingLabel;
    public final TextView appDetailRatingValue;
    public final TextView appDetailSizeValue;
    public final View appDetailStatsDivider;
    /**
     * The tabs are held but not wired here; any tab listener belongs to the code that receives
     * this binding.
     */
    public final TabLayout appDetailTabs;
    public final InfoRowBinding appDetailUpdateLogRow;
    public final InfoRowBinding appDetailUpdateRow;
    public final InfoRowBinding appDetailVersionRow;
    public final TextView appDetailVersionValue;

    /**
     * Takes twenty-six arguments in the same order as the field declarations, root first. Many
     * share the type TextView or InfoRowBinding, so swapping two of them at a call site still
     * compiles and silently binds the wrong view.
     */
    public AppDetailBinding2(LinearLayout root,
                              TextView appDetailCategory,
                              AppCommentListView appDetailCommentsView,
                              InfoRowBinding appDetailCompatRow,
                              TextView appDetailDescription,
                              InfoRowBinding appDetailDevRow,
                              TextView appDetailDeveloper,
                              StoreDownloadButton appDetailDownload,
                              TextView appDetailDownloadValue,
                              AppIconImageView appDetailIcon,
                              LinearLayout appDetailInfoContainer,
                              LinearLayout appDetailInfoList,
                              TextView appDetailInfoTitle,
                              TextView appDetailName,
                              RecyclerView appDetailPreviewList,
                              LinearLayout appDetailRatingCol,
                              View appDetailRatingDivider,
                              TextView appDetailRatingLabel,
                              TextView appDetailRatingValue,
                              TextView appDetailSizeValue,
                              View appDetailStatsDivider,
                              TabLayout appDetailTabs,
                              InfoRowBinding appDetailUpdateLogRow,
                              InfoRowBinding appDetailUpdateRow,
                              InfoRowBinding appDetailVersionRow,
                              TextView appDetailVersionValue) {
        // Plain assignments with no checks or copies: a null argument leaves that field null for
        // the life of the binding.
        this.root = root;
        this.appDetailCategory = appDetailCategory;
        this.appDetailCommentsView = appDetailCommentsView;
        this.appDetailCompatRow = appDetailCompatRow;
        this.appDetailDescription = appDetailDescription;
        this.appDetailDevRow = appDetailDevRow;
        this.appDetailDeveloper = appDetailDeveloper;
        this.appDetailDownload = appDetailDownload;
        this.appDetailDownloadValue = appDetailDownloadValue;
        this.appDetailIcon = appDetailIcon;
        this.appDetailInfoContainer = appDetailInfoContainer;
        this.appDetailInfoList = appDetailInfoList;
        this.appDetailInfoTitle = appDetailInfoTitle;
        this.appDetailName = appDetailName;
        this.appDetailPreviewList = appDetailPreviewList;
        this.appDetailRatingCol = appDetailRatingCol;
        this.appDetailRatingDivider = appDetailRatingDivider;
        this.appDetailRatingLabel = appDetailRatingLabel;
        this.appDetailRatingValue = appDetailRatingValue;
        this.appDetailSizeValue = appDetailSizeValue;
        this.appDetailStatsDivider = appDetailStatsDivider;
        this.appDetailTabs = appDetailTabs;
        this.appDetailUpdateLogRow = appDetailUpdateLogRow;
        this.appDetailUpdateRow = appDetailUpdateRow;
        this.appDetailVersionRow = appDetailVersionRow;
        this.appDetailVersionValue = appDetailVersionValue;
    }

    /**
     * Returns the stored root, so repeated calls give the same instance.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
