package checkin;

/**
 * Posted on the info stream after a new CheckinState, telling observers that the pending
 * sign-in info was consumed.
 */
public final class CheckinEmptyState {
}
