/*
 * Tells DiffUtil how to match comment items: identity by numeric id, and content equality by
 * comparing every displayed field, with Objects.equals used for nullable ones.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.carousel.spec.CommentItem;

import java.util.Objects;

/**
 * 评论 DiffUtil 回调
 */
public final class CommentDiffCallback extends DiffUtil.ItemCallback<CommentItem> {
    @Override
    public boolean areItemsTheSame(@NonNull CommentItem oldItem, @NonNull CommentItem newItem) {
        // 按评论ID比较
        return oldItem.id == newItem.id;
    }

    /**
     * A difference in any listed field, including the user's reaction, makes the item rebind;
     * fields not listed here are ignored.
     */
    @Override
    public boolean areContentsTheSame(@NonNull CommentItem oldItem, @NonNull CommentItem newItem) {
        // 比较展示内容
        return oldItem.rating == newItem.rating &&
               oldItem.likeCount == newItem.likeCount &&
               oldItem.unlikeCount == newItem.unlikeCount &&
               oldItem.replyCount == newItem.replyCount &&
               Objects.equals(oldItem.content, newItem.content) &&
               Objects.equals(oldItem.userName, newItem.userName) &&
               Objects.equals(oldItem.version, newItem.version) &&
               Objects.equals(oldItem.date, newItem.date) &&
               Objects.equals(oldItem.avatar, newItem.avatar) &&
               Objects.equals(oldItem.reaction, newItem.reaction);
    }
}
