package com.zendezo.lezginka;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper, in place of Robolectric 4.18.1's own shadow of WallpaperManager, which
 * names a class that SDK 35 lacks and so cannot load there. Like the system's, it keeps its own
 * copy of the bitmap last set, and fails on no bitmap.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

    /**
     * Null until the first setBitmap; tests read it directly.
     */
    Bitmap bitmap;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        // A copy, so a bitmap the caller recycles or changes later leaves this one as it was set.
        bitmap = fullImage.copy(fullImage.getConfig(), false);
        return 1;
    }
}
