/*
 * Immutable holder for one favourite's file name, the value written to and read back from the
 * favourites table.
 */
package com.dalberix.ghibliwp.model;

/**
 * A favourite bundled set, named by its file under assets/MainWallpaper, e.g. "totoro.jpg".
 */
public class ItemWallpaperFavourite {
    private final String imageUrl;

    public ItemWallpaperFavourite(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
