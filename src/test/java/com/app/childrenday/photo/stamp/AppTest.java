package com.app.childrenday.photo.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import appserver.AppServer;
import fc.info.appdata.AESHelper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a device would: the stand-in server on this machine, the package signed as an
 * installer signs it, the launcher activity from the manifest, and each next screen from the
 * intent that the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 takes a free port. The stamps folder holds the three pictures the grid tests
        // count, and the two strings are the ad ids SplashActivityTest expects to find stored.
        server = new AppServer(0, new File("stubs/server/stamps"), "banner-unit", "interstitial-unit");
        // Set before any activity starts, because the app reads the server address from this
        // property.
        System.setProperty(AESHelper.SERVER_PROPERTY, server.url());
        // The package signature is set before any activity can read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100")};
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a port that takes requests and answers none; they fail once it closes. */
    protected static ServerSocket silentServer() throws IOException {
        // The OS accepts connections on the loopback port (backlog 50) but nothing reads them, so
        // each request waits until the socket closes.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // This holds for the rest of the test only; startServer sets the address again before the
        // next one.
        System.setProperty(AESHelper.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
        return silent;
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of a 10 ms idle and a 20 ms sleep give 5 s of main-looper time and at least
        // 10 s of real time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets network and Picasso threads post their results to the main
            // looper.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The activity that the manifest's launcher entry starts. */
    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so the tests follow a change of
        // launcher with no edit.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen that the app started last, once it has started one. */
    protected <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        // This only peeks, so the wait leaves the intent in place for the next line.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if the app started some other screen first.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Home, as the splash opens it after the server's reply, with storage allowed. */
    protected HomeActivity home() throws Exception {
        // Granted before launch, so Home's Create opens the grid without asking for storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        return next(HomeActivity.class);
    }

    /** The stamp grid, as Home's Create button opens it. */
    protected MainActivity grid() throws Exception {
        home().findViewById(R.id.btn_create).performClick();
        return next(MainActivity.class);
    }

    /** The editor, as a tap on the grid's cell at position opens it. */
    protected PictureStampActivity editor(int position) throws Exception {
        GridView grid = (GridView) grid().findViewById(R.id.grid_view);
        // Three cells, one for each picture in the stamps folder; the click needs the cell's view
        // to exist.
        await(() -> grid.getChildCount() == 3);
        // The position is passed as the id too, since ImageAdapter's id is the position.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(PictureStampActivity.class);
    }

    /** Taps save and then the dialog's save to album, once the picture has shown. */
    protected void tapSave(PictureStampActivity editor) throws Exception {
        await(() -> ((ImageView) editor.findViewById(R.id.show_image)).getDrawable() != null);
        // past Picasso's fade-in, so the picture is drawn opaque
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        editor.findViewById(R.id.save_icon).performClick();
        // The save icon opens a dialog, and this button in it does the writing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_savealbumimg).performClick();
    }

    /** The share screen, as the editor's save opens it. */
    protected ShareActivity save(PictureStampActivity editor) throws Exception {
        tapSave(editor);
        return next(ShareActivity.class);
    }
}
