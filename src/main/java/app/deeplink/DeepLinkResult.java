package app.deeplink;

/** What {@link DeepLinkParser} makes of a link: its type, its first parameter and, for ixdatra, its second. */
public final class DeepLinkResult {

  public enum DeepLinkType { OPEN, CALLOUT, H5, INVITE, IXDATRA, MINIGAME, CHECKIN, UNKNOWN }

  public final DeepLinkType type;
  public final String value;
  public final String extra;

  public DeepLinkResult(DeepLinkType type, String value, String extra) {
    this.type = type;
    this.value = value;
    this.extra = extra;
  }
}
