/*
 * Checks the launcher screen. With the server reachable, it stores both ad ids and opens Home.
 * When offline, it shows a dialog with Retry. A request that fails after its screen has closed
 * must show nothing.
 */
package com.app.childrenday.photo.stamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTest {

    @Test
    public void storesTheAdIdsAndOpensHome() throws Exception {
        HomeActivity home = home();
        // The ids come from the server's reply, which AppTest builds with banner-unit and
        // interstitial-unit.
        SharedPreferences prefs = home.getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);
        assertEquals("banner-unit", prefs.getString("Banner_Ad_Id", null));
        assertEquals("interstitial-unit", prefs.getString("Full_Ad_Id", null));
    }

    @Test
    public void offlineShowsTheErrorDialogAndOkCloses() throws Exception {
        // With no active network, a check of the device's connection finds it offline before any
        // request is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plz check your Internet connection", shadowOf(dialog).getMessage());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The negative button closes the splash.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(splash::isFinishing);
    }

    @Test
    public void aFailedRequestShowsItsDialogOnlyOnASplashStillOpen() throws Exception {
        ServerSocket silent = silentServer();
        // The first splash closes at once, while its request is still waiting on the silent port.
        launch().onBackPressed();
        // Closing the port fails both the abandoned request and the next one.
        silent.close();
        launch();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // time for the failure of the first request to come back too
        Thread.sleep(500);
        // Runs whatever the late failure posted. A count of one then shows that only the open
        // splash made a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
