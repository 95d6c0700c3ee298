/*
 * Checks the favourites fragment on the home screen: it starts empty, shows the set toggled on a
 * detail screen once home resumes, and opens that set's detail when tapped. The home controller is
 * paused and stopped around the detail visit so that its resume runs again and the fragment reads
 * the table again.
 */
package com.dalberix.ghibliwp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalberix.ghibliwp.activity.ActivityWallpaperDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void theFavouritesListShowsAToggledSetOnReturnAndATapOpensItsDetail() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment's view is the RecyclerView itself.
        RecyclerView favourites = (RecyclerView) home.get().getSupportFragmentManager().findFragmentById(R.id.favourite).getView();
        assertEquals(0, favourites.getAdapter().getItemCount());
        // Row 1 is the Kiki set, as HomeTest's titles show, so the favourite becomes kiki.jpg.
        AppHost.tap(home.get().findViewById(R.id.recyclerView), 1);
        home.pause().stop();
        // menuHome is the heart toggle on the detail screen.
        AppHost.<ActivityWallpaperDetail>openNext().findViewById(R.id.menuHome).performClick();
        home.restart().start().resume();
        assertEquals(1, favourites.getAdapter().getItemCount());
        AppHost.tap(favourites, 0);
        Intent detail = AppHost.nextStarted();
        assertEquals(ActivityWallpaperDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("kiki.jpg", detail.getStringExtra("FOLDER_NAME"));
    }
}
