/*
 * Shows a grid of stamp images whose addresses come from a remote JSON request sent with Volley.
 * The request URL is decrypted from a stored key before sending. A successful reply gives a base
 * URL and a min..max index range, which become one Gridhelp entry per index in a shared static
 * list shown through ImageAdapter. Tapping an image opens PictureStampActivity with the tapped
 * position and the whole list, after a full-screen ad when one is loaded and the screen is in
 * front. Banner and full-screen ads follow the same stored-time rule as the home screen.
 */
package com.app.childrenday.photo.stamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.childrenday.photo.stamp.adapter.ImageAdapter;
import com.app.childrenday.photo.stamp.help.Gridhelp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fc.info.appdata.AESHelper;
import fc.info.appdata.About_us_controller;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    GridView gridView;
    public static final String mypreference = "myprefadmob";
    ImageView btn_back;
    SharedPreferences sharedpreferences;
    private InterstitialAd interstitial;
    AdView mAdView;
    int pos;
    /**
     * Static and public, so other classes can reach the current list; each reply to GetData
     * replaces it with a new list.
     */
    public static ArrayList<Gridhelp> arraylist;
    boolean isActivityLeft;
    int whichActivitytoStart = 0;
    ImageAdapter imageAdapter;
    /**
     * Encrypted form of the request URL, turned into plain text by getOriginalURL just before each
     * request.
     */
    String GetAndroidWallpaper = "MwME6+28wij0Zoru3Z/aTmEZSfvG1FUvr6AFt9VpkS0=]SvZsBqALsWo/jjdPnakQ+g==]P7UvJPkXRmR3PQHUsBbexGuIpRgZleu2BOU9BQogLRbmqOA5GVjp8ZfyOAz2MPSHwJ6QdPg7AuF7EiASIk/Abn9QANz+jyvsmAZF8BpxJy8=";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        isActivityLeft = false;

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

        mAdView = new AdView(this);

        String Banner_Ad_Id = sharedpreferences.getString("Banner_Ad_Id", null);

        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Banner_Ad_Id);
        adContainer.addView(mAdView);
        loadAndDisplayBanner();
        loadAndDisplayInterstial();

        gridView=(GridView)findViewById(R.id.grid_view);
        // The grid shows the empty_content view while it has no adapter items, including before
        // the first reply arrives.
        gridView.setEmptyView(findViewById(R.id.empty_content));
        btn_back=(ImageView)findViewById(R.id.iv_home);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Started after the ad setup, so ads load while the image list is being fetched.
        GetData();
    }

    private void GetData() {
        // Body of the POST request; a JSONException here is only printed, and the request is sent
        // with whatever was put before it.
        JSONObject params = new JSONObject();
        try {
            params.put("hostIPs", "aaa");
            params.put("app_id", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener and error listener run on the main thread, so the grid and dialogs can be
        // changed in them directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                getOriginalURL(GetAndroidWallpaper) , params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // The list is replaced before the status check, so a reply whose
                            // status is not "true" leaves an empty list, and the grid is not reset
                            // or given a new adapter.
                            arraylist= new ArrayList<Gridhelp>();
                            if (response.getString("status").equals("true")) {
                                // Only the first element of "data" is read; any others are
                                // ignored.
                                JSONObject jdata = response.getJSONArray("data")
                                        .getJSONObject(0);


                                String max=jdata.getString("max");
                                String min=jdata.getString("min");
                                String url=jdata.getString("url");
                                // The range includes both ends. Example: min "3" and max "5" give
                                // base+"3.png", base+"4.png" and base+"5.png", three entries. If
                                // min is greater than max, the list stays empty.
                                int m_max=Integer.valueOf(max);
                                int m_min=Integer.valueOf(min);

                                for(int i=m_min;i<=m_max;i++)
                                {
                                    Gridhelp gridhelp=new Gridhelp();
                                    gridhelp.setUrl(url+i+".png");
                                    arraylist.add(gridhelp);
                                }


                                imageAdapter=new ImageAdapter(MainActivity.this,arraylist);
                                gridView.setAdapter(imageAdapter);
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // Kept in a field because the ad's onAdClosed callback
                                        // later passes it to replaceScreen.
                                        pos=position;

                                        whichActivitytoStart = 1;

                                        if (interstitial != null && interstitial.isLoaded() && !isActivityLeft) {
                                            interstitial.show();
                                        } else {
                                            replaceScreen(pos);
                                        }
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            // A reply missing "status", "data", "max", "min" or "url" ends up here
                            // and shows the same retry dialog as a network failure.
                            e.printStackTrace();
                            showAlert_Dialog(
                                    MainActivity.this,
                                    "Error!! ",
                                    "Plz check your Internet connection", false);
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Runs when the request fails, for example on timeout or an error response; the
                // dialog lets the user retry or leave.
                showAlert_Dialog(
                        MainActivity.this,
                        "Error!! ",
                        "Plz check your Internet connection", false);

            }
        });

        // Adding request to request queue
        About_us_controller.getInstance().addToRequestQueue(jsonObjReq);

        // Called after the request is added to the queue; the retry policy comes from
        // About_us_controller.
        About_us_controller.getInstance().setRetry(jsonObjReq);

    }

    private void loadAndDisplayBanner() {

        String gettime = sharedpreferences.getString("last_banner_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // Same 100-second rule as the home screen, reading the shared "last_banner_timing" key.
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
        // Example: with no stored click the value is "0", so cget == 0 and a new full-screen ad is
        // built and loaded.
        if (time - cget > 100000 || cget == 0) {

            String Ad_Id = sharedpreferences.getString("Full_Ad_Id", null);
            interstitial = new InterstitialAd(MainActivity.this);
            interstitial.setAdUnitId(Ad_Id);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("")
                    .build();

            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                public void onAdLeftApplication() {
                    long time = System.currentTimeMillis();
                    String timeText = Long.toString(time);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("last_interstial_timing", timeText);
                    editor.commit();


                }

                public void onAdLoaded() {

                }

                public void onAdClosed() {
                    super.onAdClosed();
                    // Uses the last tapped grid position, so the detail screen opens for that
                    // image once the ad closes.
                    replaceScreen(pos);

                }
            });
        }
    }

    /**
     * Does nothing unless whichActivitytoStart is 1, which only a grid tap sets.
     */
    private void replaceScreen(int pos) {

        if (whichActivitytoStart == 1) {
            Intent i = new Intent(getApplicationContext(), PictureStampActivity.class);

            i.putExtra("position", pos);
            // Passes the whole list with the position, so the next screen can show the image at
            // that index without a second request.
            i.putExtra("array",arraylist);
            startActivity(i);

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
        // Tries to load a new full-screen ad after returning from the detail screen, since a shown
        // ad is no longer loaded; the stored click time may still skip it.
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
                editor.putString("last_banner_timing", timeText);
                editor.commit();


            }
        });

    }

    // Decrypts the given URL with the key kept in the "certificatedata" preferences
    private String getOriginalURL(String encryptURL) {
        // Stays null if reading the key or decrypting throws; that null is then passed to the
        // request as its URL.
        String URL = null;
        try {
            SharedPreferences preferences = getSharedPreferences("certificatedata", MODE_PRIVATE);
            URL = preferences.getString("certificatedatakey", "");
            URL = AESHelper.decrypt(URL, encryptURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return URL;
    }

    public void showAlert_Dialog(Context context, String title, String message,
                                 Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The dialog is cancelled before the next request is sent, so a failed retry can
                // show a new dialog.
                dialog.cancel();
                GetData();


            }
        });
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Closes this screen and returns to whatever started it.
                finish();


            }
        });
        AlertDialog alertDialog = builder.create();

        // Not over a screen that is closing, such as after back was pressed during the request.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

}
