/*
 * Covers the splash's paths, each with a fresh host: no network, a served config, a config that
 * asks for an update, a failed config load and a denied permission. Every launch goes through
 * AppHost, so the permission prompt is answered before the assertions run. Ad IDs are checked on
 * the shared Constant fields, so some tests first set those fields to other values.
 */
package com.dalberix.ghibliwp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalberix.ghibliwp.activity.ActivitySplash;
import com.dalberix.ghibliwp.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private AppHost host;

    @Before
    public void serve() throws IOException {
        // Each test gets its own server and trust setup; stop frees the port.
        host = new AppHost();
    }

    @After
    public void stop() throws IOException {
        host.close();
    }

    @Test
    public void offlineStartEmptiesTheAdIdsAndOpensMainAfterOneSecond() {
        // Set beforehand so the test can see the splash clear them.
        Constant.admob_interstitial = "old";
        Constant.admob_banner = "old";
        // Reports no active network, the offline case.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivitySplash splash = host.launch(true);
        // At 900 ms of looper time nothing has started; the next 100 ms crosses the one-second
        // delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // The splash finishes itself after starting home.
        assertTrue(splash.isFinishing());
        assertEquals("", Constant.admob_interstitial);
        assertEquals("", Constant.admob_banner);
    }

    @Test
    public void onlineStartFillsTheAdIdsFromTheServedConfigAndOpensMain() {
        // Set to false first, so the assertion below shows that the served config turned it on.
        Constant.enable_open_ads = false;
        host.launch(true);
        assertEquals(MainActivity.class, AppHost.openNext().getClass());
        // These values come from the stub config file that the host serves.
        assertEquals("stand-in-interstitial", Constant.admob_interstitial);
        assertEquals("stand-in-banner", Constant.admob_banner);
        assertEquals("stand-in-open", Constant.open_ads_id);
        assertTrue(Constant.enable_open_ads);
    }

    @Test
    public void anotherVersionAsksToUpdateAndEitherButtonClosesTheSplash() {
        // Replaces the served config with JSON whose values make the splash ask for an update.
        host.answers.put("/app/iklan.json", new MockResponse().setBody(
                "{\"versi_sekarang\":\"1.0.1\",\"pesan_update\":\"Please update\",\"url_update\":\"https://config.example/new\"}"));
        // Runs once for each button, and both must finish the splash.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            ActivitySplash splash = host.launch(true);
            // The dialog appears only after the network reply, so the test polls for it.
            AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Please update", shadowOf(dialog).getMessage().toString());
            // Home is not started while the dialog is showing.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
            dialog.getButton(button).performClick();
            // Runs the work the click posted before the check.
            shadowOf(getMainLooper()).idle();
            assertTrue(splash.isFinishing());
        }
        // The intent left in the queue opens the update link in a viewer.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://config.example/new", update.getDataString());
    }

    @Test
    public void aLoadErrorShowsItsMessageAndStillOpensMain() {
        // A 500 makes the config load fail.
        host.answers.put("/app/iklan.json", new MockResponse().setResponseCode(500));
        ActivitySplash splash = host.launch(true);
        // The error toast's text is not fixed; the test only requires that one appears.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Home still opens after the failure.
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDeniedPermissionClosesTheSplash() {
        // Deny answers the prompt with both permissions refused, and the splash must then be
        // finishing.
        assertTrue(host.launch(false).isFinishing());
    }
}
