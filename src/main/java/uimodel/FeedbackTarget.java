package uimodel;

/**
 * Login red packet card of the rewards home: amount text, status (READY, CLAIMED, CLAIMING), the
 * button action (REQUEST_LOGIN, CLAIM, NONE) and whether the privacy consent box must be ticked
 * before claiming.
 */
public final class FeedbackTarget {
    public final String title;
    public final String status;
    public final String action;
    public final boolean consentRequired;

    public FeedbackTarget(String title, String status, String action, boolean consentRequired) {
        this.title = title;
        this.status = status;
        this.action = action;
        this.consentRequired = consentRequired;
    }
}
