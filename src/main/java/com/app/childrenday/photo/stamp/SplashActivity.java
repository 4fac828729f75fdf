/*
 * Runs at app start to fetch the two ad unit IDs the rest of the app reads. First, initKey hashes
 * the app's signing certificates with MD5 and stores the Base64 result under "certificatedata".
 * GetData then decrypts the stored request URL with that key through AESHelper and POSTs an app_id
 * JSON body with Volley. A "true" status saves the IDs to "myprefadmob" and opens HomeActivity. A
 * failed request, a bad response or no connection opens a dialog whose Retry calls GetData again
 * and whose Ok closes the screen.
 */
package com.app.childrenday.photo.stamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.childrenday.photo.stamp.help.ConnectionDetector;

import fc.info.appdata.AESHelper;
import fc.info.appdata.About_us_controller;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    ConnectionDetector cd;
    boolean isInternetPresent;
    public static final String mypreference = "myprefadmob";
    SharedPreferences sharedpreferences;
    /**
     * This is the encrypted request URL. It is readable only after getOriginalURL decrypts it at
     * run time with the certificate-derived key.
     */
    String GetDetailbyRegKey = "0yIvlzmFvdeiGPTp5juMnSuJiREz1bVS4Hcb27+2ep0=]n9hRHci4hxushKEyJwq/lQ==]oZHp719dLqdrsyBWxzVnp5XpM9m+TyxaxVGwi71M8qv3Q+LihFuHkwfpPkhaGoY9SMWclbXMy8JxHy11gPX8/Bgn6YmOkaLWB4ahijIHHw8=";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to run before GetData, because getOriginalURL reads the key that initKey
        // stores.
        initKey();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        cd = new ConnectionDetector(getApplicationContext());
        // Connectivity is checked only here. The Retry button calls GetData directly without
        // checking again.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            GetData();

        } else {
            showAlert_Dialog(SplashActivity.this, "Error!! ", "Plz check your Internet connection", false);
        }
    }

    /**
     * The request is asynchronous, so this returns at once. Success and failure arrive in the
     * listeners below.
     */
    protected void GetData() {
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST,getOriginalURL(this.GetDetailbyRegKey), params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any status other than "true" offers the same retry as a network error.
                    if (response.getString("status").equals("true")) {
                        // The response is expected to have data.data1 and data.data2. A missing
                        // field throws JSONException, which the catch turns into the retry dialog.
                        JSONObject jdata = response.getJSONObject("data");
                        String Banner_Ad_Id = jdata.getString("data1");
                        String Full_Ad_Id = jdata.getString("data2");


                        // These keys are read by ShareActivity from the same file. commit writes
                        // the values synchronously, so they are saved before HomeActivity starts.
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("Banner_Ad_Id", Banner_Ad_Id);
                        editor.putString("Full_Ad_Id", Full_Ad_Id);

                        editor.commit();
                        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(homeIntent);
                        // Finishing removes the splash screen from the back stack, so back from
                        // HomeActivity does not return here.
                        finish();

                    } else {
                        showAlert_Dialog(SplashActivity.this, "Error!! ", "Plz check your Internet connection", false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showAlert_Dialog(SplashActivity.this, "Error!! ", "Plz check your Internet connection", false);
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showAlert_Dialog(SplashActivity.this, "Error!! ", "Plz check your Internet connection", false);
            }
        });

        About_us_controller.getInstance().addToRequestQueue(jsonObjReq);
        About_us_controller.getInstance().setRetry(jsonObjReq);

    }
    public void showAlert_Dialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside taps cannot dismiss the dialog, so the user has to choose Retry, which
        // resends, or Ok, which closes the splash screen.
        builder.setCancelable(false);
        builder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        GetData();
                    }
                });
        builder.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Not over a screen that is closing, such as after back was pressed during the request.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    //==================Certificate Code Starts================
    private void initKey() {
        // The key lives in its own preference file, apart from the ad data.
        SharedPreferences sharedPreferences = getSharedPreferences("certificatedata", this.MODE_PRIVATE);
        String hash_key = null;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] certificate = pi.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.digest(certificate);
            // Each signature is hashed with a fresh digest, so hash_key ends up holding the Base64
            // hash of the last signature in the array.
            for (Signature signature : pi.signatures) {
                md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the output with a line break. The trim
                // below removes it before storing.
                hash_key = new String(Base64.encode(md.digest(), 0));
            }
            try {
                hash_key = hash_key.trim();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("certificatedatakey", hash_key);
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the encrypting counterpart of getOriginalURL and uses the same stored key. It
     * returns null if encryption throws.
     */
    private String convertURL(String url) {
        String originalUrl = null;
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("certificatedata", MODE_PRIVATE);
            String Key = sharedPreferences.getString("certificatedatakey", "");
            originalUrl = AESHelper.encrypt(Key, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalUrl;
    }

    /**
     * Any exception during decryption is caught and null is returned. GetData hands that return
     * value straight to the request as its URL.
     */
    private String getOriginalURL(String url) {
        String originalUrl = null;
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("certificatedata", MODE_PRIVATE);
            String Key = sharedPreferences.getString("certificatedatakey", "");
            originalUrl = AESHelper.decrypt(Key, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalUrl;
    }
}
