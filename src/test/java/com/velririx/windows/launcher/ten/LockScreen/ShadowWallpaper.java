/*
 * Replaces WallpaperManager.getDrawable for tests that list it in @Config. It returns one blank
 * 40x80 ARGB bitmap drawable, created on first use and kept in a static field, so all tests share
 * it unless one reassigns it.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper for tests: Robolectric's own WallpaperManager shadow can't load on SDK 35.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

    public static Drawable wallpaper;

    @Implementation
    protected Drawable getDrawable() {
        if (wallpaper == null) {
            wallpaper = new BitmapDrawable(Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888));
        }
        return wallpaper;
    }
}
