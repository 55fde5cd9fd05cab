/*
 * Compares invite point details by their long date with the arguments swapped, so a sort yields
 * descending dates.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel;

import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InvitePointDetail;

import java.util.Comparator;

/** Orders point details newest first. */
public final class InvitePointDateComparator implements Comparator<InvitePointDetail> {

    @Override
    public final int compare(InvitePointDetail invitePointDetail, InvitePointDetail invitePointDetail2) {
        // Long.compare avoids subtraction overflow; for dates 100 and 200 this returns 1, so 200
        // sorts first, and equal dates give 0.
        return Long.compare(invitePointDetail2.getDate(), invitePointDetail.getDate());
    }
}
