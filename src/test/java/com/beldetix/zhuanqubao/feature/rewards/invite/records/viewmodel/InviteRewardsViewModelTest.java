/*
 * Runs the invite flow across two signed-in users on StandInRig. The inviter fetches its invite
 * config, the friend binds the code taken from its URL, and the inviter's records view model
 * loads. The test waits until loading ends, then checks that the first record counts one user and
 * 2000 points.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.RelateInvitationRequest;
import com.beldetix.zhuanqubao.feature.store.StoreTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import invite.InviteRecord;
import invite.InviteRepository;
import invite.InviteRewardRepository;
import inviterecords.InviteRecordsState;
import retrofit2.Retrofit;
import standin.StandInRig;

/** A friend binds the user's invite code, and the user's invite records show that day's points. */
@RunWith(RobolectricTestRunner.class)
public class InviteRewardsViewModelTest {

    private StandInRig standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandInRig();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the rig after each test so the next setUp starts a fresh one.
        standIn.stop();
    }

    @Test
    public void boundFriendShowsAsTodaysRecordWithItsPoints() throws Exception {
        Retrofit inviter = standIn.retrofit(standIn.signIn("wx-inviter"));
        String url = new InviteRepository(inviter).api.fetchConfig().execute().body().getInviteUrl();
        // Takes everything after "code=", which is five characters long; if the URL lacked it,
        // indexOf would give -1 and the cut would start at index 4.
        String code = url.substring(url.indexOf("code=") + 5);
        Retrofit friend = standIn.retrofit(standIn.signIn("wx-friend"));
        assertTrue(new InviteRepository(friend).api.relateInvitation(new RelateInvitationRequest(code))
                .execute().body().getRelateResult());

        InviteRewardsViewModel viewModel = new InviteRewardsViewModel(new InviteRewardRepository(inviter));
        viewModel.loadRecords();
        // Polls until the state leaves LOADING, so both CONTENT and an error end the wait, and the
        // next assertion tells them apart.
        StoreTestRig.await(() -> viewModel.getUiState().getValue().status != InviteRecordsState.Status.LOADING);

        InviteRecordsState state = viewModel.getUiState().getValue();
        assertEquals(InviteRecordsState.Status.CONTENT, state.status);
        InviteRecord record = state.records.get(0);
        assertEquals(1, record.users);
        assertEquals(2000, record.points);
    }
}
