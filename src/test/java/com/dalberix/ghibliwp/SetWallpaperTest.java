/*
 * Drives the set-wallpaper screen twice: once for a bundled asset named by file and folder extras,
 * and once for an image served over HTTPS with TYPE 1. Each time it checks that the cropped bitmap
 * becomes the system wallpaper, the screen finishes and a toast confirms. Then a file missing from
 * the folder must leave the screen open, close its dialog and show no toast.
 */
package com.dalberix.ghibliwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;

import com.dalberix.ghibliwp.activity.ActivitySetWallpaper;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {

    @Test
    public void setAppliesTheCroppedAssetOrServedImageAndClosesAndSetsNothingWithoutAnImage() throws IOException {
        Intent asset = new Intent().putExtra("IMAGE_URL", "totoro_1.jpg").putExtra("IMAGE_PATH", "totoro");
        Intent served = new Intent().putExtra("IMAGE_URL", "https://config.example/app/online/sky_1.png").putExtra("TYPE", 1);
        // The host must stay open while the served image loads.
        try (AppHost host = new AppHost()) {
            for (Intent intent : new Intent[]{asset, served}) {
                ActivitySetWallpaper screen = Robolectric.buildActivity(ActivitySetWallpaper.class, intent).setup().get();
                System.gc();
                CropImageView crop = screen.findViewById(R.id.CropImageView);
                // The crop view loads its image in the background, so the test polls until a crop
                // is available.
                AppHost.waitFor(() -> crop.getCroppedImage() != null);
                assertNotNull(crop.getCroppedImage());
                screen.findViewById(R.id.setAsWallpaper).performClick();
                AppHost.waitFor(screen::isFinishing);
                assertTrue(screen.isFinishing());
                // assertSame requires the very bitmap object from the crop view to reach
                // WallpaperManager.
                assertSame(crop.getCroppedImage(), shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                        .getBitmap(WallpaperManager.FLAG_SYSTEM));
                assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
            }
            // Clears earlier toasts, so the null check below sees only this screen's toasts.
            ShadowToast.reset();
            Intent missing = new Intent().putExtra("IMAGE_URL", "none.jpg").putExtra("IMAGE_PATH", "totoro");
            ActivitySetWallpaper screen = Robolectric.buildActivity(ActivitySetWallpaper.class, missing).setup().get();
            screen.findViewById(R.id.setAsWallpaper).performClick();
            // Waits for the latest dialog, shown while the screen works, to close.
            AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Without an image the screen stays open.
            assertFalse(screen.isFinishing());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
