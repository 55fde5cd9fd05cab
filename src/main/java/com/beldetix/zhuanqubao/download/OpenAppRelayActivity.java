/*
 * Handles a tap on the open-app notification without showing any UI. It resolves the pending open
 * task for the package, reports the tap with the parsed parameters, and launches the app. It then
 * drops the package from OpenAppNotifier so the next one is shown, reports the launch if it
 * succeeded, and finishes.
 */
package com.beldetix.zhuanqubao.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dagger.hilt.android.EntryPointAccessors;

import app.install.check.DownloadListener;
import app.store.download.StoreEntryPoint;

public class OpenAppRelayActivity extends Activity
{
    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        String s;
        if(getIntent() != null)
            s = getIntent().getStringExtra("extra_package");
        else
            s = null;
        String s2;
        if(getIntent() != null)
            s2 = getIntent().getStringExtra("extra_dsp_params");
        else
            s2 = null;
        // A missing or empty package skips all the work and only finishes.
        if(s != null && !s.isEmpty())
        {
            try
            {
                AppEntryPoint appentrypoint = EntryPointAccessors.fromApplication(getApplicationContext(), AppEntryPoint.class);
                // The tracker receives the raw parameter string, not the parsed JSON used for
                // reporting.
                appentrypoint.pendingOpenTaskCoordinator().resolve(s, s2);
                DownloadListener reporter = EntryPointAccessors.fromApplication(getApplicationContext(), StoreEntryPoint.class)
                        .downloadEventReporter();
                String dspCode = getIntent().getStringExtra("extra_dsp_code");
                String tagId = getIntent().getStringExtra("extra_tag_id");
                // A blank, malformed or JSON-null payload is reported as null
                JsonElement dspParams;
                if(s2 != null && !s2.isEmpty())
                {
                    try
                    {
                        dspParams = JsonParser.parseString(s2);
                        if(dspParams.isJsonNull())
                            dspParams = null;
                    }
                    catch(Exception _ex)
                    {
                        dspParams = null;
                    }
                }
                else
                {
                    dspParams = null;
                }
                reporter.reportJsonEvent(dspParams, s, "notification", dspCode, tagId);
                boolean flag;
                try
                {
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity, which counts as a failed launch.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(s);
                    if(intent != null)
                    {
                        intent.addFlags(0x10000000);
                        startActivity(intent);
                        flag = true;
                    }
                    else
                    {
                        flag = false;
                    }
                }
                catch(Exception _ex)
                {
                    flag = false;
                }
                // Cleanup runs whether or not the launch worked, so a package that cannot be
                // launched still leaves the notification. An exception thrown earlier, for example
                // in resolve, skips it.
                OpenAppNotifier openappnotifier = appentrypoint.openAppNotifier();
                openappnotifier.completedPackages.remove(s);
                openappnotifier.openExtras.remove(s);
                openappnotifier.labelOverrides.remove(s);
                openappnotifier.updateOpenNotification();
                // The second report is sent only after startActivity has returned.
                if(flag)
                    EntryPointAccessors.fromApplication(getApplicationContext(), StoreEntryPoint.class)
                    .downloadEventReporter().onReportEvent(s, "notification", getIntent().getStringExtra("extra_dsp_code"), getIntent().getStringExtra("extra_tag_id"));
            }
            catch(Exception _ex)
            {
            }
        }
        // Also reached after an exception inside the block, so the relay activity does not remain
        // open.
        finish();
    }
}
