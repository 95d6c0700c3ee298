/*
 * Uses a bare two-column RecyclerView, built in code, as the fragment's whole view and fills it
 * from the favourites table.
 */
package com.dalberix.ghibliwp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberix.ghibliwp.adapter.AdapterWallpaperFavourite;
import com.dalberix.ghibliwp.database.WallpaperDatabaseHelper;

/**
 * Lists the favourite sets. The list is read again whenever the fragment is shown, so a toggle on
 * a detail screen shows on return.
 */
public class FragmentWallpaperFavourite extends Fragment {
    private RecyclerView recyclerView;
    private WallpaperDatabaseHelper databaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here so the helper already exists when onResume reads from it.
        databaseHelper = new WallpaperDatabaseHelper(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter replaces the old list outright on each resume; onResume always comes after
        // onCreateView, so both fields are set by then.
        recyclerView.setAdapter(new AdapterWallpaperFavourite(getActivity(), databaseHelper.getAllFavourite(), this));
    }
}
