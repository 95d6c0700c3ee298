/*
 * Checks three things: the home grid shows the sets from the bundled JSON in order; bundled and
 * online sets open different detail screens, passing their data by intent extra or through the
 * shared static list; and the adapter shortens large numbers.
 */
package com.dalberix.ghibliwp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalberix.ghibliwp.activity.ActivityWallpaperDetail;
import com.dalberix.ghibliwp.activity.ActivityWallpaperDetailOnline;
import com.dalberix.ghibliwp.adapter.AdapterWallpaperRecent;
import com.dalberix.ghibliwp.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeListsEverySetAndATapOpensTheMatchingDetail() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        String[] titles = {"Totoro", "Kiki", "Sky (online)"};
        for (int i = 0; i < titles.length; i++) {
            // Each row is scrolled into view before its title is read.
            assertEquals(titles[i], ((TextView) AppHost.item(list, i).findViewById(R.id.txt_cat)).getText().toString());
        }
        AppHost.tap(list, 0);
        Intent bundled = AppHost.nextStarted();
        assertEquals(ActivityWallpaperDetail.class.getName(), bundled.getComponent().getClassName());
        // A bundled set passes its file name as an extra.
        assertEquals("totoro.jpg", bundled.getStringExtra("FOLDER_NAME"));
        AppHost.tap(list, 2);
        assertEquals(ActivityWallpaperDetailOnline.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // An online set is passed through the static list instead of extras; size 1 shows the list
        // holds only the tapped set.
        assertEquals(1, Constant.arrayListDetail.size());
        assertEquals("Sky (online)", Constant.arrayListDetail.get(0).home_title);
    }

    @Test
    public void coolNumberFormatAbbreviatesThousandsAndMillions() {
        assertEquals("999", AdapterWallpaperRecent.coolNumberFormat(999));
        // 1500 gets one decimal and a K suffix, 2,300,000 becomes 2.3M, and anything below 1000 is
        // left unchanged.
        assertEquals("1.5K", AdapterWallpaperRecent.coolNumberFormat(1500));
        assertEquals("2.3M", AdapterWallpaperRecent.coolNumberFormat(2300000));
    }
}
