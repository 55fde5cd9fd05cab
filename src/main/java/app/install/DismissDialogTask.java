/*
 * A Runnable that closes the registered dialog; installApk posts it to the main thread.
 */
package app.install;

/** 简单的 dismiss 任务 */
public final class DismissDialogTask implements Runnable {
    @Override
    public void run() {
        ApkInstallHelper.CurrentDialogHolder.dismissCurrentDialog();
    }
}
