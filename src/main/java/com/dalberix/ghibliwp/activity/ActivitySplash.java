/*
 * Entry screen that decides whether and how the app reaches MainActivity. Once the storage
 * permissions are granted, loadConfig fetches a remote JSON config when a network is available. It
 * copies ad ids from that config into the static fields of Constant and runs a consent check
 * before navigating; a version mismatch shows a forced update dialog instead. Offline or on a
 * request error it goes straight on, and every path to MainActivity passes through goToMain's
 * one-second delay.
 */
package com.dalberix.ghibliwp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dalberix.ghibliwp.MainActivity;
import com.dalberix.ghibliwp.R;
import com.dalberix.ghibliwp.utils.Constant;
import com.android.volley.Request;
import com.benkkstudio.bsjson.BSJson;
import com.benkkstudio.bsjson.Interface.BSJsonV2Listener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

import uc.benkkstudio.abenkgdprlibrary.AbenkGDPR;

public class ActivitySplash extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is added, which is why it comes before super.onCreate and
        // setContentView; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // setStatusBarColor exists only from API 21, so older devices skip the coloured status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Storage permissions gate the whole flow. Granting leads to the config fetch; denying
        // closes this screen without ever opening MainActivity.
        TedPermission.create()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        loadConfig();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        finish();
                    }
                })
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * Returns false both when no network is active (getActiveNetworkInfo returns null) and when
     * the active one is not connected.
     */
    public boolean isConnected(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void loadConfig() {
        // Configures the BSJson library before any request is built with it.
        new BSJson.initializing()
                .withSecret("YOUR_BSJSON_SECRET")
                .enableLogging(false);
        if (isConnected(this)) {
            new BSJson.Builder(this)
                    .setServer("https://config.example/app/iklan.json")
                    .setMethod(Request.Method.GET)
                    .setListener(new BSJsonV2Listener() {
                        @Override
                        public void onLoaded(String result) {
                            try {
                                JsonObject config = JsonParser.parseString(result).getAsJsonObject();
                                // Ad ids are taken from the config only when the server's
                                // versi_sekarang equals the version string written here. Any other
                                // value shows the update dialog, and MainActivity is never opened
                                // from that path.
                                if (config.get("versi_sekarang").getAsString().equals("1.0.0")) {
                                    Constant.admob_interstitial = config.get("admob_interstitial_ad_id").getAsString();
                                    Constant.admob_banner = config.get("admob_banner_ad_id").getAsString();
                                    Constant.startapp_id = config.get("startapp_id").getAsString();
                                    Constant.open_ads_id = config.get("open_ads_id").getAsString();
                                    Constant.enable_open_ads = true;
                                    // MainActivity starts only after the consent check reports
                                    // back, whatever its result.
                                    new AbenkGDPR.Builder(
                                            ActivitySplash.this)
                                            .addCustomLogTag("ABENK")
                                            .addPrivacyPolicy(getString(R.string.privacy_police))
                                            .addPublisherId(config.get("admob_id").getAsString())
                                            .build().checkConsent(new AbenkGDPR.ConsentCallback() {
                                        @Override
                                        public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                                            goToMain();
                                        }
                                    });

                                } else {
                                    String pesan = config.get("pesan_update").getAsString();
                                    String url = config.get("url_update").getAsString();
                                    updateDialog(pesan, url);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(ActivitySplash.this, error, Toast.LENGTH_SHORT).show();
                            goToMain();
                        }
                    })
                    .load();
        } else {
            // Offline, the interstitial, banner and startapp ids are blanked, while open_ads_id
            // and enable_open_ads keep their current values.
            Constant.admob_interstitial = "";
            Constant.admob_banner = "";
            Constant.startapp_id = "";
            goToMain();
        }
    }

    private void updateDialog(String pesan, String url) {
        // The dialog cannot be dismissed by back or outside taps, and both buttons end with
        // finish. The user either leaves for the update address or closes the splash.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle("Update Tersedia!");
        alertDialogBuilder
                .setMessage(pesan)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("Update", (dialog, id) -> {
                    // url comes from url_update in the config, and ACTION_VIEW hands it to
                    // whichever app handles its scheme.
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    finish();
                })
                .setNegativeButton("No", (dialog, id) -> finish());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void goToMain() {
        // The delayed post runs on the calling thread's looper. finish removes the splash, so back
        // from MainActivity does not return to it.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }, 1000);
    }
}
