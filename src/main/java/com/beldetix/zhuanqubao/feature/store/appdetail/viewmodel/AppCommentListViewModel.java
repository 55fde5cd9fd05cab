/*
 * Shows a paged list of comments for one app package and version, together with a star summary,
 * and applies like and unlike reactions at once on the local list. setAppInfo must be called
 * first, because every load returns silently until a package name and version are set. A fresh
 * load bumps a generation counter so that late responses from older loads are dropped. Next-page
 * loads append to the current list. A reaction change updates the list right away. The server
 * calls needed to turn the old reaction into the new one are queued per comment and sent one at a
 * time. Any failure drops that queue and reloads the first page, which replaces the local guess
 * with the server's state.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentListRequest;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentListResponse;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.rewards.repository.EmojiEditTextCallback;
import app.rewards.repository.MineGuestLoginBinding;

import app.carousel.spec.CommentItem;
import app.carousel.spec.SizeSpec;

import feature.store.callback.StoreRepository;

@HiltViewModel
public class AppCommentListViewModel extends BaseViewModel {
    private static final String FILTER_ALL = "ALL";
    private static final String SORT_HOT = "HOT";
    private final StoreRepository repository;
    private String packageName;
    private String version;
    private final MutableLiveData<List<CommentItem>> comments = new MutableLiveData<List<CommentItem>>(new java.util.ArrayList<CommentItem>());
    private final MutableLiveData<SizeSpec> summary = new MutableLiveData<SizeSpec>();
    private final MutableLiveData<Boolean> hasNextLiveData = new MutableLiveData<Boolean>(false);
    private String pageInfo;
    private String lastSort = SORT_HOT;
    private String lastFilter = FILTER_ALL;
    private boolean isLoadingNext = false;
    /**
     * Incremented by each fresh load (one with no page token). Each callback compares its captured
     * copy with this value, so only the newest fresh load, and pages loaded after it, can change
     * the list.
     */
    private int loadGeneration = 0;
    /**
     * A FIFO queue of server operations for each comment id. A comment has an entry only while it
     * has work that has not been sent yet.
     */
    private final Map<Long, ArrayDeque<PendingOperation>> pendingActionQueues =
            new HashMap<Long, ArrayDeque<PendingOperation>>();
    /**
     * Holds the ids of comments that have a request in flight. This keeps at most one reaction
     * request per comment running at a time.
     */
    private final Set<Long> syncingCommentIds = new HashSet<Long>();

    @Inject
    public AppCommentListViewModel(StoreRepository storeRepository) {
        this.repository = storeRepository;
    }

    /**
     * Returns a new item with updated counts and reaction, leaving the original unchanged. For
     * example, likes 4, dislikes 2, reaction "unlike", and action like enabled gives likes 5,
     * dislikes 1, reaction "like". Liking an already liked comment changes nothing.
     */
    private CommentItem applyAction(CommentItem commentItem, String actionType, boolean shouldEnable) {
        int likes = commentItem.likeCount;
        int dislikes = commentItem.unlikeCount;
        String reaction = commentItem.reaction;
        boolean isLike = "like".equals(reaction);
        boolean isUnlike = "unlike".equals(reaction);
        if ("like".equals(actionType)) {
            if (shouldEnable) {
                if (!isLike) {
                    likes++;
                }
                // The "> 0" checks keep a count from going negative when the server counts
                // disagree with the reaction.
                if (isUnlike && dislikes > 0) {
                    dislikes--;
                }
                reaction = "like";
            } else {
                if (isLike && likes > 0) {
                    likes--;
                }
                if (isLike) {
                    reaction = null;
                }
            }
        } else if (!"unlike".equals(actionType)) {
            return commentItem;
        } else {
            if (shouldEnable) {
                if (!isUnlike) {
                    dislikes++;
                }
                if (isLike && likes > 0) {
                    likes--;
                }
                reaction = "unlike";
            } else {
                if (isUnlike && dislikes > 0) {
                    dislikes--;
                }
                if (isUnlike) {
                    reaction = null;
                }
            }
        }
        return new CommentItem(commentItem.id, commentItem.content, commentItem.avatar, commentItem.userName, commentItem.date, commentItem.rating, commentItem.version, Math.max(0, likes), Math.max(0, dislikes), commentItem.replyCount, reaction);
    }

    /**
     * Builds a copy of the list so LiveData receives a new instance, and publishes it only if an
     * item with this id was found.
     */
    private void applyLocalAction(long commentId, String actionType, boolean shouldEnable) {
        java.util.ArrayList<CommentItem> arrayList;
        List<CommentItem> currentList = this.comments.getValue();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }
        arrayList = new java.util.ArrayList<CommentItem>(currentList.size());
        boolean changed = false;
        for (CommentItem commentItem : currentList) {
            if (commentItem != null && commentItem.id == commentId) {
                arrayList.add(applyAction(commentItem, actionType, shouldEnable));
                changed = true;
            } else {
                arrayList.add(commentItem);
            }
        }
        if (changed) {
            this.comments.setValue(arrayList);
        }
    }

    // Works out the server calls that turn the old reaction into the new one.
    private List<PendingOperation> buildSyncOps(CommentItem originalComment, CommentItem updatedComment, String action, boolean enabled) {
        java.util.ArrayList<PendingOperation> arrayList = new java.util.ArrayList<PendingOperation>();
        // Anything other than "like" or "unlike" counts as no reaction, so the comparison below
        // treats unknown values as null.
        String oldReaction = normalizeReaction(originalComment != null ? originalComment.reaction : null);
        String newReaction = normalizeReaction(updatedComment != null ? updatedComment.reaction : null);
        if (safeEquals(oldReaction, newReaction)) {
            return arrayList;
        }
        // Switching reactions takes two calls in a fixed order: the old reaction is removed before
        // the new one is added. Continuing the example from applyAction, "unlike" to "like" queues
        // (unlike, false) and then (like, true).
        if ("like".equals(oldReaction) && "unlike".equals(newReaction)) {
            arrayList.add(new PendingOperation("like", false));
            arrayList.add(new PendingOperation("unlike", true));
            return arrayList;
        } else if ("unlike".equals(oldReaction) && "like".equals(newReaction)) {
            arrayList.add(new PendingOperation("unlike", false));
            arrayList.add(new PendingOperation("like", true));
            return arrayList;
        } else if (oldReaction == null && "like".equals(newReaction)) {
            arrayList.add(new PendingOperation("like", true));
            return arrayList;
        } else if (oldReaction == null && "unlike".equals(newReaction)) {
            arrayList.add(new PendingOperation("unlike", true));
            return arrayList;
        } else if ("like".equals(oldReaction) && newReaction == null) {
            arrayList.add(new PendingOperation("like", false));
            return arrayList;
        } else if ("unlike".equals(oldReaction) && newReaction == null) {
            arrayList.add(new PendingOperation("unlike", false));
            return arrayList;
        } else {
            arrayList.add(new PendingOperation(action, enabled));
            return arrayList;
        }
    }

    private void clearQueue(long commentId) {
        this.pendingActionQueues.remove(commentId);
    }

    private String deriveReaction(AppCommentListResponse.CommentItem commentItem) {
        if (commentItem.isLike()) {
            return "like";
        }
        if (commentItem.isUnlike()) {
            return "unlike";
        }
        return null;
    }

    // Sends the queued reaction changes of a comment one at a time.
    private void drainOps(long commentId) {
        // If a request for this comment is still in flight, return at once. Its success callback
        // calls drainOps again, so the newly queued ops are still sent, in order.
        if (this.syncingCommentIds.contains(commentId)) {
            return;
        }
        ArrayDeque<PendingOperation> arrayDeque = this.pendingActionQueues.get(commentId);
        // An empty queue is removed here, which keeps the map from gathering entries for comments
        // whose work is finished.
        if (arrayDeque == null || arrayDeque.isEmpty()) {
            this.pendingActionQueues.remove(commentId);
            return;
        }
        PendingOperation pendingOperation = (PendingOperation) arrayDeque.pollFirst();
        if (pendingOperation == null) {
            return;
        }
        // The comment is marked busy before the request is enqueued. The mark is cleared in both
        // callbacks, so one failure cannot block later toggles.
        this.syncingCommentIds.add(commentId);
        ResultCallback<Void> syncCallback = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                AppCommentListViewModel.this.syncingCommentIds.remove(commentId);
                AppCommentListViewModel.this.drainOps(commentId);
            }

            @Override
            public void onError(Throwable error) {
                // After a failure, the remaining queued ops would build on a server state that may
                // not match, so they are dropped and the first page is reloaded with the last sort
                // and filter.
                AppCommentListViewModel.this.syncingCommentIds.remove(commentId);
                AppCommentListViewModel.this.clearQueue(commentId);
                AppCommentListViewModel.this.resyncCommentsFromServer();
            }
        };
        AppStoreService service = this.repository.appStoreService;
        (pendingOperation.enabled ? service.updateComment(commentId, pendingOperation.action) : service.deleteComment(commentId, pendingOperation.action))
                .enqueue(new MineGuestLoginBinding(this.repository, 5, syncCallback));
    }

    /**
     * Appends the ops to any queue that already exists, so rapid taps are sent in the order they
     * were made.
     */
    private void enqueueOps(long commentId, List<PendingOperation> list) {
        ArrayDeque<PendingOperation> arrayDeque;
        if (list.isEmpty()) {
            return;
        }
        arrayDeque = this.pendingActionQueues.get(commentId);
        if (arrayDeque == null) {
            arrayDeque = new ArrayDeque<PendingOperation>();
            this.pendingActionQueues.put(commentId, arrayDeque);
        }
        arrayDeque.addAll(list);
    }

    private CommentItem findCommentByIdInternal(long commentId) {
        List<CommentItem> currentList = this.comments.getValue();
        if (currentList == null || currentList.isEmpty()) {
            return null;
        }
        for (CommentItem commentItem : currentList) {
            if (commentItem != null && commentItem.id == commentId) {
                return commentItem;
            }
        }
        return null;
    }

    /**
     * Reads the value as epoch milliseconds and formats it as yyyy-MM-dd in the default locale. A
     * value that cannot be parsed, such as "abc", is returned unchanged, and null becomes "".
     */
    private String formatDate(String value) {
        if (value == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(value)));
        } catch (Exception ignored) {
            return value;
        }
    }

    /**
     * Null content, name and version become "". The reply count is passed through, and a null list
     * gives an empty one.
     */
    private java.util.List<CommentItem> mapItems(java.util.List<AppCommentListResponse.CommentItem> list) {
        java.util.ArrayList<CommentItem> arrayList;
        arrayList = new java.util.ArrayList<CommentItem>();
        if (list != null) {
            for (AppCommentListResponse.CommentItem commentItem : list) {
                arrayList.add(new CommentItem(
                        commentItem.getId(),
                        commentItem.getContent() != null ? commentItem.getContent() : "",
                        commentItem.getHeadimgUrl(),
                        commentItem.getName() != null ? commentItem.getName() : "",
                        formatDate(commentItem.getDate()),
                        commentItem.getStar(),
                        commentItem.getVersion() != null ? commentItem.getVersion() : "",
                        commentItem.getLikeCount(),
                        commentItem.getUnlikeCount(),
                        commentItem.getReplyCount(),
                        deriveReaction(commentItem)
                ));
            }
        }
        return arrayList;
    }

    /**
     * The star distribution always comes out with at least five entries. A null array becomes five
     * zeros, and a short one is padded with zeros, so {3, 1} becomes {3, 1, 0, 0, 0}. Longer
     * arrays are kept as they are.
     */
    private SizeSpec mapSummary(AppCommentListResponse appCommentListResponse) {
        if (appCommentListResponse == null) {
            return null;
        }
        int[] sizes = appCommentListResponse.getStarNumber();
        if (sizes == null) {
            sizes = new int[]{0, 0, 0, 0, 0};
        } else if (sizes.length < 5) {
            sizes = Arrays.copyOf(sizes, 5);
        }
        return new SizeSpec(appCommentListResponse.getCommentStar(), appCommentListResponse.getCommentCount(), sizes);
    }

    private String normalizeReaction(String reaction) {
        if ("like".equals(reaction)) {
            return "like";
        }
        if ("unlike".equals(reaction)) {
            return "unlike";
        }
        return null;
    }

    private void restoreComment(CommentItem commentItem) {
        java.util.ArrayList<CommentItem> arrayList;
        List<CommentItem> currentList = this.comments.getValue();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }
        arrayList = new java.util.ArrayList<CommentItem>(currentList.size());
        boolean replaced = false;
        for (CommentItem item : currentList) {
            if (item != null && item.id == commentItem.id) {
                arrayList.add(commentItem);
                replaced = true;
            } else {
                arrayList.add(item);
            }
        }
        if (replaced) {
            this.comments.setValue(arrayList);
        }
    }

    /**
     * Unlike loadComments, this also refuses an empty version. It reloads with the last sort and
     * filter, not the defaults.
     */
    private void resyncCommentsFromServer() {
        if (this.packageName == null || this.packageName.isEmpty() || this.version == null || this.version.isEmpty()) {
            return;
        }
        loadComments(this.lastSort, this.lastFilter, null);
    }

    private boolean safeEquals(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    public CommentItem getCommentById(long commentId) {
        return findCommentByIdInternal(commentId);
    }

    public LiveData<List<CommentItem>> getComments() {
        return this.comments;
    }

    public LiveData<Boolean> getHasNext() {
        return this.hasNextLiveData;
    }

    public String getLastFilter() {
        return this.lastFilter;
    }

    public String getLastSort() {
        return this.lastSort;
    }

    public LiveData<SizeSpec> getSummary() {
        return this.summary;
    }

    /**
     * A null nextPageInfo starts a fresh load. That clears the paging state and the error state
     * and invalidates callbacks still pending from older loads. A non-null token appends the next
     * page instead.
     */
    public void loadComments(String sort, String filter, String nextPageInfo) {
        if (this.packageName == null || this.packageName.isEmpty() || this.version == null) {
            return;
        }
        if (nextPageInfo == null) {
            this.loadGeneration++;
            this.pageInfo = null;
            this.hasNextLiveData.setValue(false);
            this.apiErrorMessage.setValue(null);
            this.apiResult.setValue(null);
        }
        // Only a second next-page request is blocked while one is running. A fresh load always
        // goes through and takes over, because it sets isLoadingNext back to false.
        if (this.isLoadingNext && nextPageInfo != null) {
            return;
        }
        setLoading(true);
        this.isLoadingNext = nextPageInfo != null;
        this.lastSort = sort;
        this.lastFilter = filter;
        // Captured so the callbacks can tell whether a newer fresh load has started since this
        // request was sent.
        final int generation = this.loadGeneration;
        ResultCallback<AppCommentListResponse> listCallback = new ResultCallback<AppCommentListResponse>() {
            @Override
            public void onSuccess(AppCommentListResponse resp) {
                // A stale response returns before any state changes, and also leaves the loading
                // flags to the load that replaced it.
                if (generation != loadGeneration) {
                    return;
                }
                SizeSpec sizeSpec = mapSummary(resp);
                if (sizeSpec != null) summary.setValue(sizeSpec);
                java.util.List<CommentItem> newItems = mapItems(resp.getComments());
                // A first page replaces the list. A later page is appended to a copy of the
                // current list, so the LiveData gets a new instance.
                if (nextPageInfo == null) {
                    comments.setValue(newItems);
                } else {
                    List<CommentItem> current = comments.getValue();
                    java.util.ArrayList<CommentItem> combined = (current == null) ? new java.util.ArrayList<CommentItem>() : new java.util.ArrayList<CommentItem>(current);
                    combined.addAll(newItems);
                    comments.setValue(combined);
                }
                pageInfo = resp.getPageInfo();
                // The server signals more pages with the integer 1. Any other value disables
                // loadNextPage.
                hasNextLiveData.setValue(resp.getHasNext() == 1);
                apiErrorMessage.setValue(null);
                apiResult.setValue(true);
                showContent();
                setLoading(false);
                isLoadingNext = false;
            }

            @Override
            public void onError(Throwable error) {
                if (generation != loadGeneration) {
                    return;
                }
                showError(error.getMessage(), 0, false);
                apiErrorMessage.setValue(error.getMessage());
                apiResult.setValue(false);
                setLoading(false);
                isLoadingNext = false;
                // The hasNext flag is cleared only when a fresh load fails. A failed next page
                // keeps it true, so the same page can be requested again.
                if (nextPageInfo == null) {
                    hasNextLiveData.setValue(false);
                }
            }
        };
        AppCommentListRequest request = new AppCommentListRequest(this.packageName, this.version, sort, filter, nextPageInfo);
        this.repository.appStoreService.listComments(request).enqueue(new EmojiEditTextCallback(this.repository, listCallback, 3));
    }

    /**
     * Does nothing until a load has stored a page token and the server has reported more pages.
     * The same sort and filter are reused so the pages stay consistent.
     */
    public void loadNextPage() {
        if (this.packageName == null || this.version == null || this.pageInfo == null || this.hasNextLiveData.getValue() == null || !Boolean.TRUE.equals(this.hasNextLiveData.getValue())) {
            return;
        }
        loadComments(this.lastSort, this.lastFilter, this.pageInfo);
    }

    /**
     * Always goes back to the HOT sort and ALL filter, discarding the last choice.
     */
    public void refreshComments() {
        loadComments(SORT_HOT, FILTER_ALL, null);
    }

    /**
     * Must be called before any load; loadComments and loadNextPage return early while these are
     * unset.
     */
    public void setAppInfo(String packageName, String version) {
        this.packageName = packageName;
        this.version = version;
    }

    /**
     * Applies the change locally first, then compares the item before and after to decide which
     * server calls to queue. If the reaction did not change, nothing is sent.
     */
    public void toggleCommentAction(long commentId, String action, boolean shouldEnable) {
        java.util.List<PendingOperation> pendingOperations;
        PendingOperation pendingOperation;
        CommentItem originalComment = findCommentByIdInternal(commentId);
        applyLocalAction(commentId, action, shouldEnable);
        CommentItem modifiedComment = findCommentByIdInternal(commentId);
        pendingOperations = buildSyncOps(originalComment, modifiedComment, action, shouldEnable);
        if (pendingOperations.isEmpty()) {
            // Both items are null only when the comment is not in the loaded list. In that case
            // the requested action is sent as given, with no local change.
            if (originalComment == null && modifiedComment == null) {
                pendingOperations = new java.util.ArrayList<PendingOperation>();
                pendingOperation = new PendingOperation(action, shouldEnable);
                pendingOperations.add(pendingOperation);
            } else {
                return;
            }
        }
        enqueueOps(commentId, pendingOperations);
        drainOps(commentId);
    }

    /**
     * One queued server call: the reaction name, and whether to set it (updateComment) or remove
     * it (deleteComment).
     */
    public static final class PendingOperation {
        public final String action;
        public final boolean enabled;

        public PendingOperation(String action, boolean enabled) {
            this.action = action;
            this.enabled = enabled;
        }
    }
}
