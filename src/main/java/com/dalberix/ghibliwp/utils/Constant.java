/*
 * Global mutable static fields; any screen can read or overwrite them, and they keep their values
 * for the life of the process.
 */
package com.dalberix.ghibliwp.utils;

import com.dalberix.ghibliwp.model.ModelHome;

import java.util.ArrayList;

/**
 * Values shared across screens. The splash fills the ad IDs from the remote config, and the home
 * list hands the chosen online set to its detail screen through arrayListDetail.
 */
public class Constant {
    public static String admob_interstitial = "";
    public static String admob_banner = "";
    public static String startapp_id = "";
    public static String open_ads_id = "";
    public static boolean enable_open_ads = false;
    public static boolean SHOW_BANNER_DETAIL = true;
    /**
     * After an online set is tapped, it holds exactly that one set, as HomeTest checks.
     */
    public static ArrayList<ModelHome> arrayListDetail = new ArrayList<>();
}
