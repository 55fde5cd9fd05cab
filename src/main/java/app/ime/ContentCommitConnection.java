/*
 * Wraps an editor's InputConnection so that rich content committed by the keyboard is first
 * offered to host. It is handed to the wrapped connection only when host's e returns false.
 */
package app.ime;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.fragment.app.s0_2;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final s0_2 host;

    public ContentCommitConnection(InputConnection target, s0_2 host) {
        super(target, false);
        this.host = host;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        ApkCleaner content;
        // InputContentInfo exists only from API 25. On older devices, or when the info is null,
        // host receives null content instead.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            content = new ApkCleaner(new ApkCleaner.ContentInfo(inputContentInfo));
        } else {
            content = null;
        }
        return host.e(content, flags, opts) || super.commitContent(
                inputContentInfo, flags, opts);
    }
}
