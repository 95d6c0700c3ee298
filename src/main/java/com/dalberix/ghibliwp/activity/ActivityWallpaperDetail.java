/*
 * Full-screen pager over the images of one asset folder under SubWallpaper, with buttons for next,
 * previous, share, set-as-wallpaper and favourite. onCreate trims the folder name from the intent,
 * lists that folder's files into str_image and attaches ImagePagerAdapter, which loads each page
 * with Glide, then wires the buttons. Favourite state is kept in WallpaperDatabaseHelper for the
 * whole folder, keyed by the untrimmed folder string. Setting a wallpaper hands the current file
 * and folder to ActivitySetWallpaper, and interstitials are tied to counted navigation taps and
 * back presses.
 */
package com.dalberix.ghibliwp.activity;

import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalberix.ghibliwp.R;
import com.dalberix.ghibliwp.database.WallpaperDatabaseHelper;
import com.dalberix.ghibliwp.model.ItemWallpaperFavourite;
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
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import uc.benkkstudio.abenkgdprlibrary.AbenkGDPR;

public class ActivityWallpaperDetail extends AppCompatActivity {

    /**
     * position is the pager index the screen opens at. pos is the 1-based number shown in
     * textCount, kept in step with the pager by the next and previous buttons.
     */
    int position, next, pos;
    /**
     * File names inside the chosen asset folder, in the order AssetManager.list returns them; the
     * pager index selects from this array.
     */
    String[] str_image;

    public WallpaperDatabaseHelper wallpaperDatabaseHelper;
    private WallpaperDatabaseHelper.DatabaseManager databaseManager;

    ViewPager viewPager;
    TextView textCount;
    FloatingActionButton menuPrev, menuNext, menuShare, menuSet, menuFav;
    String folder, FOLDER_NAME;
    /**
     * COUNT counts next and previous taps toward an interstitial, and BACK_COUNT counts back
     * presses.
     */
    int COUNT = 0;
    Boolean isDownloadAvailable = false;
    Handler handler;
    SensorManager sensorManager;
    int BACK_COUNT = 0;
    AbenkAdmob abenkAdmob;
    InterstitialAd interstitialAd;

    // Strips the four-character extension (e.g. ".jpg") from the folder entry.
    private static String removeExtension(String s) {
        // Needs at least four characters or substring throws. For example "Forest.jpg" gives
        // "Forest".
        return s.substring(0, s.length() - 4);
    }


    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, which the adaptive banner call expects. For
        // example, 1080 px at density 2.75 gives 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Return the AdSize
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        abenkAdmob = new AbenkAdmob(this, interstitialAd);
        abenkAdmob.loadInterstitialAd(Constant.admob_interstitial);

        menuNext = findViewById(R.id.menuNext);
        menuPrev = findViewById(R.id.menuPrev);
        menuShare = findViewById(R.id.menuShare);
        menuSet = findViewById(R.id.menuSet);
        textCount = findViewById(R.id.textCount);
        menuFav = findViewById(R.id.menuHome);

        Intent intent = getIntent();
        folder = intent.getStringExtra("FOLDER_NAME");
        // folder keeps its extension and serves as the favourites key; FOLDER_NAME is the trimmed
        // form used in asset paths.
        FOLDER_NAME = removeExtension(folder);
        viewPager = findViewById(R.id.image_slider);
        // During a fake drag ViewPager ignores real touch drags, so pages change through the next
        // and previous buttons.
        viewPager.beginFakeDrag();
        handler = new Handler();

        // getImage runs before position is assigned, so it still holds 0. The pager opens on the
        // first image and the counter starts at 1.
        getImage();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        wallpaperDatabaseHelper = new WallpaperDatabaseHelper(this);
        databaseManager = WallpaperDatabaseHelper.DatabaseManager.INSTANCE;
        databaseManager.init(getApplicationContext());
        position = viewPager.getCurrentItem();

        // checkFav depends on wallpaperDatabaseHelper, so it must run after the helper is created
        // above.
        checkFav();
    }

    private void getImage() {
        try {
            List<String> subWallpaperFolders = Arrays.asList(getAssets().list("SubWallpaper"));
            // Only a folder listed under SubWallpaper in assets gets a pager, buttons and banner.
            // Otherwise a toast names the folder and the screen stays empty with inert buttons.
            if (subWallpaperFolders.contains(FOLDER_NAME)) {
                Log.d("ABENK", "EXIST");
                str_image = getAssets().list("SubWallpaper/" + FOLDER_NAME);
                ImagePagerAdapter adapter = new ImagePagerAdapter();
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);
                initButton();
                // The banner uses the id stored in Constant by the splash, which is blank when the
                // app started offline.
                if (Constant.SHOW_BANNER_DETAIL) {
                    LinearLayout ll_ads = findViewById(R.id.ll_ads);
                    AdView adView = new AdView(this);
                    adView.setAdUnitId(Constant.admob_banner);
                    adView.setAdSize(getAdSize());
                    AdRequest adRequest = AbenkGDPR.getAdRequest(this);
                    adView.loadAd(adRequest);
                    ll_ads.addView(adView);
                }
            } else {
                Toast.makeText(this, "Folder " + FOLDER_NAME + " tidak ada di assets.", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void checkFav() {
        List<ItemWallpaperFavourite> row = wallpaperDatabaseHelper.getFavRow(folder);
        // No row means not a favourite. A row whose first entry matches the folder fills the icon,
        // and any other row leaves the icon unchanged.
        if (row.size() == 0) {
            menuFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
        } else {
            if (row.get(0).getImageUrl().equals(folder)) {
                menuFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_fill));
            }
        }
    }

    private void initButton() {
        final int total = str_image.length;
        pos = position + 1;
        textCount.setText("" + pos + "/" + total);
        menuNext.setOnClickListener(view -> {
            // At the last image pos stays put while setCurrentItem is asked for one past the end,
            // which ViewPager clamps to the last index. With 10 images at 10/10, next keeps both
            // the page and the counter at 10/10.
            if (pos == str_image.length) {

            } else {
                pos = pos + 1;
            }
            viewPager.setCurrentItem(getItemofviewpager(1), true);
            textCount.setText("" + pos + "/" + total);
            // Next and previous taps share one counter. Every 24th tap, in either direction, shows
            // the interstitial and restarts the count.
            COUNT = COUNT + 1;
            if (COUNT == 24) {
                COUNT = 0;
                abenkAdmob.showInterstitialAd();
            }
        });
        menuPrev.setOnClickListener(view -> {
            if (pos == 1) {

            } else {
                pos = pos - 1;
            }
            viewPager.setCurrentItem(getItemofviewpager(-1), true);
            textCount.setText("" + pos + "/" + total);
            COUNT = COUNT + 1;
            if (COUNT == 24) {
                COUNT = 0;
                abenkAdmob.showInterstitialAd();
            }
        });

        menuShare.setOnClickListener(view -> {
            SharingToSocialMedia();
        });

        // Toggles the favourite by re-reading the database instead of trusting the icon state.
        menuFav.setOnClickListener(view -> {
            List<ItemWallpaperFavourite> row = wallpaperDatabaseHelper.getFavRow(folder);
            if (row.size() == 0) {
                addtoFav();
            } else {
                if (row.get(0).getImageUrl().equals(folder)) {
                    RemoveFav();
                }
            }
        });

        menuSet.setOnClickListener(view -> {
            // Passes the current file name and the trimmed folder but no TYPE, so
            // ActivitySetWallpaper reads the image from assets.
            Log.d("ABENK", str_image[viewPager.getCurrentItem()]);
            Intent in = new Intent(ActivityWallpaperDetail.this, ActivitySetWallpaper.class);
            in.putExtra("IMAGE_URL", str_image[viewPager.getCurrentItem()]);
            in.putExtra("IMAGE_PATH", FOLDER_NAME);
            startActivity(in);
        });
    }


    public void addtoFav() {
        wallpaperDatabaseHelper.AddtoFavorite(new ItemWallpaperFavourite(folder));
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();
        menuFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_fill));
    }

    public void RemoveFav() {
        wallpaperDatabaseHelper.RemoveFav(new ItemWallpaperFavourite(folder));
        Toast.makeText(getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show();
        menuFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
    }

    private int getItemofviewpager(int i) {
        // Can yield -1 or an index equal to the page count; ViewPager clamps both into range.
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onBackPressed() {
        // When the count reaches 27 the interstitial is shown and the count resets instead of
        // leaving the screen; other presses go to the default back handling.
        BACK_COUNT = BACK_COUNT + 1;
        if (BACK_COUNT == 27) {
            abenkAdmob.showInterstitialAd();
            BACK_COUNT = 0;
        } else {
            super.onBackPressed();
        }
    }

    public void SharingToSocialMedia() {
        try {
            // Shares a capture of the pager as it is drawn now, cropped and scaled as displayed,
            // not the original asset file.
            viewPager.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(viewPager.getDrawingCache());

            // Writes to images/image.png in the app's external files directory, overwriting the
            // previous share each time.
            File path = new File(getExternalFilesDir(null), "images");
            path.mkdirs();
            OutputStream out = new FileOutputStream(path + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            File file = new File(path + "/image.png");
            // The authority must match a FileProvider declared for this app whose paths cover that
            // directory, otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(
                    ActivityWallpaperDetail.this, "com.dalberix.ghibliwp.provider",
                    file);
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Get this app on https://play.google.com/store/apps/details?id=" + getPackageName());
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(sharingIntent);

        } catch (IOException e) {
            Log.d("ABENK : ", e.getMessage());
            e.printStackTrace();

        }

    }

    /**
     * Builds one page per entry of str_image; the pages themselves serve as the keys ViewPager
     * tracks.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return str_image.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {

            View vpWallpaper = inflater.inflate(R.layout.view_pager_wallpaper, view, false);
            final ImageView image = vpWallpaper.findViewById(R.id.image);
            final ProgressBar spinner = vpWallpaper.findViewById(R.id.loading);

            // Loads each page from its asset URI. The spinner is hidden on both success and
            // failure, and both listener methods return false so Glide still puts the image or the
            // error drawable into the ImageView.
            Glide.with(ActivityWallpaperDetail.this)
                    .load("file:///android_asset/SubWallpaper/" + FOLDER_NAME + "/" + str_image[position])
                    .error(R.drawable.ic_placeholder_wallpaper)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_placeholder_wallpaper)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                                target, DataSource dataSource, boolean isFirstResource) {

                            spinner.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(image);
            // The page is attached to the container before being returned, as PagerAdapter
            // requires of instantiateItem.
            view.addView(vpWallpaper, 0);
            return vpWallpaper;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added, so pages that ViewPager drops do not
            // pile up in the container.
            container.removeView((View) object);
        }
    }
}
