/*
 * Stores favourite sets in one SQLite table, where each row holds only a file name string and an
 * autoincrement id that fixes the order of insertion. Both reads go through one query helper that
 * returns rows in id order, either filtered to one name or all of them. Writes fetch the writable
 * database on each call. A caller can test whether a set is a favourite by checking whether
 * getFavRow returns an empty list.
 */
package com.dalberix.ghibliwp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalberix.ghibliwp.model.ItemWallpaperFavourite;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favourite sets, one row for each file name.
 */
public class WallpaperDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_FAVOURITE = "favourite";
    private static final String KEY_IMAGE_URL = "image_url";

    public WallpaperDatabaseHelper(Context context) {
        // Database version 1; onCreate runs only when the database file does not exist yet.
        super(context, "wallpaper.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_IMAGE_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ItemWallpaperFavourite> getFavRow(String imageUrl) {
        // The name is passed as a bound argument, so a name that holds quotes cannot break the
        // SQL.
        return query(KEY_IMAGE_URL + " = ?", new String[]{imageUrl});
    }

    public List<ItemWallpaperFavourite> getAllFavourite() {
        return query(null, null);
    }

    private List<ItemWallpaperFavourite> query(String selection, String[] selectionArgs) {
        List<ItemWallpaperFavourite> list = new ArrayList<>();
        // Only the name column is fetched, ordered by id so the oldest favourite comes first; the
        // cursor is closed when the loop ends or throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITE, new String[]{KEY_IMAGE_URL},
                selection, selectionArgs, null, null, "id")) {
            while (cursor.moveToNext()) {
                list.add(new ItemWallpaperFavourite(cursor.getString(0)));
            }
        }
        return list;
    }

    /**
     * Inserts without checking for an existing row, so adding the same name twice stores two rows.
     */
    public void AddtoFavorite(ItemWallpaperFavourite item) {
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_URL, item.getImageUrl());
        getWritableDatabase().insert(TABLE_FAVOURITE, null, values);
    }

    public void RemoveFav(ItemWallpaperFavourite item) {
        // Deletes every row with that name, so duplicates all go at once.
        getWritableDatabase().delete(TABLE_FAVOURITE, KEY_IMAGE_URL + " = ?", new String[]{item.getImageUrl()});
    }

    /**
     * One helper for the whole app, opened once from the application context.
     */
    public enum DatabaseManager {
        INSTANCE;

        private WallpaperDatabaseHelper helper;

        /**
         * Creates the helper on the first call only; later calls keep the first context and ignore
         * their own.
         */
        public void init(Context context) {
            if (helper == null) {
                helper = new WallpaperDatabaseHelper(context);
            }
        }
    }
}
