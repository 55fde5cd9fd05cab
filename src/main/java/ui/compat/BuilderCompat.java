/*
 * Static pass-throughs to platform builders: one sets a job's required network request, the other
 * builds precomputed-text parameters and discards the result.
 */
package ui.compat;

import android.app.job.JobInfo;
import android.net.NetworkRequest;
import android.text.PrecomputedText;

public final class BuilderCompat {
    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

}
