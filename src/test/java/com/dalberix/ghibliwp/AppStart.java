/*
 * Runs one scripted walk with a single host open the whole way, so every screen reads the same
 * served files. Each step takes the activity that the previous tap started, through
 * AppHost.openNext. Before drawing each screen's decor view into a bitmap, shot waits while the
 * looper runs.
 */
package com.dalberix.ghibliwp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start under Robolectric, its host here (README: mvn test -Dtest=AppStart). It launches
 * the launcher activity, taps Allow, follows the app into MainActivity, prints the home titles, opens
 * a bundled set, its set-wallpaper screen and the online set as a user would, and saves a screenshot
 * of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        try (AppHost host = new AppHost()) {
            // launch(true) answers Allow; the splash then starts the home screen, which openNext
            // takes.
            shot(host.launch(true), "1-splash");
            MainActivity home = AppHost.openNext();
            shot(home, "2-home");
            RecyclerView list = home.findViewById(R.id.recyclerView);
            // Goes through item so each row is scrolled into view before its title is read.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                System.out.println("Home: " + ((TextView) AppHost.item(list, i).findViewById(R.id.txt_cat)).getText());
            }
            AppHost.tap(list, 0);
            Activity detail = AppHost.openNext();
            shot(detail, "3-detail");
            // The set button on the detail screen starts the set-wallpaper screen.
            detail.findViewById(R.id.menuSet).performClick();
            shot(AppHost.openNext(), "4-set-wallpaper");
            // Taps the home list again; row 2 is the online set, as HomeTest's titles show.
            AppHost.tap(list, 2);
            shot(AppHost.openNext(), "5-detail-online");
        }
    }

    private static void shot(Activity activity, String name) throws IOException {
        // Waits 1.5 s of real time while the looper keeps advancing, so loads finish before the
        // capture.
        long until = System.currentTimeMillis() + 1500;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": target/start-" + name + ".png");
    }
}
