/*
 * Checks that sharing a photo from the long-press menu sends it through a chooser as a JPEG stream
 * whose content is the asset's exact bytes, and that a uri naming no asset fails to open.
 */
package com.mivorio.dev500504.app603587;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Test
	public void sharedStreamGivesThePhotosBytes() throws Exception {
		Gallery88560 gallery = Launch.galleryWithThumbnails();
		// Two positions, so each share must carry its own photo.
		for (int position : new int[] { 0, 1 }) {
			Launch.longPressAndChoose(gallery, position, R.string.photo_context_menu_share);
			Intent chooser = shadowOf(gallery).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// The stream is read through the content resolver, as the receiving app would read it.
			try (InputStream shared = gallery.getContentResolver().openInputStream(stream)) {
				assertArrayEquals(Launch.photo(gallery, position), shared.readAllBytes());
			}
		}
	}

	@Test
	public void uriNamingNoAssetIsNotFound() {
		Uri missing = Uri.parse("content://com.mivorio.dev500504.app603587.provider.FileAssetProvider/Gallery88560/none.jpg");
		assertThrows(FileNotFoundException.class,
				() -> Launch.gallery().get().getContentResolver().openInputStream(missing));
	}
}
