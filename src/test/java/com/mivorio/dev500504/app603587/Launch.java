/*
 * Helpers shared by the test classes: each launch starts from a fresh ImageLoader, and the waits
 * run the main looper so that images decoded on the loader's thread reach their views. The
 * long-press helper drives the context menu, and photo gives an asset's raw bytes for comparison.
 */
package com.mivorio.dev500504.app603587;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

// Starts the app as its host does and waits for the images that load in the background.
final class Launch {
	static final String DIR = "Gallery88560/gallery_603587_500504_88560/";

	static ActivityController<Gallery88560> gallery() throws Exception {
		// Clears the singleton so each launch gets a new cache and executor bound to the current
		// test's application, with no images kept from an earlier test.
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the manifest's launcher activity, as a home screen would, and casts its
		// controller to Gallery88560's.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (ActivityController<Gallery88560>) (Object) Robolectric.buildActivity(launcher, intent);
	}

	static Gallery88560 galleryWithThumbnails() throws Exception {
		Gallery88560 activity = gallery().setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		idleUntil(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) return false;
			}
			// An empty grid counts as not ready, so the wait can't pass before any cells are laid
			// out.
			return grid.getChildCount() > 0;
		});
		return activity;
	}

	// Long-presses the grid's cell and picks the context menu's entry with that title.
	static void longPressAndChoose(Gallery88560 gallery, int position, int title) {
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		assertTrue(grid.showContextMenuForChild(grid.getChildAt(position)));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i).toString().equals(gallery.getString(title))) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no menu entry " + gallery.getString(title));
	}

	static byte[] photo(Context context, int position) throws IOException {
		String file = context.getResources().getStringArray(R.array.Gallery88560_photo_files)[position];
		try (InputStream in = context.getAssets().open(DIR + file)) {
			// Raw file bytes, not a decoded bitmap, so shared and copied files can be compared
			// byte for byte.
			return in.readAllBytes();
		}
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds, each giving the loader's thread time
		// and then running what it posted to the main looper.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still doesn't hold after the last round.
		assertTrue(done.getAsBoolean());
	}
}
