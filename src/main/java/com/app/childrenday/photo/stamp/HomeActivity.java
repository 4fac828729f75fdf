/*
 * Runs the app's home screen, which puts a banner ad in the ad container and may preload a
 * full-screen ad. Taps on the create and creations buttons go to MainActivity or
 * MyCreationActivity. The full-screen ad is shown first only when it is loaded and this screen is
 * in front; its close callback then calls replaceScreen. replaceScreen picks the target from
 * whichActivitytoStart, which the tapped button sets. Ad unit ids and last ad-click times come
 * from the shared "myprefadmob" preferences. On Android M and later, the create button is wired
 * only once both storage permissions are granted.
 */
package com.app.childrenday.photo.stamp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import cn.refactor.lib.colordialog.ColorDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends Activity {
    ImageView iv_menu, btn_creation, btn_share, btn_rate;
    ImageView btn_create;
    /**
     * Preferences file name, the same value MainActivity uses. It holds the ad unit ids under
     * "Banner_Ad_Id" and "Full_Ad_Id", and the last ad-click times as strings of epoch
     * milliseconds.
     */
    public static final String mypreference = "myprefadmob";
    SharedPreferences sharedpreferences;
    private InterstitialAd interstitial;
    /**
     * True while the screen is paused, stopped or destroyed, false after onCreate and onResume.
     * Every button checks it so a full-screen ad is shown only while this screen is visible.
     */
    boolean isActivityLeft;
    /**
     * Navigation target read by replaceScreen: 1 opens MainActivity, 2 opens MyCreationActivity,
     * and any other value, including the starting 0, opens nothing.
     */
    int whichActivitytoStart = 0;

    /**
     * Passed to every permission request; onRequestPermissionsResult only handles results that
     * carry this code.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;
    /**
     * Requested when neither storage permission is held; the single-permission arrays below serve
     * the partly granted cases in requestPermission.
     */
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    String[] writePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    String[] readPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        isActivityLeft = false;

        // Private preferences shared with MainActivity by file name, so ad settings and click
        // times written on one screen are seen by the other.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        mAdView = new AdView(this);

        // getString returns null when the key was never stored.
        String Banner_Ad_Id = sharedpreferences.getString("Banner_Ad_Id", null);

        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Banner_Ad_Id);
        // The banner view is added to the layout before loadAndDisplayBanner, which sends its ad
        // request and sets its click listener.
        adContainer.addView(mAdView);
        loadAndDisplayBanner();
        loadAndDisplayInterstial();

        btn_create = (ImageView) findViewById(R.id.btn_create);
        btn_creation = (ImageView) findViewById(R.id.btn_creation);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        btn_rate = (ImageView) findViewById(R.id.btn_rate);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, anchored to the menu icon, and inflated from
                // main_menu.
                PopupMenu popup = new PopupMenu(HomeActivity.this, iv_menu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their shown title text, so the privacy page opens
                        // only for the item titled exactly "Privacy Policy".
                        if (item.getTitle().equals("Privacy Policy")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/p/policy.html"));
                            startActivity(intent);
                        }
                        // Returns true for every item, so each click counts as handled even when
                        // it does nothing.
                        return true;
                    }
                });

                popup.show();
            }
        });

        btn_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before showing the ad because the ad's onAdClosed callback calls
                // replaceScreen, which reads this field to pick the screen.
                whichActivitytoStart = 2;
                // With no ad object, an unfinished load, or the screen in the background,
                // navigation happens at once instead of waiting for an ad close.
                if (interstitial != null && interstitial.isLoaded() && !isActivityLeft) {
                    interstitial.show();
                } else {
                    replaceScreen();
                }
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ColorDialog dialog = new ColorDialog(HomeActivity.this);
                dialog.setTitle("Share This App");
                dialog.setContentText("Hi, Take a Minute to Share This App.");
                dialog.setColor(getResources().getColor(R.color.colorPrimaryDark));
                dialog.setPositiveListener("Share Now", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        share.putExtra(Intent.EXTRA_SUBJECT, " ");
                        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        // putExtra replaces the earlier blank EXTRA_SUBJECT under the same key, so
                        // the shared subject is the app name and the text is the store link built
                        // from the package name.
                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        startActivity(Intent.createChooser(share, "Share link!"));
                        dialog.cancel();
                    }
                }).setNegativeListener("Remind me later", new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();

                    }
                }).show();

            }
        });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ColorDialog dialog = new ColorDialog(HomeActivity.this);
                dialog.setTitle("Rate This App");
                dialog.setContentText("Hi, Take a Minute to Rate This App and Help to Improve More New Features.");
                dialog.setColor(getResources().getColor(R.color.colorPrimaryDark));
                dialog.setPositiveListener("Rate Now", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(in);
                        dialog.cancel();

                    }
                }).setNegativeListener("Remind me later", new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();

                    }
                }).show();
            }
        });

        // Runtime permission checks apply only from Android M on; older versions get the create
        // listener right away.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // If both storage permissions are already held, the listener is attached now;
            // otherwise it is attached only after a grant arrives in onRequestPermissionsResult.
            if (checkPermission() == 0) {
                btn_create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        whichActivitytoStart = 1;

                        if (interstitial != null && interstitial.isLoaded() && !isActivityLeft) {
                            interstitial.show();
                        } else {
                            replaceScreen();
                        }
                    }
                });

            } else {
                requestPermission();

            }
        }else{
            btn_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    whichActivitytoStart = 1;

                    if (interstitial != null && interstitial.isLoaded() && !isActivityLeft) {
                        interstitial.show();
                    } else {
                        replaceScreen();
                    }
                }
            });
        }

    }

    private void loadAndDisplayBanner() {

        // The stored value defaults to "0", meaning no banner click has been recorded.
        String gettime = sharedpreferences.getString("last_banner_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // Picks the flag for addBannerLoding: true only when a banner click was recorded 100000 ms
        // (100 seconds) ago or less. Example: stored 5000000, now 5060000 gives a difference of
        // 60000, so the flag is true.
        if (time - cget <= 100000 && cget != 0) {
            addBannerLoding(true);

        } else {
            addBannerLoding(false);

        }

    }

    private void loadAndDisplayInterstial() {
        String gettime = sharedpreferences.getString("last_interstial_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // A new full-screen ad is built only when no click is stored or the last click is more
        // than 100 seconds old. Example: stored 5000000, now 5060000 gives 60000, so no ad is
        // built and the buttons navigate straight away.
        if (time - cget > 100000 || cget == 0) {

            String Ad_Id = sharedpreferences.getString("Full_Ad_Id", null);
            interstitial = new InterstitialAd(HomeActivity.this);
            interstitial.setAdUnitId(Ad_Id);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("")
                    .build();

            interstitial.loadAd(adRequest);
            // The listener is set after loadAd, but it is still in place for the load, click and
            // close callbacks that the ad reports later.
            interstitial.setAdListener(new AdListener() {
                // Records when the user left the app through this ad; loadAndDisplayInterstial
                // compares against this time to skip new ads for 100 seconds.
                public void onAdLeftApplication() {
                    long time = System.currentTimeMillis();
                    String timeText = Long.toString(time);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("last_interstial_timing", timeText);
                    editor.commit();


                }

                public void onAdLoaded() {

                }

                // Navigation after an ad is shown happens only here, once the user closes the ad,
                // using whichActivitytoStart.
                public void onAdClosed() {
                    super.onAdClosed();
                    replaceScreen();

                }
            });
        }
    }

    /**
     * Starts the chosen screen without finishing this one, so back returns here.
     */
    private void replaceScreen() {

        if (whichActivitytoStart == 1) {

            Intent intent = new Intent(HomeActivity.this, MainActivity.class);
            startActivity(intent);
        } else if (whichActivitytoStart == 2) {
            Intent intent = new Intent(HomeActivity.this, MyCreationActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause, onStop and onDestroy all set the flag, so the ad gate stays closed from the
        // first of them until onResume.
        isActivityLeft = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tries to load a new ad when there is none or the last one has not loaded, for example
        // after one was shown. The 100-second rule in loadAndDisplayInterstial can still skip it.
        isActivityLeft = false;
        if (interstitial == null) {
            loadAndDisplayInterstial();
        } else if (!interstitial.isLoaded()) {
            loadAndDisplayInterstial();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityLeft = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityLeft = true;

    }

    /**
     * Sends a new banner request on each call and records a click time whenever the banner takes
     * the user out of the app.
     */
    public void addBannerLoding(boolean flag) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                long time = System.currentTimeMillis();
                String timeText = Long.toString(time);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Saved under the key loadAndDisplayBanner reads on the next onCreate of either
                // screen.
                editor.putString("last_banner_timing", timeText);
                editor.commit();


            }
        });

    }

    // 0: both granted, 1: only write granted, 2: only read granted, 3: none granted
    private int checkPermission() {
        // Example for the mapping above: write granted and read denied fails the first test,
        // passes the second, and returns 1.
        int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED ? 0 :
                (writeResult == PackageManager.PERMISSION_GRANTED) ? 1 : (readResult == PackageManager.PERMISSION_GRANTED) ? 2 : 3;

    }

    private void requestPermission() {

        // Calls checkPermission again for each branch. Result 3 requests both permissions, 1
        // requests writePermissions and 2 requests readPermissions; 0 requests nothing.
        if (checkPermission() == 3) {
            ActivityCompat.requestPermissions(this, storagePermissions, PERMISSION_REQUEST_CODE);
        } else if (checkPermission() == 1) {
            ActivityCompat.requestPermissions(this, writePermissions, PERMISSION_REQUEST_CODE);

        } else if (checkPermission() == 2) {
            ActivityCompat.requestPermissions(this, readPermissions, PERMISSION_REQUEST_CODE);

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first entry is checked. In the two-permission request that is the write
                // permission, because storagePermissions lists it first. An empty result array, as
                // when the request is interrupted, shows the toast instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Attaches the same create-button behaviour that onCreate attaches when
                    // permissions are already held.
                    btn_create.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            whichActivitytoStart = 1;

                            if (interstitial != null && interstitial.isLoaded() && !isActivityLeft) {
                                interstitial.show();
                            } else {
                                replaceScreen();
                            }
                        }
                    });

                } else {

                    Toast.makeText(this, "Permission Denied, Please allow to proceed !", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
        alertDialogBuilder.setTitle("Exit");
        // setCancelable(false) makes the user choose Yes or No; tapping outside or pressing back
        // does not close the dialog.
        alertDialogBuilder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // finishAffinity closes this activity and the activities below it
                                // in the task that share its affinity, so the app exits instead of
                                // returning to an earlier screen.
                                finishAffinity();
                            }
                        })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

}
