package com.beldetix.zhuanqubao.feature.feedback;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackMessageItem;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadItem;
import com.beldetix.zhuanqubao.feature.feedback.detail.viewmodel.FeedbackDetailViewModel;
import com.beldetix.zhuanqubao.feature.feedback.home.viewmodel.FeedbackHomeViewModel;
import com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel.FeedbackSubmitViewModel;
import com.beldetix.zhuanqubao.feature.store.StoreTestRig;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import api.ApiErrorParser;
import feedback.FeedbackRepository;
import standin.StandInRig;

/** The feedback home lists the user's thread unread; opening it shows the messages and reads them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackThreadTest {

    private StandInRig standIn;

    @Before
    public void setUp() throws Exception {
        // A fresh StandInRig for each test, so no thread from an earlier test can become item 0 of
        // the list; stopped in tearDown.
        standIn = new StandInRig();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void openedThreadShowsTheConversationAndIsNoLongerUnread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every view model below uses this one repository, so the session from
        // signIn("wx-feedback") is the same for the submit, the list and the detail calls.
        FeedbackRepository repository = new FeedbackRepository(context,
                standIn.retrofit(standIn.signIn("wx-feedback")), new ApiErrorParser(new Gson()));
        FeedbackSubmitViewModel submit = new FeedbackSubmitViewModel(repository);
        submit.submit("下载到一半就停了", "");
        // The list is loaded only after the submit has succeeded; loading earlier could return a
        // list without the new thread, and get(0) would fail.
        StoreTestRig.await(() -> Boolean.TRUE.equals(submit.getSubmitSuccess().getValue()));

        FeedbackHomeViewModel home = new FeedbackHomeViewModel(repository);
        home.loadFeedbackList();
        StoreTestRig.await(() -> home.getFeedbackList().getValue() != null);
        FeedbackThreadItem thread = home.getFeedbackList().getValue().getFeedbackThreadList().get(0);
        assertEquals("下载到一半就停了", thread.getContent());
        // Unread count 1 on a thread the user has just written is what makes the later drop to 0
        // observable.
        assertEquals(1, thread.getUnreadForUser());

        FeedbackDetailViewModel detail = new FeedbackDetailViewModel(repository);
        detail.loadDetail(thread.getId());
        StoreTestRig.await(() -> detail.getMessages().getValue() != null);
        List<FeedbackMessageItem> messages = detail.getMessages().getValue();
        // Two messages: index 0 is the user's own text, and index 1 must carry sender type 2.
        assertEquals(2, messages.size());
        assertEquals("下载到一半就停了", messages.get(0).getContent());
        assertEquals(2, messages.get(1).getSenderType());

        home.loadFeedbackList();
        // The second load is polled until the count reads 0, not just until the list is non-null.
        // The list is already non-null from the first load, so a null check would pass on the
        // stale value.
        StoreTestRig.await(() -> home.getFeedbackList().getValue().getFeedbackThreadList().get(0).getUnreadForUser() == 0);
    }
}
