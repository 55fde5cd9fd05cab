/*
 * Feeds DeepLinkParser.parse the scheme, host and path segments that android.net.Uri splits from a
 * link, together with the expected scheme, and checks the resulting type, value and extra.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import app.deeplink.DeepLinkResult.DeepLinkType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parses links as MainActivity hands them over: expected scheme, then the link's scheme, host and path. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkParserTest {

  private static DeepLinkResult parse(String expected, String link) {
    Uri uri = Uri.parse(link);
    // Arguments are passed in the same order MainActivity uses: expected scheme first, then the
    // link's parts.
    return DeepLinkParser.parse(expected, uri.getScheme(), uri.getHost(), uri.getPathSegments());
  }

  @Test
  public void inviteLinkGivesItsCode() {
    DeepLinkResult r = parse("com.example.rewardstore", "com.example.rewardstore://invite/AB12");
    assertEquals(DeepLinkType.INVITE, r.type);
    assertEquals("AB12", r.value);
  }

  @Test
  public void wrongSchemeGivesNothing() {
    DeepLinkResult r = parse("com.example.rewardstore", "other://invite/AB12");
    assertEquals(DeepLinkType.UNKNOWN, r.type);
    assertNull(r.value);
  }

  @Test
  public void ixdatraCarriesEpisodeAndCheckinDropsParams() {
    // The expected scheme "App" differs in case from the link's "app" and still matches; the
    // second path segment becomes extra.
    DeepLinkResult drama = parse("App", "app://ixdatra/77/3");
    assertEquals(DeepLinkType.IXDATRA, drama.type);
    assertEquals("77", drama.value);
    assertEquals("3", drama.extra);
    // A checkin link ignores its path segment, so value stays null.
    DeepLinkResult checkin = parse("app", "app://checkin/9");
    assertEquals(DeepLinkType.CHECKIN, checkin.type);
    assertNull(checkin.value);
    // A host the parser does not know gives UNKNOWN even with the right scheme.
    assertEquals(DeepLinkType.UNKNOWN, parse("app", "app://nothing/1").type);
  }
}
