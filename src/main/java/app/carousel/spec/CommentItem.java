package app.carousel.spec;

import java.io.Serializable;

/**
 * One comment as the comment screens show it. Immutable: a like or unlike builds a new item.
 * reaction is "like", "unlike" or null. Serializable because the detail screen gets it in its
 * arguments.
 */
public final class CommentItem implements Serializable {
    public final long id;
    public final String content;
    public final String avatar;
    public final String userName;
    public final String date;
    public final int rating;
    public final String version;
    public final int likeCount;
    public final int unlikeCount;
    public final int replyCount;
    public final String reaction;

    public CommentItem(long id, String content, String avatar, String userName, String date,
                       int rating, String version, int likeCount, int unlikeCount, int replyCount,
                       String reaction) {
        this.id = id;
        this.content = content;
        this.avatar = avatar;
        this.userName = userName;
        this.date = date;
        this.rating = rating;
        this.version = version;
        this.likeCount = likeCount;
        this.unlikeCount = unlikeCount;
        this.replyCount = replyCount;
        this.reaction = reaction;
    }
}
