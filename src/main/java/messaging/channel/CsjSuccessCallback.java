package messaging.channel;

/**
 * The short-drama SDK session as the CSJ sign coordinator sees it: open while the SDK is ready,
 * closed once it is logged in with a sign.
 */
public interface CsjSuccessCallback extends MessageChannel {
}
