/*
 * Sends comment submission and replies through StoreRepository to the server that StandInRig runs,
 * with Retrofit signed in as the user wx-writer. One test submits a comment and then reads it back
 * through a new list view model. The other takes the first comment's id from an existing list,
 * posts a reply and loads the replies for that comment. Results are awaited through
 * StoreTestRig.await, which idles the main looper.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.store.StoreTestRig;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentReplyResponse;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import api.ApiErrorParser;
import app.carousel.spec.CommentItem;
import feature.store.callback.StoreRepository;
import standin.StandInRig;

/** A signed-in user's comment and reply reach the server and are read back. */
@RunWith(RobolectricTestRunner.class)
public class AppCommentWriteTest {

    private StandInRig standIn;
    private StoreRepository repository;

    @Before
    public void setUp() throws Exception {
        standIn = new StandInRig();
        Context context = RuntimeEnvironment.getApplication();
        // The service is built from StandInRig's Retrofit for the signed-in user, so writes are
        // made as that user.
        AppStoreService service = standIn.retrofit(standIn.signIn("wx-writer")).create(AppStoreService.class);
        repository = new StoreRepository(service, null, null, null, null, null,
                new ApiErrorParser(new Gson()), null, null, null, context);
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /**
     * Makes a fresh list view model on each call, so each read shows the server's current data;
     * the wait needs a non-empty list, so a package with no comments fails it.
     */
    private List<CommentItem> loadComments(String packageName, String version) throws Exception {
        AppCommentListViewModel list = new AppCommentListViewModel(repository);
        list.setAppInfo(packageName, version);
        list.refreshComments();
        StoreTestRig.await(() -> list.getComments().getValue() != null && !list.getComments().getValue().isEmpty());
        return list.getComments().getValue();
    }

    @Test
    public void submittedCommentIsListedWithItsStars() throws Exception {
        AppCommentSubmitViewModel submit = new AppCommentSubmitViewModel(repository);
        submit.setPackageName("com.example.reader");
        submit.setVersion("5.0.0");
        submit.submit("字体可以调大", 4);
        // The submit result stays null until the reply arrives and is true on success.
        StoreTestRig.await(() -> submit.getApiResult().getValue() != null);
        assertEquals(Boolean.TRUE, submit.getApiResult().getValue());

        List<CommentItem> comments = loadComments("com.example.reader", "5.0.0");
        // The new comment must be the only one listed for this package and version.
        assertEquals(1, comments.size());
        assertEquals("字体可以调大", comments.get(0).content);
        // The 4 passed as stars comes back in the rating field.
        assertEquals(4, comments.get(0).rating);
    }

    @Test
    public void replyIsSentAndComesBackAmongTheCommentsReplies() throws Exception {
        // The racer app must already have a comment on the server, because loadComments waits for
        // a non-empty list.
        long commentId = loadComments("com.example.racer", "1.8.0").get(0).id;
        AppCommentDetailViewModel detail = new AppCommentDetailViewModel(repository);
        detail.submitReply(commentId, "同意");
        StoreTestRig.await(() -> detail.getSubmitResult().getValue() != null);
        assertEquals(Boolean.TRUE, detail.getSubmitResult().getValue());

        detail.loadReplies(commentId);
        // Assumes getReplies already holds a list that stays empty until the replies arrive.
        StoreTestRig.await(() -> !detail.getReplies().getValue().isEmpty());
        List<AppCommentReplyResponse.ReplyItem> replies = detail.getReplies().getValue();
        assertEquals(1, replies.size());
        assertEquals("同意", replies.get(0).getContent());
    }
}
