/*
 * Test helpers for the host side: serving a release list over HTTP and pointing APIURL at it,
 * faking a Wi-Fi connection and matching signatures through Robolectric shadows, and running the
 * main looper. Tests call serve before a check and idleUntil or settle after it, because request
 * results are posted to the main looper and only run when it is idled.
 */
package com.jalvino.thailandtong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.smy.basecomponet.common.config.APIURL;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import updateserver.UpdateServer;

/**
 * The host's part in tests: the update-server stand-in, Wi-Fi, signatures and the main looper.
 */
public class Host {

    public static HttpServer serve(File folder, String... releases) throws IOException {
        // Each argument becomes one line of releases.tsv, written into the folder before the
        // server is started on it.
        Files.write(new File(folder, "releases.tsv").toPath(), Arrays.asList(releases));
        HttpServer server = UpdateServer.start(0, folder);
        // The APIURL builders read BASE_URL on every call, so checks made after this reach the new
        // server. The real port is read back from the bound address because 0 was passed.
        APIURL.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        return server;
    }

    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // NetUtils.isWifi reads this same application's ConnectivityManager, so it now returns
        // true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs the installed app, and the archive at path unless null, alike. */
    public static void sign(String path) {
        Context app = RuntimeEnvironment.getApplication();
        Signature[] signatures = {new Signature("0102")};
        // Both sides share one array, so the installed and archive signatures compare equal. With
        // path null, no archive info is registered, so the archive can't match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        if (path != null) {
            PackageInfo archive = new PackageInfo();
            archive.signatures = signatures;
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
        }
    }

    /** Long enough for a check against the stand-in to end. */
    public static void settle() throws InterruptedException {
        // A fixed one-second run of the looper, well inside idleUntil's five-second limit. It
        // serves checks whose expected outcome is that nothing appears.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until done, failing after five seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // done is tested before each round. The 10 ms sleep gives request threads time to finish
        // and post their callbacks.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                // Thrown only if done is still false after five seconds of rounds.
                throw new AssertionError("timed out");
            }
            // Runs everything queued on the main looper so far, such as listener callbacks posted
            // from request threads.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * An EventBus subscriber that receives each posted event through onEvent(Object) and keeps the
     * events in arrival order for assertions.
     */
    public static class Events {
        public final List<Object> posted = new ArrayList<>();

        public void onEvent(Object event) {
            posted.add(event);
        }
    }
}
