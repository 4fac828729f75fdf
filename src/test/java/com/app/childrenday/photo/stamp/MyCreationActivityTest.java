/*
 * Checks the saved-photos screen. It pages through the png files in the album folder, shows an
 * empty view when there are none, and deletes only the page shown and only when the delete is
 * confirmed. Photos are copied from the server's stamp files before Home opens the screen. Paths
 * are compared through ViewAdapter's static list.
 */
package com.app.childrenday.photo.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.childrenday.photo.stamp.adapter.ViewAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

public class MyCreationActivityTest extends AppTest {
    /**
     * Holds the files that creations copied, at most two, so tests can check which of them still
     * exist.
     */
    private final File[] photos = new File[2];

    /** My creations, as Home's button opens it, with the given number of saved photos. */
    private MyCreationActivity creations(int count) throws Exception {
        // This is the folder that the editor's save writes into, so files placed here look like
        // saved creations.
        File album = new File(Environment.getExternalStorageDirectory(), "Children Day Photo Greetings/Children Day Photo Stamp");
        album.mkdirs();
        for (int i = 0; i < count; i++) {
            // Each name has eight digits, an underscore and six digits, the same shape as the
            // editor's saved names; i keeps the names distinct.
            photos[i] = new File(album, "camerafile2026121" + i + "_101010.png");
            Files.copy(new File("stubs/server/stamps/" + (i + 1) + ".png").toPath(), photos[i].toPath());
        }
        home().findViewById(R.id.btn_creation).performClick();
        return next(MyCreationActivity.class);
    }

    private static void swipeLeft(View pager) {
        // A drag from x 300 to x 20 within 100 ms is a fast left fling, which moves the pager one
        // page forward to the second photo.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 100, 0));
    }

    /** Delete, confirmed; the screen then restarts itself. */
    private void confirmDelete(MyCreationActivity creations) throws Exception {
        creations.findViewById(R.id.iv_home).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A confirmed delete restarts the screen, so the test takes the new instance from the
        // started intent; its list is rebuilt from the files that are left.
        next(MyCreationActivity.class);
    }

    @Test
    public void pagesThroughTheSavedPhotos() throws Exception {
        MyCreationActivity creations = creations(2);
        assertEquals(2, ViewAdapter.filepath.size());
        assertEquals(View.GONE, creations.findViewById(R.id.emptycontent).getVisibility());
        swipeLeft(creations.findViewById(R.id.viewpager));
        // The counter shows the one-based position over the total, so after one swipe it reads 2 /
        // 2.
        assertEquals("2 / 2", ((TextView) creations.findViewById(R.id.num_frame)).getText().toString());
    }

    @Test
    public void deleteRemovesTheShownPhotoOnlyWhenConfirmed() throws Exception {
        MyCreationActivity creations = creations(2);
        swipeLeft(creations.findViewById(R.id.viewpager));
        creations.findViewById(R.id.iv_home).performClick();
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the dialog, so both files must stay.
        no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !no.isShowing());
        assertTrue(photos[0].exists() && photos[1].exists());

        confirmDelete(creations);
        // The file of the shown second page is gone, and the rebuilt list holds only the first.
        assertFalse(photos[1].exists());
        assertEquals(photos[0].getPath(), ViewAdapter.filepath.get(0).getImagePath());
        assertEquals(1, ViewAdapter.filepath.size());
    }

    @Test
    public void afterLeavingAndReturningDeleteRemovesThePhotoShown() throws Exception {
        MyCreationActivity creations = creations(2);
        swipeLeft(creations.findViewById(R.id.viewpager));
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // After a pause and resume, the photo shown is expected to be the first again. The delete
        // therefore removes photos[0] and keeps photos[1].
        instrumentation.callActivityOnPause(creations);
        instrumentation.callActivityOnResume(creations);
        confirmDelete(creations);
        assertFalse(photos[0].exists());
        assertTrue(photos[1].exists());
    }

    @Test
    public void noPhotosShowsTheEmptyViewAndDeleteRemovesNothing() throws Exception {
        MyCreationActivity creations = creations(0);
        assertEquals(View.VISIBLE, creations.findViewById(R.id.emptycontent).getVisibility());
        // With no photos, a confirmed delete must still restart the screen without failing.
        confirmDelete(creations);
    }
}
