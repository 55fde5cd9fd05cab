package app.store.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A light game opens as a WeChat mini program through the WeChat SDK; without WeChat the
 * caller is told to ask for it (1), with no app id configured the open fails (2).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatMiniProgramLauncherTest {

    @Test
    public void lightGameNeedsWeChatAndAConfiguredAppId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The build's app id is configured, but this device has no WeChat.
        assertEquals(1, WeChatMiniProgramLauncher.launchMiniProgram(app, "gh_game", null));
        // Without a mini program user name nothing is sent.
        assertEquals(2, WeChatMiniProgramLauncher.launchMiniProgram(app, "", null));

        // The manifest's app id comes first; the placeholder counts as not configured.
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        ApplicationInfo info = self.applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("com.tencent.mm.sdk.openapi.AppID", " wx_placeholder ");
        shadowOf(app.getPackageManager()).installPackage(self);
        assertEquals(2, WeChatMiniProgramLauncher.launchMiniProgram(app, "gh_game", null));
    }
}
