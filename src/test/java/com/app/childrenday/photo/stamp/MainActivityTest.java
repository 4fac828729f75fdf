/*
 * Checks the stamp grid. It fills from the server's stamp list, a tap passes the cell's position
 * to the editor, an unreachable server gives a retry dialog, and the back icon closes the grid.
 */
package com.app.childrenday.photo.stamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void showsOneCellPerStampFetchedFromTheServer() throws Exception {
        MainActivity main = grid();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // Three children means every cell is laid out, one per stamp the server lists.
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        // MainActivity.arraylist is static, so the urls can be read without the adapter. Each url
        // is the server's base url plus stamps/N.png.
        assertEquals(server.url() + "stamps/1.png", MainActivity.arraylist.get(0).getUrl());
        assertEquals(server.url() + "stamps/3.png", MainActivity.arraylist.get(2).getUrl());
        await(() -> ((ImageView) grid.getChildAt(2)).getDrawable() != null);
    }

    @Test
    public void aTapOpensTheEditorAtThatPosition() throws Exception {
        assertEquals(1, editor(1).getIntent().getIntExtra("position", -1));
    }

    @Test
    public void unreachableServerOffersRetryAndOk() throws Exception {
        HomeActivity home = home();
        // From here on, the app's requests go to a port that accepts them and never replies.
        ServerSocket silent = silentServer();
        // a grid left before its request fails gets no dialog
        home.findViewById(R.id.btn_create).performClick();
        // This first grid is left before its request fails, so its failure must not produce a
        // dialog.
        next(MainActivity.class).findViewById(R.id.iv_home).performClick();
        // Closing the socket makes the waiting request and every later one fail.
        silent.close();
        home.findViewById(R.id.btn_create).performClick();
        MainActivity main = next(MainActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plz check your Internet connection", shadowOf(first).getMessage());
        // Retry sends the request again. It fails too, so a second dialog replaces the first.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(main::isFinishing);
        // Exactly two dialogs must appear, one per failed request of the open grid and none from
        // the grid left earlier.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theBackIconClosesTheGrid() throws Exception {
        MainActivity main = grid();
        main.findViewById(R.id.iv_home).performClick();
        await(main::isFinishing);
    }
}
