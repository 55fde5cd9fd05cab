package inviterecords;

import invite.InviteRecord;

import java.util.List;

/**
 * What the invite records screen shows: loading, the records, the empty view or an error.
 */
public final class InviteRecordsState {

    public enum Status {
        LOADING,
        CONTENT,
        EMPTY,
        ERROR
    }

    public final Status status;
    public final List<InviteRecord> records;

    public InviteRecordsState(Status status, List<InviteRecord> records) {
        this.status = status;
        this.records = records;
    }
}
