package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of SDK 36, which SDK 35 lacks, so the
 * shadow cannot load without it. Nothing here uses it.
 */
public final class WallpaperDescription {
}
