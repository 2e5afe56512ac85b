/*
 * Checks that tapping a grid cell opens the full-size screen for that position, that the screen
 * shows that position's photo, and that the up button closes it.
 */
package com.mivorio.dev500504.app603587;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	@Test
	public void tappingACellOpensItsPhotoAndUpLeaves() throws Exception {
		Gallery88560 gallery = Launch.galleryWithThumbnails();
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		// Positions 0 and 2 show that the tapped index is carried through, not always the first.
		for (int position : new int[] { 0, 2 }) {
			grid.performItemClick(grid.getChildAt(position), position, position);
			Intent intent = shadowOf(gallery).getNextStartedActivity();
			assertEquals(Gallery88560_Content.class.getName(), intent.getComponent().getClassName());
			assertEquals(position, intent.getIntExtra("index_position", -1));

			// The started intent is replayed into a new activity, as the system would do on
			// launch.
			Gallery88560_Content content = Robolectric.buildActivity(Gallery88560_Content.class, intent).setup().get();
			ImageView photo = (ImageView) content.findViewById(R.id.photo);
			// The photo may arrive later from the background loader, so the test waits for it.
			Launch.idleUntil(() -> photo.getDrawable() != null);
			String file = content.getResources().getStringArray(R.array.Gallery88560_photo_files)[position];
			Bitmap asset = BitmapFactory.decodeStream(content.getAssets().open(Launch.DIR + file));
			Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
			assertEquals(asset.getPixel(240, 400), shown.getPixel(240, 400)); // the centre of a photo

			// The home item goes through ActivityHelper, which finishes the screen.
			assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
			assertTrue(content.isFinishing());
		}
	}
}
