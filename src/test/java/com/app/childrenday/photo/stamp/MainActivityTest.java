package com.app.childrenday.photo.stamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;

import appserver.AppServer;
import fc.info.appdata.AESHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void showsOneCellPerStampFetchedFromTheServer() throws Exception {
        MainActivity main = grid();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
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
        AppServer down = new AppServer(0, new File("stubs/server/stamps"), "", "");
        down.stop();
        HomeActivity home = home();
        System.setProperty(AESHelper.SERVER_PROPERTY, down.url());
        home.findViewById(R.id.btn_create).performClick();
        MainActivity main = next(MainActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plz check your Internet connection", shadowOf(first).getMessage());
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(main::isFinishing);
    }

    @Test
    public void theBackIconClosesTheGrid() throws Exception {
        MainActivity main = grid();
        main.findViewById(R.id.iv_home).performClick();
        await(main::isFinishing);
    }
}
