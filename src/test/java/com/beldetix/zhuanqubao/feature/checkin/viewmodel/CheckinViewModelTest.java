/*
 * Signs in a new user through the standIn rig and drives the check-in view model over the real
 * repositories against it. The UI state is observed forever, as the page does, so the mediator
 * follows the store. The test loads the seven-day state, then signs in and waits until both the
 * reward event and the completed state arrive. It then checks that day one alone is ticked.
 */
package com.beldetix.zhuanqubao.feature.checkin.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;
import com.beldetix.zhuanqubao.feature.store.StoreTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.checkin.CheckinRepository;
import app.checkin.CheckinRepository2;
import checkin.CheckinState;
import standin.StandInRig;

/** The rewards-home sign-in module: a new user's first sign-in pays day one and ticks it. */
@RunWith(RobolectricTestRunner.class)
public class CheckinViewModelTest {

    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private StandInRig standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandInRig();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void firstSignInPaysDayOneAndTicksIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The repositories talk to the Retrofit client that the rig builds for the signed-in user
        // "wx-checkin".
        CheckinRepository2 store = new CheckinRepository2(
                new CheckinRepository(standIn.retrofit(standIn.signIn("wx-checkin"))));
        CheckinViewModel viewModel = new CheckinViewModel(context, store);
        // MediatorLiveData only follows the store while observed, as the page observes it.
        viewModel.getUiState().observeForever(state -> { });

        viewModel.loadCheckin();
        StoreTestRig.await(() -> viewModel.getUiState().getValue() != null);
        CheckinState before = viewModel.getUiState().getValue();
        // Before signing in, all seven days are listed, the check-in is not complete and day one
        // is unticked, with a progress of 500.
        assertEquals(7, before.days.size());
        assertFalse(before.completed);
        assertFalse(before.days.get(0).checked);
        assertEquals(500, before.progress);

        viewModel.signIn();
        // Both the action event and the completed state are awaited, because each can arrive on
        // its own.
        StoreTestRig.await(() -> viewModel.getAction().getValue() != null
                && viewModel.getUiState().getValue().completed);
        // getContentIfNotHandled marks the event as handled when it is read.
        CheckinRewardResponse reward = viewModel.getAction().getValue().getContentIfNotHandled();
        assertEquals(100, reward.getRewardPoints());
        assertTrue(reward.isHasNext());
        assertTrue(viewModel.getUiState().getValue().days.get(0).checked);
        assertFalse(viewModel.getUiState().getValue().days.get(1).checked);
    }
}
