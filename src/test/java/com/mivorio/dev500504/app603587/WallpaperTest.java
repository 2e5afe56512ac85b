/*
 * Checks the long-press wallpaper entry in three cases: when handlers exist for the copied photo,
 * when none takes it, and at older API levels where the asset is streamed into WallpaperManager.
 * StreamedWallpaper replaces WallpaperManager.setStream so that the streamed bytes can be compared
 * with the asset.
 */
package com.mivorio.dev500504.app603587;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.StreamedWallpaper.class)
public class WallpaperTest {
	// Robolectric's own WallpaperManager shadow can't load on SDK 35: this one keeps what is streamed.
	@Implements(WallpaperManager.class)
	public static class StreamedWallpaper {
		/**
		 * Static so the test can read what the shadow received; it is set back to null before each
		 * case so a stale value can't pass.
		 */
		static byte[] streamed;

		@Implementation
		protected void setStream(InputStream stream) throws IOException {
			streamed = stream.readAllBytes();
		}
	}

	@Test
	public void eachPhotoIsCopiedToItsOwnFileAndOfferedToSetAsHandlers() throws Exception {
		Gallery88560 gallery = Launch.galleryWithThumbnails();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Exotic Girls Wallpapers");
		// Position 0 is copied to wallpaper.jpg and position 1 to wallpaper1.jpg, so the second
		// photo doesn't overwrite the first.
		String[] copies = { "wallpaper.jpg", "wallpaper1.jpg" };
		for (int position = 0; position < 2; position++) {
			Launch.longPressAndChoose(gallery, position, R.string.photo_context_menu_wallpaper);
			assertArrayEquals(Launch.photo(gallery, position), Files.readAllBytes(new File(dir, copies[position]).toPath()));
			Intent chooser = shadowOf(gallery).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			// The handlers get the copy through a MediaStore images uri, not through the asset
			// path.
			assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		}
	}

	@Test
	public void withNoSetAsHandlerThePickerIsShown() throws Exception {
		Gallery88560 gallery = Launch.galleryWithThumbnails();
		// With activity checking on, starting an intent that no activity matches fails, so the app
		// finds no handler for the copy.
		shadowOf(gallery.getApplication()).checkActivities(true);
		ComponentName picker = new ComponentName("wallpaper.picker", "Picker");
		shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The fake picker answers ACTION_SET_WALLPAPER with the default category, which an
		// implicit intent started as an activity needs.
		shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, filter);
		Launch.longPressAndChoose(gallery, 0, R.string.photo_context_menu_wallpaper);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
	}

	@Test
	public void streamedWallpaperToastsOnceOnItsOwnChange() throws Exception {
		Gallery88560 gallery = Launch.galleryWithThumbnails();
		shadowOf(gallery.getApplication()).checkActivities(true);
		// Below API 7 the asset is streamed at once; at API 8 after no handler takes the copy.
		for (int apiLevel : new int[] { 6, 8 }) {
			StreamedWallpaper.streamed = null;
			// Toast counts start from zero for each API level, so each level is checked on its
			// own.
			ShadowToast.reset();
			int sdk = Build.VERSION.SDK_INT;
			// API 6 is below WallpaperChooser's level 7, and 8 is below its level 9, so the picker
			// can't be offered in either case.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", apiLevel);
			try {
				Launch.longPressAndChoose(gallery, 2, R.string.photo_context_menu_wallpaper);
			} finally {
				// Restored in finally so that a failing long-press doesn't leave the faked level
				// in place for later code.
				ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
			}
			assertArrayEquals(Launch.photo(gallery, 2), StreamedWallpaper.streamed);
			// Two change broadcasts yet one toast: the success toast must come once, not on every
			// change.
			for (int broadcast = 0; broadcast < 2; broadcast++) {
				gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		}
	}
}
