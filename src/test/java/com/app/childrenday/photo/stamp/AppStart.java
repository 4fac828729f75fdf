package com.app.childrenday.photo.stamp;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;

/**
 * The app's start on this machine (README): the manifest's launcher activity under Robolectric,
 * against the stand-in server; prints each screen it opens. Not one of the tests:
 * mvn test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // Runs the launcher activity through create, start and resume.
        Activity splash = launch();
        System.out.println("Started " + splash.getClass().getSimpleName() + " against " + server.url());
        HomeActivity home = next(HomeActivity.class);
        // Home opens only after the splash has the server's reply, so these are the ad ids the
        // server sent.
        System.out.println("Opened " + home.getClass().getSimpleName() + "; stored ad ids "
                + home.getSharedPreferences(SplashActivity.mypreference, Context.MODE_PRIVATE).getAll());
    }
}
