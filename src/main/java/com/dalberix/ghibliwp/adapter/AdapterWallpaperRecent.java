/*
 * Shows a list of ModelHome items, each with a title and a thumbnail that is either a remote URL
 * (type 1) or a bundled asset under MainWallpaper. A tap on a type 0 item opens
 * ActivityWallpaperDetail with the file name and position. Any other type replaces
 * Constant.arrayListDetail with that single item and opens ActivityWallpaperDetailOnline, which
 * reads entry 0. Every third open from this adapter instance shows an interstitial that the
 * constructor preloads.
 */
package com.dalberix.ghibliwp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberix.ghibliwp.R;
import com.dalberix.ghibliwp.activity.ActivityWallpaperDetail;
import com.dalberix.ghibliwp.activity.ActivityWallpaperDetailOnline;
import com.dalberix.ghibliwp.model.ModelHome;
import com.dalberix.ghibliwp.utils.AbenkAdmob;
import com.dalberix.ghibliwp.utils.Constant;
import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterWallpaperRecent extends RecyclerView.Adapter<AdapterWallpaperRecent.ViewHolder> {

    private ArrayList<ModelHome> arrayList;
    private Context context;
    private InterstitialAd interstitialAd;

    /**
     * Counts detail opens since the last interstitial; it is reset on the third.
     */
    int count = 0;
    AbenkAdmob abenkAdmob;

    public AdapterWallpaperRecent(Activity context, ArrayList<ModelHome> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // Preloads the interstitial so that the third tap can show it without waiting.
        abenkAdmob = new AbenkAdmob(context, interstitialAd);
        abenkAdmob.loadInterstitialAd(Constant.admob_interstitial);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_wallpaper, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ModelHome item = arrayList.get(position);

        String image_url;

        // Only type 1 is treated as a URL here. Every other type is looked up in assets, while the
        // click handler below sends every type except 0 to the online screen.
        if (item.type == 1) {
            image_url = item.home_url;
        } else {
            image_url = "file:///android_asset/MainWallpaper/" + item.home_url;
        }

        Glide.with(context)
                .load(image_url)
                .error(R.drawable.ic_placeholder_wallpaper)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_wallpaper)
                .into(holder.imageView);

        holder.txt_cat.setText(item.home_title);

        // Runs 500 ms after the tap, on a Handler made for that click.
        holder.ripple.setOnClickListener(view -> new Handler().postDelayed(() -> {

            if (item.type == 0) {
                Intent intent = new Intent(context, ActivityWallpaperDetail.class);
                intent.putExtra("FOLDER_NAME", item.home_url);
                // This is the adapter position captured when the row was bound, not re-read at
                // click time.
                intent.putExtra("POSITION", position);

                context.startActivity(intent);
            } else {
                // A fresh one-item list guarantees that the online screen's get(0) returns this
                // item, replacing whatever the previous tap stored.
                Constant.arrayListDetail = new ArrayList<>();
                Constant.arrayListDetail.add(item);
                Intent intent = new Intent(context, ActivityWallpaperDetailOnline.class);
                context.startActivity(intent);
            }
            // Every third open shows the preloaded interstitial.
            count++;
            if (count == 3) {
                count = 0;
                abenkAdmob.showInterstitialAd();
            }
        }, 500));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Drops the last four characters, for example "b.png" becomes "b". It throws for strings
     * shorter than four characters.
     */
    private static String removeExtension(String s) {
        return s.substring(0, s.length() - 4);
    }

    private String[] list;

    /**
     * Shortens a count with a suffix. For example, 1500 gives exp 1 and 1500/1000 = 1.5, so it
     * returns "1.5K". 2,500,000 gives exp 2 and 2.5, so it returns "2.5M". Values below 1000,
     * including negatives, are returned unchanged.
     */
    public static String coolNumberFormat(long value) {
        if (value < 1000) {
            return "" + value;
        }
        // exp is the whole number of thousands groups, taken from log base 1000. For example, ln
        // 1500 / ln 1000 ≈ 1.06, which truncates to 1.
        int exp = (int) (Math.log(value) / Math.log(1000));
        // The suffix index is exp - 1, so exp 1 gives K and exp 6 gives E. DecimalFormat("0.#")
        // keeps at most one decimal.
        return String.format("%s%c", new DecimalFormat("0.#").format(value / Math.pow(1000, exp)),
                "KMBTPE".charAt(exp - 1));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_cat;
        public ImageView imageView;
        public TextView tv_ad;
        private MaterialRippleLayout ripple;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ripple = itemView.findViewById(R.id.ripple);
            imageView = itemView.findViewById(R.id.item);
            tv_ad = itemView.findViewById(R.id.tv_ad);
            txt_cat = itemView.findViewById(R.id.txt_cat);
        }
    }
}
