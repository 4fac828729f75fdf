/*
 * Shows the finished stamped photo from the path in PictureStampActivity.urlForShareImage and lets
 * the user share it through a system chooser or go back to HomeActivity. It also shows a banner
 * and an interstitial from Google Mobile Ads. Their ad unit IDs are read from the same preference
 * file SplashActivity fills. The home button shows a loaded interstitial first, and closing that
 * ad is what moves on to HomeActivity. Click times saved when an ad leaves the app suppress a new
 * interstitial for 100000 ms (100 s).
 */
package com.app.childrenday.photo.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {
    /**
     * This preference file holds the ad unit IDs saved by SplashActivity and the ad-click
     * timestamps this class writes.
     */
    public static final String mypreference = "myprefadmob";
    ImageView iv_Final_Image, iv_home, ivShareMore;
    AdView mAdView;
    /**
     * Only the home button sets this to 1, and replaceScreen navigates only on 1. An interstitial
     * closed any other way therefore does not open HomeActivity.
     */
    int whichActivitytoStart = 0;
    /**
     * True from onPause, onStop or onDestroy until the next onResume, so an interstitial is never
     * shown while the screen is not in front.
     */
    boolean isActivityLeft;
    private InterstitialAd interstitial;
    SharedPreferences sharedpreferences;
    /**
     * Builds the banner view in code inside the adView container and starts both ad loads before
     * wiring the buttons and showing the image.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_activity);

        isActivityLeft = false;
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        mAdView = new AdView(this);

        // This is null when the splash screen never stored an ID, because the lookup default is
        // null.
        String Banner_Ad_Id = sharedpreferences.getString("Banner_Ad_Id", null);

        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Banner_Ad_Id);

        adContainer.addView(mAdView);
        loadAndDisplayBanner();
        loadAndDisplayInterstial();

        bindView();
    }

    private void bindView() {

        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);

        ivShareMore = (ImageView) findViewById(R.id.iv_Share_More);
        ivShareMore.setOnClickListener(this);
        SetImageView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_home:

                whichActivitytoStart = 1;
                // If an ad is ready and the screen is in front, the ad is shown and navigation
                // waits for onAdClosed. Otherwise the app goes to HomeActivity at once.
                if (interstitial != null && interstitial.isLoaded()
                        && !isActivityLeft) {
                    interstitial.show();
                } else {
                    replaceScreen();
                }
                break;

            case R.id.iv_Share_More:

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.app_name));
                // The same path shown in the ImageView is attached as a file URI, and the app name
                // is used as the subject.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PictureStampActivity.urlForShareImage)));

                startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
                break;
        }
    }

    void SetImageView() {
        iv_Final_Image = (ImageView) findViewById(R.id.iv_Show_Image);
        iv_Final_Image.setImageURI(Uri.parse(PictureStampActivity.urlForShareImage));
        iv_Final_Image.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    private void loadAndDisplayBanner() {
            // The default "0" means no banner tap has been recorded. For example, with a stored
            // 1000 and a current time of 60000, the gap is 59000, at most 100000, so the flag is
            // true. At 200000 the gap is 199000, so the flag is false.
            String gettime = sharedpreferences.getString("last_banner_timing", "0");
            long cget = Long.valueOf(gettime);
            long time = System.currentTimeMillis();
            if (((time- cget) <= 100000) && (cget != 0))
            {
                addBannerLoding(true);
            }
            else
                addBannerLoding(false);
    }

    private void loadAndDisplayInterstial() {

        String gettime = sharedpreferences.getString("last_interstial_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // An interstitial is prepared only when no leave-app click is stored or the last one is
        // more than 100000 ms old. Otherwise interstitial stays null and the home button navigates
        // directly.
        if (( (time-cget)>100000) || (cget == 0))
        {
            String Ad_Id = sharedpreferences.getString("Full_Ad_Id", null);
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(Ad_Id);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("").build();

            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad completes the home navigation that the click deferred.
                    replaceScreen();
                }

                @Override
                public void onAdLeftApplication() {
                    // Saving this time starts the 100 s pause before another interstitial is
                    // prepared, here or in onResume.
                    long time = System.currentTimeMillis();
                    String timeText = Long.toString(time);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("last_interstial_timing", timeText);
                    editor.commit();
                }

                @Override
                public void onAdLoaded() {
                }
            });
        }
    }



    private void replaceScreen() {
        if (whichActivitytoStart == 1) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityLeft = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityLeft = false;

        // On return to the screen, an absent or not-yet-loaded interstitial is prepared again,
        // subject to the same 100 s check.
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
     * Loads the banner into mAdView. A tap that leaves the app stores its time under
     * last_banner_timing, which loadAndDisplayBanner compares on the next start.
     */
    public void addBannerLoding(boolean flag)
    {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("").build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                long time = System.currentTimeMillis();
                String timeText = Long.toString(time);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("last_banner_timing", timeText);
                editor.commit();
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Back closes this screen without an interstitial and without opening HomeActivity.
        finish();
    }
}
