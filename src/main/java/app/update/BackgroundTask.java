package app.update;

import android.os.Handler;

import app.runner.GeneralUtils;

import feature.store.callback.StoreRepository;

import java.io.File;
import java.util.List;


/**
 * Merged task for background work with Handler result delivery.
 * Handles: checksum verification, reporting a recommend section with too few items.
 */
public final class BackgroundTask implements Runnable {

    /**
     * What each field holds depends on kind. For kind 0: owner is the dialog, payload the file,
     * label the md5, extra the Handler, callback the state. For kind 1: owner is the repository,
     * label the section type, payload and extra the two lists, callback the source.
     */
    public final Object owner;
    public final Object payload;
    public final String label;
    public final Object extra;
    public final Object callback;
    public final int kind;

    // kind=0: checksum verification
    public BackgroundTask(SelfUpdateDialog dialog, File file, String md5,
            Handler handler, SelfUpdateState currentState) {
        this.kind = 0;
        this.owner = dialog;
        this.payload = file;
        this.label = md5;  // reuse label for md5
        this.extra = handler;
        this.callback = currentState;
    }

    // kind=1: report of a recommend section with too few items
    public BackgroundTask(StoreRepository repo, String signature,
            List appList, List previousList, String source) {
        this.kind = 1;
        this.owner = repo;
        this.label = signature;
        this.payload = appList;
        this.extra = previousList;
        this.callback = source;
    }

    @Override
    public void run() {
        // Any kind other than 0 runs the report, and only 0 and 1 are ever set by the
        // constructors.
        switch (kind) {
            case 0:
                runChecksum();
                break;
            default:
                reportItemLess();
                break;
        }
    }

    private void runChecksum() {
        File file = (File) payload;

        // A missing file counts as a failed check and is never hashed. The result is posted to the
        // handler's thread instead of touching the dialog from this worker.
        boolean verified = file.exists()
                && GeneralUtils.verifyFileChecksum(file, null, label);
        ((Handler) extra).post(new ChecksumResultTask(
                (SelfUpdateDialog) owner, verified, (SelfUpdateState) callback, file));
    }

    private void reportItemLess() {
        StoreRepository.reportRecommendItemLess((StoreRepository) owner, label, (List) payload,
                (List) extra, (String) callback);
    }
}
