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
 * Job 14: a light game opens as a WeChat mini program through the WeChat SDK; without WeChat the
 * caller is told to ask for it (1), with no app id configured the open fails (2).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatMiniProgramLauncherTest {

    @Test
    public void lightGameNeedsWeChatOnceTheAppIdIsConfigured() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shipped resource holds the placeholder id: no request can be made.
        assertEquals(2, WeChatMiniProgramLauncher.launchMiniProgram(app, "gh_game", null));

        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        ApplicationInfo info = self.applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("com.tencent.mm.sdk.openapi.AppID", " wx0123456789 ");
        shadowOf(app.getPackageManager()).installPackage(self);

        assertEquals(1, WeChatMiniProgramLauncher.launchMiniProgram(app, "gh_game", null));
        // Without a mini program user name nothing is sent.
        assertEquals(2, WeChatMiniProgramLauncher.launchMiniProgram(app, "", null));
    }
}
