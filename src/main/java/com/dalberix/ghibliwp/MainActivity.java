/*
 * Builds the home screen by reading the list of wallpaper sets from the bundled JSON asset with
 * Gson and handing it to a two-column grid adapter, which draws each set and opens its detail on a
 * tap. The list is read on the main thread each time the activity is created.
 */
package com.dalberix.ghibliwp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberix.ghibliwp.adapter.AdapterWallpaperRecent;
import com.dalberix.ghibliwp.model.ModelHome;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The home screen after the splash: every wallpaper set from assets/home.json, with the favourites
 * below.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new AdapterWallpaperRecent(this, loadHome()));
    }

    private ArrayList<ModelHome> loadHome() {
        // try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (Reader reader = new InputStreamReader(getAssets().open("home.json"))) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ModelHome objects rather than maps.
            return new Gson().fromJson(reader, new TypeToken<ArrayList<ModelHome>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives an empty grid instead of a crash.
            return new ArrayList<>();
        }
    }
}
