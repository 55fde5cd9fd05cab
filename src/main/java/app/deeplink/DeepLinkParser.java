/*
 * Maps a deep link's scheme, host, action and parameter list to a DeepLinkResult holding a type
 * and up to two parameters. The link is rejected as UNKNOWN when the scheme is null or empty, the
 * host differs from the scheme ignoring case, or the action is null. Otherwise the action is
 * matched case-insensitively against a fixed set of names.
 */
package app.deeplink;

import app.deeplink.DeepLinkResult.DeepLinkType;

import java.util.List;

public final class DeepLinkParser {

  public static DeepLinkResult parse(String scheme, String host, String action, List<String> params) {
    if (scheme == null || scheme.isEmpty()) {
      return new DeepLinkResult(DeepLinkType.UNKNOWN, null, null);
    }
    // The host must repeat the scheme: scheme "app" with host "APP" passes, while host "web" gives
    // UNKNOWN.
    if (host == null || !host.equalsIgnoreCase(scheme)) {
      return new DeepLinkResult(DeepLinkType.UNKNOWN, null, null);
    }
    if (action == null) {
      return new DeepLinkResult(DeepLinkType.UNKNOWN, null, null);
    }
    String param1 = null;
    String param2 = null;
    // Missing entries leave the params null; only ixdatra uses the second one.
    if (params != null && params.size() > 0) {
      param1 = params.get(0);
    }
    if (params != null && params.size() > 1) {
      param2 = params.get(1);
    }
    // Matching ignores case, so "OPEN" and "Open" both give OPEN with the first parameter.
    if ("open".equalsIgnoreCase(action)) {
      return new DeepLinkResult(DeepLinkType.OPEN, param1, null);
    }
    if ("callout".equalsIgnoreCase(action)) {
      return new DeepLinkResult(DeepLinkType.CALLOUT, param1, null);
    }
    if ("h5".equalsIgnoreCase(action)) {
      return new DeepLinkResult(DeepLinkType.H5, param1, null);
    }
    if ("invite".equalsIgnoreCase(action)) {
      return new DeepLinkResult(DeepLinkType.INVITE, param1, null);
    }
    if ("ixdatra".equalsIgnoreCase(action)) {
      return new DeepLinkResult(DeepLinkType.IXDATRA, param1, param2);
    }
    if ("minigame".equalsIgnoreCase(action)) {
      return new DeepLinkResult(DeepLinkType.MINIGAME, param1, null);
    }
    // checkin carries no parameters even when some are given.
    if ("checkin".equalsIgnoreCase(action)) {
      return new DeepLinkResult(DeepLinkType.CHECKIN, null, null);
    }
    // Any other action, such as "share", yields UNKNOWN with both parameters null.
    return new DeepLinkResult(DeepLinkType.UNKNOWN, null, null);
  }
}
