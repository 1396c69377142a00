/*
 * Drives VersionManager end to end against a local HTTP server started by Host.serve. Each test
 * writes a release list and starts a check, idles the main looper until a dialog, file, toast or
 * started intent appears, and then asserts on it. Together the tests cover forced against optional
 * releases, Wi-Fi against other networks, automatic against manual checks, silent download with a
 * later install offer, and the deletion of an APK whose signatures differ from the installed
 * app's.
 */
package com.jalvino.thailandtong.presenter.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.jalvino.thailandtong.Host;
import com.jalvino.thailandtong.MyApplication;
import com.jalvino.thailandtong.R;
import com.jalvino.thailandtong.view.activity.MainActivity;
import com.jalvino.thailandtong.view.activity.base.PrivateDialogActivity;
import com.jalvino.thailandtong.view.widget.customdialog.UpdateTipsDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {
    /**
     * Release lines are matched on this key. The "other_android" line in release() has version 9,
     * so any test that still sees the version 2 note shows that other keys are skipped.
     */
    private static final String KEY = "com.jalvino.thailandtong_official_android";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Activity activity;
    private ShadowApplication app;
    private File apk;

    @Before
    public void setUp() {
        // A plain Activity, not MainActivity, so no privacy prompt or automatic check runs unless
        // a test starts one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = shadowOf(activity.getApplication());
        // The place where the tests expect the version 2 download to land: the "app" external
        // files folder, under the file name given in the release line.
        apk = new File(activity.getExternalFilesDir("app"), "v2.apk");
    }

    @After
    public void tearDown() {
        // Only tests that called release() have a server to stop;
        // installDialogDeletesFileWhoseSignaturesDoNotMatch starts none.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Serves three lines: version 2 with the given force flag, an older version 1, and a higher
     * version under another key. Only the first should be offered.
     */
    private void release(String isForce) throws Exception {
        server = Host.serve(folder.getRoot(), KEY + "\t2\t" + isForce + "\tv2.apk\t新版本",
                KEY + "\t1\t1\tv1.apk\t旧版本", "other_android\t9\t1\tv9.apk\t别的");
        // 50000 zero bytes, so the tests can check the downloaded length against this exact size.
        Files.write(new File(folder.getRoot(), "v2.apk").toPath(), new byte[50000]);
    }

    private void onlyOldRelease() throws Exception {
        // Rewrites the list while the server keeps running. The next check then sees only version
        // 1, which the tests expect not to count as newer.
        Files.write(new File(folder.getRoot(), "releases.tsv").toPath(), (KEY + "\t1\t1\tv1.apk\t旧版本").getBytes("UTF-8"));
    }

    private static Dialog awaitDialog() throws InterruptedException {
        // Waits up to five seconds, because the dialog only appears after the request's callback
        // runs on the main looper.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String note(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString();
    }

    private Notification notification() {
        // Looks up the download notification under id 1001, the id the tests expect it to use.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    private void assertInstalling() {
        // getNextStartedActivity removes the intent it returns, so a second call checks a newly
        // started install, as in the last part of
        // updateButtonDownloadsWithNotificationThenInstalls.
        Intent install = app.getNextStartedActivity();
        // These three values are the intent that AppUtil.installApp builds for the apk file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void launcherChecksForUpdateAndAsksForConsent() throws Exception {
        release("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric uses the manifest's application class, so BaseApplication.getContext is set
        // for the helpers.
        assertTrue(main.getApplication() instanceof MyApplication);
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateDialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(1, prompt.getIntExtra("from", 0));
        assertEquals("新版本", note(awaitDialog()));
    }

    @Test
    public void forcedReleaseOpensDialogThatCannotBeCancelled() throws Exception {
        release("1");
        new VersionManager(activity).checkUpdate();
        Dialog dialog = awaitDialog();
        assertTrue(dialog instanceof UpdateTipsDialog);
        assertEquals("新版本", note(dialog));
        // A forced release ("1") must not be dismissable by back or by touching outside.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void optionalReleaseDownloadsOnWifiThenNextCheckOffersInstall() throws Exception {
        // An optional release ("0") on Wi-Fi is expected to download silently, with no dialog
        // shown.
        release("0");
        Host.wifi();
        new VersionManager(activity).checkUpdate();
        Host.idleUntil(apk::exists);
        assertEquals(50000, apk.length());
        // The tests expect no leftover file named after the apk path with "temp" appended once the
        // download ends.
        assertFalse(new File(apk.getPath() + "temp").exists());
        assertNull(ShadowDialog.getLatestDialog());

        Host.sign(apk.getPath());
        // With the file already downloaded and signed like the installed app, this check offers
        // installation instead of downloading again.
        new VersionManager(activity).checkUpdateFirst();
        Dialog dialog = awaitDialog();
        assertEquals("新版本", note(dialog));
        dialog.findViewById(R.id.btn_update).performClick();
        assertInstalling();
        // Clicking install also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installDialogDeletesFileWhoseSignaturesDoNotMatch() throws Exception {
        // Files.write needs the folder to exist; getExternalFilesDir in setUp created it.
        Files.write(apk.toPath(), new byte[10]);
        // Signs only the installed app; the archive has no registered info, so the signatures
        // differ.
        Host.sign(null);
        VersionManager.showInstallDialog(activity, "新版本", apk);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(apk.exists());
        // null means the mismatched file was deleted without any install being started.
        assertNull(app.getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void automaticCheckOpensNothingOffWifiOrWhenNotNewer() throws Exception {
        release("0");
        // Before Host.wifi() is called, an optional release triggers neither a download nor a
        // dialog.
        new VersionManager(activity).checkUpdate();
        Host.settle();
        // The second round runs on Wi-Fi, but version 1 isn't newer, so again nothing should
        // appear.
        onlyOldRelease();
        Host.wifi();
        new VersionManager(activity).checkUpdate();
        Host.settle();
        assertFalse(apk.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void manualCheckOffersCancelableDialogOrSaysLatest() throws Exception {
        release("1");
        Host.wifi();
        // A manual check with false offers the forced release in a dialog that can be cancelled,
        // unlike the automatic check in forcedReleaseOpensDialogThatCannotBeCancelled.
        new VersionManager(activity).checkUpdate(activity, false);
        assertTrue(shadowOf(awaitDialog()).isCancelable());

        onlyOldRelease();
        // With true, a check that finds nothing newer shows no toast; with false at 713, the same
        // result shows a toast.
        new VersionManager(activity).checkUpdate(activity, true);
        Host.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        new VersionManager(activity).checkUpdate(activity, false);
        Host.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateButtonDownloadsWithNotificationThenInstalls() throws Exception {
        release("1");
        Host.sign(apk.getPath());
        new VersionManager(activity).checkUpdate();
        Button button = ((UpdateTipsDialog) awaitDialog()).btn_update;
        button.performClick();
        // While downloading, the button is relabelled and disabled so it can't start a second
        // download.
        assertEquals("正在下载...", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals("境外景点讲解神器", notification().extras.getString(Notification.EXTRA_TEXT));
        // The progress is shown as indeterminate while the download runs.
        assertTrue(notification().extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));

        // peek leaves the intent queued so assertInstalling can still take it.
        Host.idleUntil(() -> app.peekNextStartedActivity() != null);
        assertInstalling();
        assertEquals("下载完成", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(50000, apk.length());

        // After the download the button is enabled again, and clicking it installs the existing
        // file at once, without waiting for another download.
        assertTrue(button.isEnabled());
        button.performClick();
        assertInstalling();
    }

    @Test
    public void updateButtonDeletesDownloadWhoseSignaturesDoNotMatch() throws Exception {
        release("1");
        // No Host.sign call, so the downloaded archive's signatures can't match the installed
        // app's.
        new VersionManager(activity).checkUpdate();
        ((UpdateTipsDialog) awaitDialog()).btn_update.performClick();
        // Waits for the finished-download notification, after which the file must be gone and no
        // install must have started.
        Host.idleUntil(() -> "下载完成".equals(notification().extras.getString(Notification.EXTRA_TEXT)));
        assertFalse(apk.exists());
        assertNull(app.getNextStartedActivity());
    }
}
