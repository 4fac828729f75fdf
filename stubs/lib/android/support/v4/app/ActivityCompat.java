package android.support.v4.app;

import android.app.Activity;

/** Stand-in (stubs/) for the support library: hands on to the platform's call. */
public class ActivityCompat {
    /**
     * Needs API 23, unlike the library, which also serves older devices.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
