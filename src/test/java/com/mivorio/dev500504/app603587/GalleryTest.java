/*
 * Checks the grid screen as launched: each thumbnail matches its asset, a recycled cell keeps the
 * image of its new position, the column count and thumbnail width follow the screen width, the
 * stored theme and "classic" setting change the colours and the up arrow, and the About item opens
 * its dialog.
 */
package com.mivorio.dev500504.app603587;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private static ImageView thumbnail(View cell) {
		return cell.findViewById(R.id.thumbnail);
	}

	@Test
	public void gridDrawsEachThumbnailFromItsAsset() throws Exception {
		Gallery88560 gallery = Launch.galleryWithThumbnails();
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		String[] files = gallery.getResources().getStringArray(R.array.Gallery88560_photo_index_files);
		// Every thumbnail file has one adapter item and one laid-out cell, so the loop below
		// covers all the cells.
		assertEquals(files.length, grid.getAdapter().getCount());
		assertEquals(files.length, grid.getChildCount());
		for (int i = 0; i < files.length; i++) {
			Bitmap drawn = ((BitmapDrawable) thumbnail(grid.getChildAt(i)).getDrawable()).getBitmap();
			Bitmap asset = BitmapFactory.decodeStream(gallery.getAssets().open(Launch.DIR + files[i]));
			assertEquals(asset.getPixel(60, 60), drawn.getPixel(60, 60)); // the centre of a thumbnail
		}
	}

	@Test
	public void recycledCellIsNotGivenItsFormerImage() throws Exception {
		Gallery88560 gallery = Launch.gallery().create().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		View second = gallery.adapter.getView(1, null, grid);
		// Loading position 1 first puts its image into the loader's cache.
		Launch.idleUntil(() -> thumbnail(second).getDrawable() != null);
		// The cell waits for the first photo, then is recycled for the cached second one.
		View cell = gallery.adapter.getView(0, null, grid);
		// Position 1 is cached, so the recycled cell gets its image at once while position 0's
		// decode is still queued.
		gallery.adapter.getView(1, cell, grid);
		View third = gallery.adapter.getView(2, null, grid);
		// The loader has one thread and posts its results in order, so once the third image is in,
		// the first one's callback has already run and found the cell's tag changed.
		Launch.idleUntil(() -> thumbnail(third).getDrawable() != null);
		// The same instance, because a cache hit returns the stored drawable itself.
		assertSame(thumbnail(second).getDrawable(), thumbnail(cell).getDrawable());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void columnsRoundUpWhenTheWidthDoesNotDivideEvenly() throws Exception {
		Gallery88560 gallery = Launch.gallery().setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		assertEquals(3, grid.getNumColumns());
		// At 480dp there are three columns, and the thumbnail width 156 stays under 480 / 3 = 160.
		assertEquals(156, thumbnail(gallery.adapter.getView(0, null, grid)).getLayoutParams().width);

		RuntimeEnvironment.setQualifiers("w500dp-h800dp");
		gallery = Launch.gallery().setup().get();
		grid = (GridView) gallery.findViewById(R.id.gridview);
		// At 500dp there are four columns, with 121 under 500 / 4 = 125.
		assertEquals(4, grid.getNumColumns());
		assertEquals(121, thumbnail(gallery.adapter.getView(0, null, grid)).getLayoutParams().width);
	}

	@Test
	public void storedThemeAndClassicSettingShapeTheScreen() throws Exception {
		Gallery88560 plain = Launch.gallery().setup().get();
		assertEquals(0xFFFFFFFF, ((ColorDrawable) plain.getWindow().getDecorView().getBackground()).getColor());
		// With no stored settings, theme 0 gives a white window and no up arrow.
		assertEquals(0, plain.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		PreferenceManager.getDefaultSharedPreferences(plain).edit()
				.putInt("theme", 1).putBoolean("classic", true).commit();
		Gallery88560 themed = Launch.gallery().setup().get();
		assertEquals(0xFF212121, ((ColorDrawable) themed.getWindow().getDecorView().getBackground()).getColor());
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, themed.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Test
	public void aboutItemShowsTheAboutDialog() throws Exception {
		Gallery88560 gallery = Launch.gallery().setup().get();
		assertTrue(shadowOf(gallery).clickMenuItem(R.id.about));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog is identified by its title, the app name.
		assertEquals(gallery.getString(R.string.app_name), shadowOf(dialog).getTitle());
	}
}
