/*
 * Exercises both detail screens. The bundled one is opened directly with a folder-name extra. The
 * online one is reached by tapping the third home row, so the shared static list is filled the way
 * the app fills it. Helpers press buttons and read the counter text, or read which drawable
 * resource the heart shows. Intents the screens start are taken from the queue with
 * AppHost.nextStarted, and shared images are checked on disk.
 */
package com.dalberix.ghibliwp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalberix.ghibliwp.AppHost;
import com.dalberix.ghibliwp.MainActivity;
import com.dalberix.ghibliwp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * setup runs create, start and resume in full, so the screen has read its extra and loaded its
     * pages.
     */
    private static ActivityWallpaperDetail open(String folderName) {
        return Robolectric.buildActivity(ActivityWallpaperDetail.class,
                new Intent().putExtra("FOLDER_NAME", folderName)).setup().get();
    }

    private static ActivityWallpaperDetailOnline openOnline() {
        // Goes through the real home tap instead of building the online screen directly, because
        // that screen reads its set from the static list the tap fills.
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerView);
        AppHost.tap(list, 2);
        return AppHost.openNext();
    }

    /** Presses each button in turn and checks the counter after each press. */
    private static void press(Activity detail, int[] buttons, String... counts) {
        // buttons and counts pair by index, so counts must be at least as long as buttons.
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            assertEquals(counts[i], ((TextView) detail.findViewById(R.id.textCount)).getText().toString());
        }
    }

    private static int icon(Activity detail) {
        // The resource ID the heart's drawable was created from, which tells the filled heart from
        // the empty one.
        return shadowOf(((ImageView) detail.findViewById(R.id.menuHome)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bundledSetPagesWithTheCounterClampedAtBothEndsAndSetsTheShownImage() {
        ActivityWallpaperDetail detail = open("totoro.jpg");
        // The counter is one-based: page index 0 shows 1/3.
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.textCount)).getText().toString());
        // Prev on the first page stays at 1/3 and Next on the last stays at 3/3, so the counter
        // never leaves 1 to 3.
        press(detail, new int[]{R.id.menuPrev, R.id.menuNext, R.id.menuNext, R.id.menuNext, R.id.menuPrev},
                "1/3", "2/3", "3/3", "3/3", "2/3");
        // After the final Prev the pager is on index 1, the second image.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.image_slider)).getCurrentItem());
        detail.findViewById(R.id.menuSet).performClick();
        Intent set = AppHost.nextStarted();
        assertEquals(ActivitySetWallpaper.class.getName(), set.getComponent().getClassName());
        // Set sends the file of the page on screen, here the second totoro image, with the folder
        // as a separate extra.
        assertEquals("totoro_2.jpg", set.getStringExtra("IMAGE_URL"));
        assertEquals("totoro", set.getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void onlineSetPagesWithTheCounterClampedAndSetsTheShownUrlAsType1() {
        ActivityWallpaperDetailOnline detail = openOnline();
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.textCount)).getText().toString());
        // Two pages: Prev at 1/2 and Next at 2/2 both leave the counter unchanged.
        press(detail, new int[]{R.id.menuPrev, R.id.menuNext, R.id.menuNext}, "1/2", "2/2", "2/2");
        detail.findViewById(R.id.menuSet).performClick();
        Intent set = AppHost.nextStarted();
        assertEquals(ActivitySetWallpaper.class.getName(), set.getComponent().getClassName());
        assertEquals("https://config.example/app/online/sky_2.png", set.getStringExtra("IMAGE_URL"));
        // TYPE 1 marks the URL as a served image; a missing extra would read as 0 here.
        assertEquals(1, set.getIntExtra("TYPE", 0));
    }

    @Test
    public void aFolderThatIsNotInTheAssetsShowsAToast() {
        open("nothere.jpg");
        // The toast names the folder, which is the extra with its extension removed.
        assertEquals("Folder nothere tidak ada di assets.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void the27thBackPressStaysAndTheNextOneLeaves() {
        ActivityWallpaperDetail detail = open("totoro.jpg");
        // Sets the counter field directly to 26, so the next press is the 27th.
        detail.BACK_COUNT = 26;
        // The 27th press does not finish the screen; the 28th does.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theHeartAddsAndRemovesTheFavouriteAndIsReadAgainOnOpen() {
        ActivityWallpaperDetail detail = open("kiki.jpg");
        // kiki starts out as not a favourite, shown by the empty heart.
        assertEquals(R.drawable.ic_favorite, icon(detail));
        detail.findViewById(R.id.menuHome).performClick();
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_fill, icon(detail));
        // A fresh screen must read the state back from the database, not from the earlier screen.
        ActivityWallpaperDetail reopened = open("kiki.jpg");
        assertEquals(R.drawable.ic_favorite_fill, icon(reopened));
        reopened.findViewById(R.id.menuHome).performClick();
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        // After the removal, a new screen shows the empty heart again.
        assertEquals(R.drawable.ic_favorite, icon(open("kiki.jpg")));
    }

    @Test
    public void shareWritesTheShownPageAndSendsItThroughTheProviderFromBothScreens() {
        for (Activity detail : new Activity[]{open("totoro.jpg"), openOnline()}) {
            // Both screens write to the same file under the app's external files directory, so it
            // is deleted first to show that each press writes it.
            File image = new File(detail.getExternalFilesDir(null), "images/image.png");
            image.delete();
            detail.findViewById(R.id.menuShare).performClick();
            // Checked right after the click, so the write must finish within the click.
            assertTrue(image.length() > 0);
            Intent send = AppHost.nextStarted();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The image is sent as a content URI from the app's file provider, not as a file path.
            assertEquals(Uri.parse("content://com.dalberix.ghibliwp.provider/images/image.png"),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
            // The text ends with the app's package ID as a query parameter.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.dalberix.ghibliwp"));
        }
    }
}
