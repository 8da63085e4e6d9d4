// Stand-in for an Android 16 framework class that is not in Android 15, the host's SDK here.
// Robolectric 4.18.1's wallpaper shadow names it in a signature, so WallpaperManager cannot load on
// SDK 35 until a class of that name is on the class path, as a newer compile SDK would put it.
package android.app.wallpaper

/**
 * Empty here; Android 16's class is Parcelable, with a Builder.
 */
class WallpaperDescription
