/*
 * Saves a picture through the editor and checks the share screen. The screen must show the
 * picture, share it through a chooser as an image stream of the saved file, and return to Home
 * when its home icon is tapped.
 */
package com.app.childrenday.photo.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The save registers the picture with the gallery, whose decoding needs real graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest extends AppTest {

    @Test
    public void showsAndSharesTheSavedPictureThenGoesHome() throws Exception {
        ShareActivity share = save(editor(0));
        assertNotNull(((ImageView) share.findViewById(R.id.iv_Show_Image)).getDrawable());

        share.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("Share Image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream must be a file uri of the path the editor saved, read from the same static
        // field.
        assertEquals(Uri.fromFile(new File(PictureStampActivity.urlForShareImage)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Children Day Photo Stamp", send.getStringExtra(Intent.EXTRA_SUBJECT));

        share.findViewById(R.id.iv_home).performClick();
        next(HomeActivity.class);
        // Home is started and the share screen finishes.
        assertTrue(share.isFinishing());
    }
}
