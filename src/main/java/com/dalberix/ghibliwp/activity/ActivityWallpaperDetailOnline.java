/*
 * Shows a full-screen pager of online wallpapers whose image URLs come from the child_wallpaper
 * list of the first entry in Constant.arrayListDetail, so that shared list must be filled before
 * this activity starts. Glide loads each page as it is created. Next and previous buttons move the
 * pager and keep a 1-based "pos/total" counter in step with it. Other buttons share a PNG snapshot
 * of the pager or pass the current URL on to ActivitySetWallpaper. An interstitial, preloaded in
 * onCreate, is shown after every 24 navigation taps and on every 27th back press.
 */
package com.dalberix.ghibliwp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalberix.ghibliwp.R;
import com.dalberix.ghibliwp.database.WallpaperDatabaseHelper;
import com.dalberix.ghibliwp.utils.AbenkAdmob;
import com.dalberix.ghibliwp.utils.Constant;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uc.benkkstudio.abenkgdprlibrary.AbenkGDPR;

public class ActivityWallpaperDetailOnline extends AppCompatActivity {

    private WallpaperDatabaseHelper.DatabaseManager databaseManager;
    public WallpaperDatabaseHelper wallpaperDatabaseHelper;

    int next;
    ViewPager viewPager;
    /**
     * Counts next and previous taps together since the last interstitial; it is reset to 0 when it
     * reaches 24.
     */
    int COUNT = 0;
    Handler handler;
    SensorManager sensorManager;

    FloatingActionButton menuNext;
    FloatingActionButton menuPrev;
    FloatingActionButton menuShare;
    FloatingActionButton menuSet;
    FloatingActionButton menuFav;
    TextView textCount;
    Boolean isDownloadAvailable = false;
    /**
     * Starting page index. initButton reads it while it still holds its default 0, which matches
     * setCurrentItem(0) in getImage.
     */
    int position;
    /**
     * The 1-based page number shown in textCount. The buttons clamp it to the range 1..total.
     */
    int pos;

    InterstitialAd interstitialAd;
    AbenkAdmob abenkAdmob;

    /**
     * Counts back presses. The 27th press shows an interstitial instead of leaving, and the count
     * restarts.
     */
    int BACK_COUNT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail_online);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starts loading the interstitial now so it is ready when the navigation or back counters
        // call for it.
        abenkAdmob = new AbenkAdmob(this, interstitialAd);
        abenkAdmob.loadInterstitialAd(Constant.admob_interstitial);

        menuNext = findViewById(R.id.menuNext);
        menuPrev = findViewById(R.id.menuPrev);
        menuShare = findViewById(R.id.menuShare);
        menuSet = findViewById(R.id.menuSet);
        textCount = findViewById(R.id.textCount);
        menuFav = findViewById(R.id.menuHome);


        getIntent();

        viewPager = findViewById(R.id.image_slider);
        // While a fake drag is active, ViewPager consumes real touch events instead of paging.
        // Pages therefore change only through the next and previous buttons, which keep pos in
        // step.
        viewPager.beginFakeDrag();
        handler = new Handler();

        // Must run after viewPager is found, because it sets the adapter and wires the buttons
        // that use it.
        getImage();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        wallpaperDatabaseHelper = new WallpaperDatabaseHelper(this);
        databaseManager = WallpaperDatabaseHelper.DatabaseManager.INSTANCE;
        databaseManager.init(getApplicationContext());

        // Read only after getImage has set the adapter and moved to item 0, so this is 0.
        position = viewPager.getCurrentItem();

        checkFav();
    }

    /**
     * Drops the last four characters, for example "sky.jpg" becomes "sky". A string shorter than
     * four characters throws StringIndexOutOfBoundsException.
     */
    private static String removeExtension(String s) {
        return s.substring(0, s.length() - 4);
    }

    /**
     * Attaches the pager adapter at page 0 and wires the buttons. When SHOW_BANNER_DETAIL is set,
     * it also adds an adaptive banner to ll_ads.
     */
    private void getImage() {

        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(0);

        initButton();

        if (Constant.SHOW_BANNER_DETAIL) {
            LinearLayout ll_ads = findViewById(R.id.ll_ads);
            AdView adView = new AdView(this);
            adView.setAdUnitId(Constant.admob_banner);
            adView.setAdSize(getAdSize());

            AdRequest adRequest = AbenkGDPR.getAdRequest(this);
            adView.loadAd(adRequest);
            ll_ads.addView(adView);
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The width in dp is pixels divided by density, for example 1080 px at density 3.0 gives
        // 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initButton() {
        // The total is captured once, so the counter text assumes the list does not change while
        // this screen is open.
        int COUNT_ITEM = Constant.arrayListDetail.get(0).child_wallpaper.size();

        pos = position + 1;

        textCount.setText(pos + "/" + COUNT_ITEM);

        menuNext.setOnClickListener(view -> {
            int total = Constant.arrayListDetail.get(0).child_wallpaper.size();
            // Stops pos at the last page. setCurrentItem also clamps an index past the end, so the
            // counter and the pager both stay on the last page.
            if (pos != total) {
                pos++;
            }
            viewPager.setCurrentItem(getItemofviewpager(1), true);
            textCount.setText(pos + "/" + COUNT_ITEM);
            COUNT++;
            // Every 24th navigation tap shows the preloaded interstitial.
            if (COUNT == 24) {
                COUNT = 0;
                abenkAdmob.showInterstitialAd();
            }
        });

        menuPrev.setOnClickListener(view -> {

            // Stops pos at 1. At page 0 the requested index -1 is clamped by the pager to 0, so
            // both stay on the first page.
            if (pos != 1) {
                pos--;
            }
            viewPager.setCurrentItem(getItemofviewpager(-1), true);
            textCount.setText(pos + "/" + COUNT_ITEM);
            COUNT++;
            if (COUNT == 24) {
                COUNT = 0;
                abenkAdmob.showInterstitialAd();
            }
        });

        menuShare.setOnClickListener(view -> SharingToSocialMedia());

        menuFav.setOnClickListener(view -> {
        });

        menuSet.setOnClickListener(view -> {

            Intent intent = new Intent(this, ActivitySetWallpaper.class);
            // Sends the URL at the pager's current index rather than pos, so the two must agree.
            intent.putExtra("IMAGE_URL", Constant.arrayListDetail.get(0).child_wallpaper.get(viewPager.getCurrentItem()));
            intent.putExtra("IMAGE_PATH", "FOLDER_NAME");
            intent.putExtra("TYPE", 1);
            startActivity(intent);
        });
    }

    /**
     * Returns the current index plus an offset, for example 3 + (-1) = 2. The result is not
     * bounded here; the pager clamps it.
     */
    private int getItemofviewpager(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onBackPressed() {
        BACK_COUNT++;
        if (BACK_COUNT == 27) {
            abenkAdmob.showInterstitialAd();
            BACK_COUNT = 0;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Renders the pager's drawing cache to a PNG at images/image.png in the app's external files,
     * overwriting the previous share. It then sends the file with a link to this app's store page.
     * The FileProvider authority must match the provider declared for this package.
     */
    public void SharingToSocialMedia() {
        try {
            // The drawing cache must be enabled before getDrawingCache, or no rendered bitmap is
            // available to copy.
            viewPager.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(viewPager.getDrawingCache());
            File rootPath = new File(getExternalFilesDir(null), "images");
            // The result is ignored, so an existing directory is fine.
            rootPath.mkdirs();
            File file = new File(rootPath + "/image.png");
            FileOutputStream fileOutputStream = new FileOutputStream(rootPath + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            Uri photoURI = FileProvider.getUriForFile(ActivityWallpaperDetailOnline.this, "com.dalberix.ghibliwp.provider", file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, "Get this app on https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(intent);
        } catch (IOException e) {
            Log.d("WALLPAPER : ", e.getMessage());
            e.printStackTrace();
        }
    }

    public void checkFav() {

    }

    /**
     * Gives one page per URL. Each page inflates its own layout and starts its own Glide request.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Re-reads the shared list on every call rather than caching its size.
            return Constant.arrayListDetail.get(0).child_wallpaper.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity of view and key
            // is the match.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.view_pager_wallpaper, container, false);
            ImageView imageView = imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);

            // Both listener callbacks hide the spinner. Returning false lets Glide still put the
            // loaded image or the error drawable into imageView.
            Glide.with(ActivityWallpaperDetailOnline.this)
                    .load(Constant.arrayListDetail.get(0).child_wallpaper.get(position))
                    .error(R.drawable.ic_placeholder_wallpaper)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_placeholder_wallpaper)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
            // The container must receive the page before it is returned as its key, or destroyItem
            // would remove a view that was never added.
            container.addView(imageLayout, 0);
            return imageLayout;
        }
    }
}
