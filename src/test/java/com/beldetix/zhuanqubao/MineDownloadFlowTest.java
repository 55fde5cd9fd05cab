/*
 * Drives the app under Robolectric from its start into the Mine tab's download manager and update
 * page, and checks what those screens show and what they hand to other activities. Each test
 * starts the main screen through StartDriver, taps views and waits with StartDriver.idleUntil for
 * the expected state. Finished downloads are seeded by downloaded(), which writes a small APK into
 * the app's files directory and saves its path through the repository on a background future.
 * installable() and find() reach the download manager fragment only once it is resumed, so list
 * checks wait for that screen. Record counts are also read on a background future, as the writes
 * are.
 */
package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.store.download.ApkIndex;
import app.store.download.DownloadRecordRepositoryImpl;
import app.store.download.StoreEntryPoint;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordEntity;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * From the program's start: Mine's download manager lists the downloaded APKs; 全部安装 hands each
 * one to the installer and 删除安装包 removes the APK with its record; also the expired-record cleanup.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class MineDownloadFlowTest extends StartFlowBase {
    @Test
    public void installAllInstallsEveryApkAndDeleteRemovesTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity main = (FragmentActivity) StartDriver.startMain(app).get();
        // Two finished downloads, as the download stack leaves them: the APK and its record.
        ApkIndex records = EntryPointAccessors.fromApplication(app, StoreEntryPoint.class).downloadRecordRepository();
        // Files are named package_versionCode.apk, so this one is files/com.example.notes_5.apk
        // and the next is files/com.example.weather_12.apk.
        File notes = downloaded(app, records, "com.example.notes", 5);
        File weather = downloaded(app, records, "com.example.weather", 12);

        main.findViewById(R.id.tab_mine).performClick();
        StartDriver.idle();
        main.findViewById(R.id.mineEntryDownloads).performClick();
        // installable() returns null until the fragment is resumed with a view, so the null check
        // runs before the row count is read.
        StartDriver.idleUntil("two installable APKs", () -> installable(main) != null
                && installable(main).getAdapter().getItemCount() == 2);
        // The loop body is empty on purpose: it drains intents started before the install tap, so
        // the loop below sees only those fired by 全部安装.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }

        main.findViewById(R.id.mine_download_install_all).performClick();
        StartDriver.idle();
        Set<String> handedOver = new HashSet<>();
        Intent started;
        // Only intents carrying extra_apk_path count as installer hand-overs. Collecting them into
        // a set makes the check ignore order and merge duplicates.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.hasExtra("extra_apk_path")) {
                handedOver.add(started.getStringExtra("extra_apk_path"));
            }
        }
        assertEquals(Set.of(notes.getAbsolutePath(), weather.getAbsolutePath()), handedOver);

        RecyclerView rows = installable(main);
        // A fixed measure and layout make the RecyclerView attach its row views. Without them
        // getChildAt(0) has no row to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.mine_download_more).performClick();
        StartDriver.idle();
        Fragment screen = find(main.getSupportFragmentManager(), MineDownloadManagerFragment.class);
        // The action sheet is looked up by its tag in the screen's child fragment manager, not the
        // activity's.
        DialogFragment sheet = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("mine_download_action");
        sheet.requireView().findViewById(R.id.dialog_bottom_primary).performClick();
        // The first row can hold either APK, so the wait is for exactly one of the two files to
        // remain, not for a particular one.
        StartDriver.idleUntil("one APK left", () -> notes.exists() != weather.exists());
        // One of the two records is left after the delete.
        assertEquals(1, (int) CompletableFuture.supplyAsync(() -> records.getAll().size()).get());
    }

    /** The download and update pages with nothing to list: each page shows its empty title and illustration. */
    @Test
    public void emptyDownloadAndUpdatePagesShowTheirTitleAndIllustration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity main = (FragmentActivity) StartDriver.startMain(app).get();
        StartDriver.installWeChat(app);
        StartDriver.signInWithWeChat(main);
        main.findViewById(R.id.mineEntryDownloads).performClick();
        StartDriver.idleUntil("the empty download page", () -> StartDriver.showsText(main, "暂无下载任务"));
        assertIllustrationShown(main.findViewById(R.id.mine_download_empty_container));

        // Back returns to the Mine tab, where the updates entry can be tapped.
        main.findViewById(R.id.titlebar_back).performClick();
        StartDriver.idle();
        main.findViewById(R.id.mineEntryUpdates).performClick();
        StartDriver.idleUntil("the empty update page", () -> StartDriver.showsText(main, "所有应用都是最新版本"));
        assertIllustrationShown(main.findViewById(R.id.mine_update_empty_container));
    }

    private static void assertIllustrationShown(View emptyPage) {
        // isShown() needs the icon and all its ancestors to be visible. The drawable check adds
        // that an image is actually set.
        ImageView image = emptyPage.findViewById(R.id.empty_page_icon);
        assertTrue(image.isShown());
        assertNotNull(image.getDrawable());
    }

    /**
     * A saved download schedules the app's daily cleanup, whose worker WorkManager runs at once;
     * it removes the record (and APK) finished 8 days ago, past the 7-day rule, and keeps the new one.
     */
    @Test
    public void cleanupWorkerRemovesRecordsPastSevenDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.startMain(app);
        ApkIndex records = EntryPointAccessors.fromApplication(app, StoreEntryPoint.class).downloadRecordRepository();
        File old = new File(app.getFilesDir(), "com.example.racer_3.apk");
        Files.write(old.toPath(), new byte[] {'P', 'K', 3, 4});
        // Eight days before now is one day past the seven-day limit.
        long finished = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        // Writing through the DAO lets the test set the finish time directly.
        CompletableFuture.runAsync(() -> ((DownloadRecordRepositoryImpl) records).localDataSource.dao.upsert(
                new DownloadRecordEntity("com.example.racer", 3, "", old.getPath(), finished, "", ""))).get();
        File fresh = downloaded(app, records, "com.example.weather", 12);

        // The deleted APK file is the sign that the worker has run.
        StartDriver.idleUntil("the old record removed", () -> !old.exists());
        // Only the fresh record survives the cleanup.
        assertEquals(1, (int) CompletableFuture.supplyAsync(() -> records.getAll().size()).get());
        assertTrue(fresh.exists());
    }

    private static File downloaded(Application app, ApkIndex records, String pkg, int versionCode) throws Exception {
        File apk = new File(app.getFilesDir(), pkg + "_" + versionCode + ".apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        AppInfo info = new AppInfo();
        info.setPackageName(pkg);
        info.setVersionCode(versionCode);
        info.setAppName(pkg);
        // Room keeps the main thread off its database, as the download stack's threads do
        CompletableFuture.runAsync(() -> records.saveApkPath(info, apk.getPath())).get();
        return apk;
    }

    private static RecyclerView installable(FragmentActivity main) {
        MineDownloadManagerFragment screen = find(main.getSupportFragmentManager(), MineDownloadManagerFragment.class);
        // Returns null while the screen is missing or has no view yet, so callers must check
        // before use.
        return screen == null || screen.getView() == null ? null : screen.binding().mineDownloadInstallableList;
    }

    /**
     * Searches depth-first: each fragment is tested, then its child fragments, before the next
     * sibling. A matching fragment that is not resumed is skipped, but its children are still
     * searched. Returns null if nothing matches.
     */
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
            F child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
