/*
 * Shows one comment with its reactions, a list of its replies and an input bar for a new reply.
 * onCreate reads the comment, package and version from the arguments; onCreateView gets this
 * screen's own view model and the comment list view model scoped to the parent fragment;
 * onViewCreated wires the list and input, prefers the parent's newer copy of the comment, binds
 * it, starts observers and loads replies. Reaction taps go to the parent's list model when
 * present, and the observer on that model's comment list redraws the counters here. A reply passes
 * a login check and a content filter, is submitted through the view model, and its result clears
 * the input and reloads the list.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CommentAnalytics;
import app.analytics.CommentAnalyticsProvider;
import app.store.appdetail.HiltAppCommentDetailFragment;
import app.util4.BlacklistMatcher;
import app.util4.CommentFilter;
import app.feedback.ToastHelper;
import databinding.FragmentAppCommentDetailBinding;
import databinding.ItemAppCommentReplyBinding;
import app.dialog.CommonDialog;
import app.carousel.spec.CommentItem;
import app.ui.state.LoadState;
import app.checks.ViewFinder;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentDetailViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentReplyResponse;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 评论详情界面。
 *
 * <p>展示评论内容、操作区、回复列表，以及底部回复输入栏。</p>
 */
@AndroidEntryPoint
public class AppCommentDetailFragment extends HiltAppCommentDetailFragment<FragmentAppCommentDetailBinding> {

    /**
     * The caller puts a Serializable CommentItem under this key; package and version use the
     * literal keys "arg_comment_pkg" and "arg_comment_version".
     */
    public static final String ARG_COMMENT_ITEM = "arg_comment_item";

    /**
     * Stays -1 unless a CommentItem argument supplies an id; loading, sending, syncing and retry
     * all require commentId > 0, so they do nothing without one.
     */
    private long commentId = -1L;
    /**
     * packageName and version are filled through safe(), so they hold "" rather than null when the
     * argument is missing.
     */
    private String packageName = "";
    private String version = "";

    /**
     * May be replaced by the parent's copy in syncCommentItemFromShared and in
     * observeCommentState.
     */
    private CommentItem commentItem;
    private AppCommentDetailViewModel viewModel;
    /**
     * Scoped to the parent fragment, so this is the same instance the parent's comment list reads
     * from; that sharing is what keeps reactions in step across both screens.
     */
    private AppCommentListViewModel sharedCommentViewModel;

    // ==================== RecyclerView Adapter ====================

    public static final class ReplyAdapter
            extends RecyclerView.Adapter<ReplyViewHolder> {

        /**
         * Replaced in full by observeReplies on each emission; nothing else writes it.
         */
        public final ArrayList<AppCommentReplyResponse.ReplyItem> items = new ArrayList<>();

        @Override
        public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Views are looked up in a fixed order and missingId is updated before each lookup, so
            // the exception names the first absent view.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_comment_reply, parent, false);
            int missingId = R.id.appCommentReplyAvatar;
            ShapeableImageView avatar = (ShapeableImageView) ViewFinder.findChildViewById(view,
                    R.id.appCommentReplyAvatar);
            if (avatar != null) {
                missingId = R.id.appCommentReplyContent;
                TextView content = (TextView) ViewFinder.findChildViewById(view, R.id.appCommentReplyContent);
                if (content != null) {
                    missingId = R.id.appCommentReplyName;
                    TextView name = (TextView) ViewFinder.findChildViewById(view, R.id.appCommentReplyName);
                    if (name != null) {
                        missingId = R.id.appCommentReplyTime;
                        TextView time = (TextView) ViewFinder.findChildViewById(view, R.id.appCommentReplyTime);
                        if (time != null) {
                            ItemAppCommentReplyBinding item = new ItemAppCommentReplyBinding(
                                    (LinearLayout) view, avatar, content, name, time);
                            return new ReplyViewHolder(item);
                        }
                    }
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        @Override
        public void onBindViewHolder(ReplyViewHolder holder, int position) {
            AppCommentReplyResponse.ReplyItem item = items.get(position);
            ItemAppCommentReplyBinding h = holder.binding;
            h.appCommentReplyName.setText(item.getName());
            h.appCommentReplyTime.setText(formatDate(item.getDate()));
            h.appCommentReplyContent.setText(item.getContent());

            // The placeholder drawable shows both while loading and when the avatar URL fails to
            // load.
            Glide.with(h.appCommentReplyAvatar.getContext())
                    .load(item.getHeadimgUrl())
                    .placeholder(R.drawable.bg_recommend_placeholder)
                    .error(R.drawable.bg_recommend_placeholder)
                    .centerCrop()
                    .into(h.appCommentReplyAvatar);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Treats the raw value as epoch milliseconds and formats it as year-month-day in the
         * default locale and time zone; null gives "".
         */
        private String formatDate(String raw) {
            if (raw == null) {
                return "";
            }
            // Any parse or format failure falls back to the raw text, e.g. a non-numeric value
            // such as "yesterday" is shown unchanged.
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(new Date(Long.parseLong(raw)));
            } catch (Exception ignored) {
                return raw;
            }
        }
    }

    /**
     * Keeps the row binding so onBindViewHolder reaches the child views without looking them up
     * again.
     */
    public static final class ReplyViewHolder extends RecyclerView.ViewHolder {
        public final ItemAppCommentReplyBinding binding;

        public ReplyViewHolder(ItemAppCommentReplyBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }

    /**
     * Created in setupReplyList; observeReplies writes to it, so setupReplyList has to run first.
     */
    private ReplyAdapter replyAdapter;

    // ==================== Fragment 生命周期 ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all defaults stay; a value under ARG_COMMENT_ITEM that is not a
        // CommentItem leaves commentItem null and commentId at -1.
        if (getArguments() != null) {
            Object item = getArguments().getSerializable(ARG_COMMENT_ITEM);
            if (item instanceof CommentItem) {
                commentItem = (CommentItem) item;
                commentId = commentItem.id;
            }
            packageName = safe(getArguments().getString("arg_comment_pkg"));
            version = safe(getArguments().getString("arg_comment_version"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both view models must exist before onViewCreated, which starts observers on them.
        viewModel = getViewModel(AppCommentDetailViewModel.class);
        // 与父 Fragment 共享评论列表 ViewModel
        sharedCommentViewModel = new ViewModelProvider(requireParentFragment()).get(AppCommentListViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the adapter and input exist before observers fire, and the shared copy is
        // synced before binding so the screen starts from the parent's counts rather than the
        // argument snapshot.
        setupReplyList();
        setupReplyInput();
        syncCommentItemFromShared();
        bindCommentItem(commentItem);
        observeReplies();
        observeCommentState();

        if (commentId > 0) {
            viewModel.loadReplies(commentId);
        }

        // The view event is tracked only when a comment was supplied; package and version enter
        // the params only when non-empty, and trackIfValid receives a fresh copy of the map
        // together with those two key names.
        if (commentItem != null) {
            CommentAnalytics analytics = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
            String versionName = safeVersion();
            HashMap<String, Object> params = new HashMap<>();
            params.put("comment_id", commentId);
            if (packageName != null && !packageName.isEmpty()) {
                params.put("package", packageName);
            }
            if (versionName != null && !versionName.isEmpty()) {
                params.put("version", versionName);
            }
            analytics.trackIfValid("comment_detail_view", new HashMap<>(params), "package", "version");
        }
    }

    // ==================== ViewBinding ====================

    @Override
    public FragmentAppCommentDetailBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // Each required view is looked up in turn, with missingId set before each lookup so the
        // thrown exception names the first missing view.
        View view = inflater.inflate(R.layout.fragment_app_comment_detail, container, false);
        int missingId = R.id.appCommentDetailActions;
        AppCommentActionView actions = (AppCommentActionView) ViewFinder.findChildViewById(view,
                R.id.appCommentDetailActions);
        if (actions != null) {
            missingId = R.id.appCommentDetailAvatar;
            ShapeableImageView avatar = (ShapeableImageView) ViewFinder.findChildViewById(view,
                    R.id.appCommentDetailAvatar);
            if (avatar != null) {
                missingId = R.id.appCommentDetailContent;
                TextView content = (TextView) ViewFinder.findChildViewById(view, R.id.appCommentDetailContent);
                if (content != null) {
                    missingId = R.id.appCommentDetailDate;
                    TextView date = (TextView) ViewFinder.findChildViewById(view, R.id.appCommentDetailDate);
                    if (date != null) {
                        missingId = R.id.appCommentDetailName;
                        TextView name = (TextView) ViewFinder.findChildViewById(view, R.id.appCommentDetailName);
                        if (name != null) {
                            missingId = R.id.appCommentDetailReplyBar;
                            // The reply bar is only checked for presence; it is not passed to the
                            // binding.
                            if (ViewFinder.findChildViewById(view, R.id.appCommentDetailReplyBar) != null) {
                                missingId = R.id.appCommentDetailReplyEmpty;
                                TextView replyEmpty = (TextView) ViewFinder.findChildViewById(view,
                                        R.id.appCommentDetailReplyEmpty);
                                if (replyEmpty != null) {
                                    missingId = R.id.appCommentDetailReplyHint;
                                    EditText replyHint = (EditText) ViewFinder.findChildViewById(view,
                                            R.id.appCommentDetailReplyHint);
                                    if (replyHint != null) {
                                        missingId = R.id.appCommentDetailReplyList;
                                        RecyclerView replyList = (RecyclerView) ViewFinder.findChildViewById(view,
                                                R.id.appCommentDetailReplyList);
                                        if (replyList != null) {
                                            missingId = R.id.appCommentDetailReplyLoading;
                                            ProgressBar replyLoading = (ProgressBar) ViewFinder.findChildViewById(
                                                    view, R.id.appCommentDetailReplyLoading);
                                            if (replyLoading != null) {
                                                missingId = R.id.appCommentDetailReplySend;
                                                TextView replySend = (TextView) ViewFinder.findChildViewById(view,
                                                        R.id.appCommentDetailReplySend);
                                                if (replySend != null) {
                                                    missingId = R.id.appCommentDetailReplyTitle;
                                                    TextView replyTitle = (TextView) ViewFinder.findChildViewById(
                                                            view, R.id.appCommentDetailReplyTitle);
                                                    if (replyTitle != null) {
                                                        missingId = R.id.appCommentDetailStar;
                                                        RatingStarBar star = (RatingStarBar) ViewFinder
                                                                .findChildViewById(view, R.id.appCommentDetailStar);
                                                        if (star != null) {
                                                            missingId = R.id.appCommentDetailVersion;
                                                            TextView versionView = (TextView) ViewFinder
                                                                    .findChildViewById(view,
                                                                            R.id.appCommentDetailVersion);
                                                            if (versionView != null) {
                                                                return new FragmentAppCommentDetailBinding(
                                                                        (LinearLayout) view, actions, avatar,
                                                                        content, date, name, replyEmpty, replyHint,
                                                                        replyList, replyLoading, replySend,
                                                                        replyTitle, star, versionView);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // ==================== 绑定数据 ====================

    private void bindCommentItem(CommentItem item) {
        // With no comment nothing is bound and no action listener is set, so like and dislike taps
        // do nothing.
        if (item == null) {
            return;
        }
        // This replyCount feeds both the counter and the title; the title is overwritten with the
        // loaded list size once observeReplies receives data.
        int replyCount = item.replyCount;
        String userName = item.userName;

        binding().appCommentDetailName.setText(userName);
        binding().appCommentDetailContent.setText(item.content);
        binding().appCommentDetailDate.setText(item.date);
        binding().appCommentDetailVersion.setText(item.version);

        binding().appCommentDetailStar.setRating(item.rating);

        Glide.with(requireContext())
                .load(item.avatar)
                .placeholder(R.drawable.bg_recommend_placeholder)
                .error(R.drawable.bg_recommend_placeholder)
                .centerCrop()
                .into(binding().appCommentDetailAvatar);

        // Fields are written first and refreshViews called once, so the counters are drawn from
        // one consistent set of values.
        AppCommentActionView actionView = binding().appCommentDetailActions;
        actionView.likeCount = item.likeCount;
        actionView.unlikeCount = item.unlikeCount;
        actionView.replyCount = replyCount;
        actionView.reaction = item.reaction;
        actionView.refreshViews();
        // Signed-out users are sent to login and nothing is tracked or changed. Otherwise the
        // reaction is tracked, then handed to the shared list model if present, else to this
        // screen's model; e.g. tapping like while reaction is "like" sends selected false.
        binding().appCommentDetailActions.setOnActionListener((action, selected) -> {
            if (!isLoggedIn()) {
                requestLogin(9);
                return false;
            }
            CommentAnalyticsProvider.getCommentAnalytics(requireContext())
                    .trackCommentReaction(action, packageName, safeVersion(), commentId, selected);
            // Going through the shared model lets observeCommentState pick up the updated list and
            // redraw the counters here as well as in the parent.
            if (sharedCommentViewModel != null) {
                sharedCommentViewModel.toggleCommentAction(item.id, action, selected);
                return false;
            }
            viewModel.toggleCommentAction(item.id, action, selected);
            return true;
        });

        binding().appCommentDetailReplyTitle.setText(
                getString(R.string.store_app_comment_detail_replies_title, replyCount));
        // The input hint is formatted with the commenter's name.
        binding().appCommentDetailReplyHint.setHint(getString(R.string.store_app_comment_detail_reply_hint, userName));
    }

    // ==================== 回复列表 ====================

    private void setupReplyList() {
        replyAdapter = new ReplyAdapter();
        binding().appCommentDetailReplyList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding().appCommentDetailReplyList.setAdapter(replyAdapter);
    }

    /**
     * On every emission of the parent's comment list, the comment is looked up by commentId and
     * its counts and reaction are copied into the action view; name, content and rating are not
     * redrawn.
     */
    private void observeCommentState() {
        if (sharedCommentViewModel == null) {
            return;
        }
        sharedCommentViewModel.getComments().observe(getViewLifecycleOwner(), comments -> {
            if (commentId > 0) {
                CommentItem latest = sharedCommentViewModel.getCommentById(commentId);
                if (latest != null) {
                    commentItem = latest;
                    AppCommentActionView actionView = binding().appCommentDetailActions;
                    actionView.likeCount = latest.likeCount;
                    actionView.unlikeCount = latest.unlikeCount;
                    actionView.replyCount = latest.replyCount;
                    actionView.reaction = latest.reaction;
                    actionView.refreshViews();
                }
            }
        });
    }

    private void observeReplies() {
        // A null list is treated as empty, so the title shows 0, the list hides and the empty text
        // shows.
        viewModel.getReplies().observe(getViewLifecycleOwner(), replies -> {
            if (replies == null) {
                replies = new ArrayList<>();
            }
            // Clearing before addAll replaces the rows instead of appending; notifyDataSetChanged
            // then redraws every row.
            replyAdapter.items.clear();
            replyAdapter.items.addAll(replies);
            replyAdapter.notifyDataSetChanged();
            // Example: three replies set the title count to 3, show the list and hide the empty
            // text.
            binding().appCommentDetailReplyTitle.setText(
                    getString(R.string.store_app_comment_detail_replies_title, replies.size()));
            binding().appCommentDetailReplyList.setVisibility(replies.isEmpty() ? View.GONE : View.VISIBLE);
            binding().appCommentDetailReplyEmpty.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
        });

        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> {
            // A null loading value counts as not loading, so the spinner hides.
            boolean isLoading = loading != null && loading;
            binding().appCommentDetailReplyLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        });

        viewModel.getApiResult().observe(getViewLifecycleOwner(), success -> {
            // Only an explicit false shows a toast; null and true are ignored. A null or blank
            // error message falls back to the generic reply error string.
            if (success != null && !success) {
                String msg = viewModel.getApiErrorMessage().getValue();
                if (msg == null || msg.trim().isEmpty()) {
                    msg = getString(R.string.store_app_comment_detail_reply_error);
                }
                ToastHelper.showToast(requireContext(), msg, Toast.LENGTH_SHORT);
            }
        });

        // null is skipped. On success the input is cleared, which through the TextWatcher hides
        // the send button, then the list reloads and "success" is tracked with no reason; on
        // failure the message, or the fallback string, is shown and tracked with "fail".
        viewModel.getSubmitResult().observe(getViewLifecycleOwner(), success -> {
            if (success == null) {
                return;
            }
            if (success) {
                binding().appCommentDetailReplyHint.setText("");
                ToastHelper.showToastRes(requireContext(),
                        R.string.store_app_comment_submit_success, Toast.LENGTH_SHORT);
                if (commentId > 0) {
                    viewModel.loadReplies(commentId);
                }
                // 埋点：回复提交成功
                CommentAnalyticsProvider.getCommentAnalytics(requireContext())
                        .trackCommentReply(packageName, safeVersion(),
                                "success", null, commentId);
            } else {
                String msg = viewModel.getApiErrorMessage().getValue();
                if (msg == null || msg.trim().isEmpty()) {
                    msg = getString(R.string.store_app_comment_detail_reply_error);
                }
                ToastHelper.showToast(requireContext(), msg, Toast.LENGTH_SHORT);
                // 埋点：回复提交失败
                CommentAnalyticsProvider.getCommentAnalytics(requireContext())
                        .trackCommentReply(packageName, safeVersion(),
                                "fail", safe(msg), commentId);
            }
        });
    }

    // ==================== 回复输入 ====================

    private void setupReplyInput() {
        // 点击回复按钮提交
        binding().appCommentDetailReplySend.setOnClickListener(v -> handleReplySend(v));

        // 输入非空时显示回复按钮
        binding().appCommentDetailReplyHint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows the raw text, so whitespace-only input still shows it;
                // handleReplySend trims and ignores such input.
                boolean hasText = s != null && s.length() > 0;
                binding().appCommentDetailReplySend.setVisibility(hasText ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Checks run in order: a valid comment id, login, non-blank trimmed text, then the content
     * filter; each failing check stops without submitting.
     */
    private void handleReplySend(View v) {
        if (commentId <= 0) {
            return;
        }
        if (!isLoggedIn()) {
            requestLogin(9);
            return;
        }
        CharSequence text = binding().appCommentDetailReplyHint.getText();
        String replyContent = text != null ? text.toString().trim() : "";
        if (replyContent.isEmpty()) {
            return;
        }
        // A BLOCK result opens the dialog and sends nothing; any other result submits
        // result.content, the filter's output, rather than the typed text.
        BlacklistMatcher.FilterResult result = CommentFilter.getInstance(requireContext()).check(replyContent);
        if (result.action == BlacklistMatcher.FilterAction.BLOCK) {
            showIllegalDialog();
            return;
        }
        viewModel.submitReply(commentId, result.content);
    }


    // ==================== 对话框 ====================

    private void showIllegalDialog() {
        // The dialog has no title, the illegal-content message and a single OK button, and is
        // shown on the parent fragment manager.
        CommonDialog.newInstance(
                null,
                getString(R.string.store_app_comment_illegal),
                getString(android.R.string.ok),
                null, true
        ).show(getParentFragmentManager(), "comment_illegal_dialog");
    }

    // ==================== 工具方法 ====================

    private void syncCommentItemFromShared() {
        // Only commentItem is replaced; commentId keeps the id from the arguments, which the
        // lookup matched.
        if (sharedCommentViewModel != null && commentId > 0) {
            CommentItem latest = sharedCommentViewModel.getCommentById(commentId);
            if (latest != null) {
                commentItem = latest;
            }
        }
    }

    private String safe(String value) {
        return value != null ? value : "";
    }

    /**
     * Prefers the version from the arguments, then the comment's own version, and returns "" when
     * both are missing or commentItem is null.
     */
    private String safeVersion() {
        return !version.isEmpty() ? version :
                safe(commentItem != null ? commentItem.version : null);
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        // The load state comes from this screen's view model, not from the shared list model.
        return viewModel.getLoadState();
    }

    @Override
    public void onRetry() {
        // Retry reloads the replies only when a valid comment id was supplied; the comment body is
        // not reloaded.
        if (commentId > 0) {
            viewModel.loadReplies(commentId);
        }
    }
}
