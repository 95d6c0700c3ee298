/*
 * Plain data class whose public fields Gson fills by matching JSON keys to field names, so
 * renaming a field breaks parsing.
 */
package com.dalberix.ghibliwp.model;

import java.util.ArrayList;

/**
 * One wallpaper set on the home list, read from assets/home.json. Type 0 is bundled: home_url is
 * its file under assets/MainWallpaper. Type 1 is online: home_url is the thumbnail URL and
 * child_wallpaper holds the image URLs.
 */
public class ModelHome {
    public int type;
    public String home_url;
    public String home_title;
    public ArrayList<String> child_wallpaper;
}
