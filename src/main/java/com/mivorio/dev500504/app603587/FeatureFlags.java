package com.mivorio.dev500504.app603587;

public final class FeatureFlags {
	// Set at build time: the wallpaper entry of the long-press menu is offered.
	private static final boolean WALLPAPER_DISABLED = false;

	/**
	 * Always false here, so callers keep the wallpaper entry.
	 */
	public static boolean isWallpaperDisabled() {
		return WALLPAPER_DISABLED;
	}
}
