package com.mivorio.dev500504.app603587;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

// The system's wallpaper picker, offered when no app takes the image. The checks see no Context,
// so they tell from the API level alone whether the picker can be offered.
public final class WallpaperChooser {
	// The picker lists live wallpapers too from API 7 on.
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	// The picker is offered from API 9 on; below it, when nothing takes the copied photo, the asset
	// is streamed into WallpaperManager.
	public static boolean isAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Throws ActivityNotFoundException when nothing handles ACTION_SET_WALLPAPER, so callers check
	 * isAvailable first.
	 */
	public static void show(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
