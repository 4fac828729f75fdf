/*
 * Checks the editor. It must show the stamp picked in the grid, turn typed text into a sticker in
 * the chosen colour, show help, save to the album and the gallery before sharing opens, report a
 * failed save, and close from its home and wall icons. Native graphics mode makes drawing and
 * pixel reads real, which render and countRed rely on.
 */
package com.app.childrenday.photo.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureStampActivityTest extends AppTest {

    /**
     * Draws the view into a new bitmap of its current size, so two renders can be compared pixel
     * by pixel. The view must already be laid out, because createBitmap rejects a width or height
     * of zero.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int countRed(Bitmap bitmap) {
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // Counts strongly red, nearly opaque pixels. For example, a pixel with alpha 255,
                // red 230, green 50 and blue 50 counts, while a pixel with green 120 does not.
                if (Color.alpha(c) > 200 && Color.red(c) > 200 && Color.green(c) < 100 && Color.blue(c) < 100) {
                    red++;
                }
            }
        }
        return red;
    }

    /** Opens the text dialog and types the text. */
    private Dialog typeText(PictureStampActivity editor, String text) throws Exception {
        editor.findViewById(R.id.text_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until the dialog has been measured, so the field is laid out before its text is
        // set.
        await(() -> dialog.findViewById(R.id.editAlbumName).getMeasuredWidth() > 0);
        ((EditText) dialog.findViewById(R.id.editAlbumName)).setText(text);
        return dialog;
    }

    @Test
    public void showsTheChosenStamp() throws Exception {
        // Opens the editor at grid position 1, which is the second stamp, stamps/2.png.
        ImageView picture = (ImageView) editor(1).findViewById(R.id.show_image);
        await(() -> picture.getDrawable() != null);
        // stamps/2.png: a green square in the middle
        assertEquals(0xFF43A047, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(150, 150));
    }

    @Test
    public void textBecomesAStickerInThePickedColour() throws Exception {
        PictureStampActivity editor = editor(0);
        View stickers = editor.findViewById(R.id.textImage);
        // Renders the sticker layer before any text, as the baseline for both checks.
        Bitmap empty = render(stickers);

        typeText(editor, "Happy Children's Day").findViewById(R.id.btncancel).performClick();
        // Cancel must add nothing, so the layer must draw exactly as it did before.
        assertTrue(empty.sameAs(render(stickers)));

        Dialog dialog = typeText(editor, "Happy Children's Day");
        dialog.findViewById(R.id.btnchoosecolor).performClick();
        // The picker fragment appears only after the main looper has run, so the test waits for
        // its tag.
        await(() -> editor.getFragmentManager().findFragmentByTag("colorpicker") != null);
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("colorpicker");
        ((ViewGroup) picker.getDialog().findViewById(android.R.id.list)).getChildAt(0).performClick();
        // Saving places the text. More than 100 red pixels show it was drawn in the colour of the
        // first swatch.
        dialog.findViewById(R.id.btnSaveAlbumName).performClick();
        assertTrue(countRed(render(stickers)) > 100);
    }

    @Test
    public void helpShowsItsDialog() throws Exception {
        editor(0).findViewById(R.id.help_icon).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        // The instanceof check shows that the latest dialog is the help dialog and not another
        // one.
        assertTrue(help instanceof HelpActivity && help.isShowing());
    }

    @Test
    public void saveWritesThePictureToTheAlbumAndOpensSharing() throws Exception {
        PictureStampActivity editor = editor(0);
        save(editor);
        // The toast text ends in a space, and it is matched exactly.
        assertEquals("Image Save ", ShadowToast.getTextOfLatestToast());
        // The editor keeps the saved path in a static field, which this test reads and which
        // sharing uses too.
        File saved = new File(PictureStampActivity.urlForShareImage);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Children Day Photo Greetings/Children Day Photo Stamp"),
                saved.getParentFile());
        // The name must be camerafile, eight digits, an underscore, six digits and .png.
        assertTrue(saved.getName().matches("camerafile\\d{8}_\\d{6}\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The pixel at the centre of the stamp must come through the save unchanged.
        assertEquals(0xFFE53935, picture.getPixel(150, 150));
        Cursor gallery = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.TITLE}, null, null, null);
        assertTrue(gallery.moveToFirst());
        // The gallery title is the file name without its extension, because insertImage is given
        // photoName while the file is photoName.ext.
        assertEquals(saved.getName(), gallery.getString(0) + ".png");
    }

    @Test
    public void aFailedSaveSaysSoAndOpensNoSharing() throws Exception {
        PictureStampActivity editor = editor(0);
        // a file where the album's folder goes, so the picture can't be written
        new File(Environment.getExternalStorageDirectory(), "Children Day Photo Greetings").createNewFile();
        // Uses tapSave only, since no share screen should follow a failed save.
        tapSave(editor);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // No activity may start, so sharing has not opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeAndWallIcons() throws Exception {
        PictureStampActivity editor = editor(0);
        editor.findViewById(R.id.home_icon).performClick();
        // The home icon starts Home and finishes the editor.
        next(HomeActivity.class);
        assertTrue(editor.isFinishing());

        PictureStampActivity again = editor(0);
        again.findViewById(R.id.wall_icon).performClick();
        // The wall icon finishes the editor.
        assertTrue(again.isFinishing());
    }
}
