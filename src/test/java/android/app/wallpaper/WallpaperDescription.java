// Robolectric 4.18.1's wallpaper shadow names this class, which android-all 15 lacks; this empty one
// lets WallpaperManager.setBitmap run in the tests.
package android.app.wallpaper;

/**
 * Has no members, because loading the class is all that is needed.
 */
public class WallpaperDescription {
}
