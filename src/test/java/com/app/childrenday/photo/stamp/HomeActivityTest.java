/*
 * Drives the home screen through the launch path and checks each of its buttons. Create depends on
 * the storage permission, My creations opens within the ad cooldown, and share, rate, the menu's
 * policy link and the exit dialog on back are each tested. Each test starts from home() or
 * launch() in AppTest, so the server, the signature and the order of screens come from there.
 */
package com.app.childrenday.photo.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {
    /**
     * Both the share text and the rate intent must carry this store page.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.app.childrenday.photo.stamp";

    @Test
    public void createOpensTheGridOnceStorageIsGranted() throws Exception {
        // home() grants storage first, so Create goes straight to the grid.
        HomeActivity home = home();
        home.findViewById(R.id.btn_create).performClick();
        next(MainActivity.class);
    }

    @Test
    public void createRefusedShowsTheToastAndOpensNothing() throws Exception {
        // Launching without granting storage leaves it ungranted, so Home is expected to ask for
        // it.
        launch();
        HomeActivity home = next(HomeActivity.class);
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue here also keeps it from being read as a screen by the check below.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Sends a denial for request code 1, as the system would. Home must then show the toast,
        // and Create must open nothing.
        home.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied, Please allow to proceed !", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btn_create).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void myCreationsOpensAtOnceWithinTheAdCooldown() throws Exception {
        // Storing now as the last interstitial time, in milliseconds as a string, puts the click
        // inside the cooldown. My creations is then expected to open without waiting for an ad.
        app.getSharedPreferences("myprefadmob", Context.MODE_PRIVATE).edit()
                .putString("last_interstial_timing", Long.toString(System.currentTimeMillis())).commit();
        home().findViewById(R.id.btn_creation).performClick();
        next(MyCreationActivity.class);
    }

    @Test
    public void shareAndRateDialogs() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.btn_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // button1 is the positive button. It shares the store link through a chooser that wraps an
        // ACTION_SEND, and it closes the dialog.
        share.findViewById(android.R.id.button1).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Children Day Photo Stamp", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(share.isShowing());

        home.findViewById(R.id.btn_share).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        // button2, the negative button, only closes the dialog, so no intent may follow.
        later.findViewById(android.R.id.button2).performClick();
        assertFalse(later.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        home.findViewById(R.id.btn_rate).performClick();
        // The rate dialog's positive button opens the store page directly with ACTION_VIEW.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void menuOpensThePrivacyPolicy() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.iv_menu).performClick();
        // Runs the privacy item as if it were tapped, without touching the popup's views.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://privacy.example/p/policy.html", policy.getDataString());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        HomeActivity home = home();
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle());
        // The negative button keeps Home open. The await lets the dismissal run on the main looper
        // before the check.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The positive button must lead to Home finishing; await runs the looper until it does.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(home::isFinishing);
        assertTrue(home.isFinishing());
    }
}
