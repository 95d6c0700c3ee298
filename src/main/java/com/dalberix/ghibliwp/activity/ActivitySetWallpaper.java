/*
 * Shows one wallpaper image in a crop view and applies the selected region as the device
 * wallpaper. onCreate reads the image name and folder from the launching intent, loads the bitmap
 * through Picasso into the CropImageView, and wires the button that starts SetWallpaperTask and
 * shows an interstitial. The task shows a blocking progress dialog, takes the cropped bitmap and
 * hands it to WallpaperManager. On success it shows a toast and closes the screen; on any failure
 * it only dismisses the dialog.
 */
package com.dalberix.ghibliwp.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalberix.ghibliwp.R;
import com.dalberix.ghibliwp.utils.AbenkAdmob;
import com.dalberix.ghibliwp.utils.Constant;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

public class ActivitySetWallpaper extends AppCompatActivity {

    AbenkAdmob abenkAdmob;
    FloatingActionButton fab;
    String IMAGE_URL , IMAGE_PATH;
    int TYPE;
    private CropImageView mCropImageView;
    private InterstitialAd interstitialAd;
    // Picasso keeps only a weak reference to its target, so the screen holds it until the load ends.
    private Target target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        // Requests an interstitial with the ad unit id that ActivitySplash stored in Constant, so
        // it can be shown later when the button is tapped.
        abenkAdmob = new AbenkAdmob(this,interstitialAd);
        abenkAdmob.loadInterstitialAd(Constant.admob_interstitial);

        Intent i = getIntent();
        IMAGE_URL = i.getStringExtra("IMAGE_URL");
        IMAGE_PATH = i.getStringExtra("IMAGE_PATH");
        TYPE = i.getIntExtra("TYPE",0);
        mCropImageView = findViewById(R.id.CropImageView);
        fab = findViewById(R.id.setAsWallpaper);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task's string argument is unused. The wallpaper work starts at once and the
                // interstitial is asked to show in the same tap, whether or not the image has
                // finished loading.
                new SetWallpaperTask(ActivitySetWallpaper.this).execute("");
                abenkAdmob.showInterstitialAd();
            }
        });

        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The full bitmap becomes the crop source; only the region the user leaves
                // selected is set later.
                mCropImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // ActivityWallpaperDetail sends no TYPE extra, so TYPE defaults to 0 and the image is read
        // from the assets path SubWallpaper/IMAGE_PATH/IMAGE_URL. Only TYPE 1 treats IMAGE_URL as
        // a direct address.
        if (TYPE==1){
            Picasso.with(this).load(IMAGE_URL).into(target);
        }else {
            Picasso.with(this).load("file:///android_asset/SubWallpaper/"+IMAGE_PATH+"/"+IMAGE_URL).into(target);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * No work runs off the main thread, because doInBackground returns null at once. The crop and
     * the WallpaperManager call happen in onPostExecute on the UI thread, between the dialog shown
     * in onPreExecute and its dismissal.
     */
    public class SetWallpaperTask extends AsyncTask< String, String, String > {

        private ProgressDialog pDialog;
        private Context context;

        Bitmap bmImg = null;

        public SetWallpaperTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot back out while the wallpaper is
            // applied. Every path through onPostExecute dismisses it.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {

            bmImg = mCropImageView.getCroppedImage();
            // Before the image has loaded, or after its load failed, there is nothing to set and
            // the screen stays open.
            if (bmImg == null) {
                pDialog.dismiss();
                return;
            }
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
            try {
                manager.setBitmap(bmImg);
            } catch (IOException e) {
                // The wallpaper was not changed, so no success is shown and the screen stays open.
                e.printStackTrace();
                pDialog.dismiss();
                return;
            }
            pDialog.dismiss();

            Toast.makeText(ActivitySetWallpaper.this, getResources().getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
            // Closing only after success returns the user to the screen that opened this one.
            finish();
        }


        @Override
        protected String doInBackground(String... params) {
            return null;
        }

    }
}
