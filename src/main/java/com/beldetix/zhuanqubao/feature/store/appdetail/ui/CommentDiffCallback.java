package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.carousel.spec.CommentItem;

/**
 * 评论 DiffUtil 回调
 */
public final class CommentDiffCallback extends DiffUtil.ItemCallback<CommentItem> {
    @Override
    public boolean areItemsTheSame(@NonNull CommentItem oldItem, @NonNull CommentItem newItem) {
        // 按评论ID比较
        return oldItem.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(@NonNull CommentItem oldItem, @NonNull CommentItem newItem) {
        // 比较展示内容
        return oldItem.score == newItem.score &&
               oldItem.upCount == newItem.upCount &&
               oldItem.downCount == newItem.downCount &&
               oldItem.complaintCount == newItem.complaintCount &&
               AppCommentListView.CommentDiffHelper.areEqual(oldItem.content, newItem.content) &&
               AppCommentListView.CommentDiffHelper.areEqual(oldItem.nickname, newItem.nickname) &&
               AppCommentListView.CommentDiffHelper.areEqual(oldItem.device, newItem.device) &&
               AppCommentListView.CommentDiffHelper.areEqual(oldItem.createTime, newItem.createTime) &&
               AppCommentListView.CommentDiffHelper.areEqual(oldItem.avatarUri, newItem.avatarUri) &&
               AppCommentListView.CommentDiffHelper.areEqual(oldItem.replyList, newItem.replyList);
    }
}
