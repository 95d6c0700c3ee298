/*
 * Lists favourite wallpapers stored as bundled asset files under MainWallpaper, loading each
 * thumbnail with Glide. A tap opens ActivityWallpaperDetail with the item's file name 500 ms
 * later. Every third open made through this adapter instance also shows an interstitial that the
 * constructor preloads.
 */
package com.dalberix.ghibliwp.adapter;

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
import com.dalberix.ghibliwp.fragment.FragmentWallpaperFavourite;
import com.dalberix.ghibliwp.model.ItemWallpaperFavourite;
import com.dalberix.ghibliwp.utils.AbenkAdmob;
import com.dalberix.ghibliwp.utils.Constant;
import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.List;

public class AdapterWallpaperFavourite extends RecyclerView.Adapter<AdapterWallpaperFavourite.ViewHolder> {
    /**
     * The caller's list is kept by reference, so changes to it appear after the caller notifies
     * the adapter.
     */
    private List<ItemWallpaperFavourite> arrayPojo;
    private Context context;
    private FragmentWallpaperFavourite fragment;
    private InterstitialAd interstitialAd;

    private AbenkAdmob abenkAdmob;
    /**
     * Counts detail opens since the last interstitial and is shared by all rows of this adapter.
     */
    private int count = 0;

    public AdapterWallpaperFavourite(Context context, List<ItemWallpaperFavourite> arrayPojo, FragmentWallpaperFavourite fragment) {
        this.context = context;
        this.arrayPojo = arrayPojo;
        this.fragment = fragment;
        // Preloads the interstitial once per adapter so that a later third tap can show it.
        abenkAdmob = new AbenkAdmob(context, interstitialAd);
        abenkAdmob.loadInterstitialAd(Constant.admob_interstitial);
    }

    @NonNull
    @Override
    public AdapterWallpaperFavourite.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_wallpaper, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterWallpaperFavourite.ViewHolder holder, int position) {
        final ItemWallpaperFavourite item = arrayPojo.get(position);

        Glide.with(context)
                .load("file:///android_asset/MainWallpaper/" + item.getImageUrl())
                .error(R.drawable.ic_placeholder_wallpaper)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_wallpaper)
                .into(holder.imageView);

        // A new Handler per click posts to the clicking thread's looper, and the open runs 500 ms
        // after the tap.
        holder.ripple.setOnClickListener(view -> new Handler().postDelayed(() -> {

            Intent intent = new Intent(context, ActivityWallpaperDetail.class);
            intent.putExtra("FOLDER_NAME", item.getImageUrl());
            context.startActivity(intent);
            // The count is raised after the detail screen starts, so on the third open the ad is
            // shown over it.
            count++;
            if (count == 3) {
                count = 0;
                abenkAdmob.showInterstitialAd();
            }
        }, 500));
    }

    @Override
    public int getItemCount() {
        return arrayPojo.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private MaterialRippleLayout ripple;
        private TextView tv_ad;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            ripple = itemView.findViewById(R.id.ripple);
            imageView = itemView.findViewById(R.id.item);
            tv_ad = itemView.findViewById(R.id.tv_ad);
        }
    }
}
