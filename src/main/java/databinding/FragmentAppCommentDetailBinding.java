/*
 * Gathers the fourteen views of the comment detail screen into final fields. A fragment can then
 * fill the header (avatar, name, star bar, version, date, content), drive the action row and
 * manage the reply section without repeated lookups. The constructor assigns each field in
 * parameter order, and getRoot exposes the LinearLayout root. Nothing here inflates or validates
 * views, so whoever calls the constructor must pass views already found, in the declared order.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentActionView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.RatingStarBar;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binding for fragment_app_comment_detail: the comment with its like / reply / unlike actions, the reply list and the reply bar.
 */
public final class FragmentAppCommentDetailBinding implements ViewBinding {
    public final LinearLayout root;
    public final AppCommentActionView appCommentDetailActions;
    public final ShapeableImageView appCommentDetailAvatar;
    public final TextView appCommentDetailContent;
    public final TextView appCommentDetailDate;
    public final TextView appCommentDetailName;
    public final TextView appCommentDetailReplyEmpty;
    /**
     * Despite the Hint in its name, this is an EditText, so it takes input rather than only
     * showing a hint.
     */
    public final EditText appCommentDetailReplyHint;
    public final RecyclerView appCommentDetailReplyList;
    /**
     * The loading bar, the reply list and the empty text are separate views, so the code using
     * this binding decides which of them is visible.
     */
    public final ProgressBar appCommentDetailReplyLoading;
    public final TextView appCommentDetailReplySend;
    public final TextView appCommentDetailReplyTitle;
    public final RatingStarBar appCommentDetailStar;
    public final TextView appCommentDetailVersion;

    /**
     * Parameters follow the alphabetical order of the fields after root. Several of them share the
     * TextView type, so swapping two arguments still compiles but binds the wrong view.
     */
    public FragmentAppCommentDetailBinding(
            LinearLayout root,
            AppCommentActionView appCommentDetailActions,
            ShapeableImageView appCommentDetailAvatar,
            TextView appCommentDetailContent,
            TextView appCommentDetailDate,
            TextView appCommentDetailName,
            TextView appCommentDetailReplyEmpty,
            EditText appCommentDetailReplyHint,
            RecyclerView appCommentDetailReplyList,
            ProgressBar appCommentDetailReplyLoading,
            TextView appCommentDetailReplySend,
            TextView appCommentDetailReplyTitle,
            RatingStarBar appCommentDetailStar,
            TextView appCommentDetailVersion) {
        this.root = root;
        this.appCommentDetailActions = appCommentDetailActions;
        this.appCommentDetailAvatar = appCommentDetailAvatar;
        this.appCommentDetailContent = appCommentDetailContent;
        this.appCommentDetailDate = appCommentDetailDate;
        this.appCommentDetailName = appCommentDetailName;
        this.appCommentDetailReplyEmpty = appCommentDetailReplyEmpty;
        this.appCommentDetailReplyHint = appCommentDetailReplyHint;
        this.appCommentDetailReplyList = appCommentDetailReplyList;
        this.appCommentDetailReplyLoading = appCommentDetailReplyLoading;
        this.appCommentDetailReplySend = appCommentDetailReplySend;
        this.appCommentDetailReplyTitle = appCommentDetailReplyTitle;
        this.appCommentDetailStar = appCommentDetailStar;
        this.appCommentDetailVersion = appCommentDetailVersion;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
