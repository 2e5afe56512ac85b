package com.mivorio.dev500504.app603587;

import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The app's start: Robolectric launches the manifest's launcher activity and this prints its screen.
// It is not part of the plain test run: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Gallery88560 gallery = Launch.galleryWithThumbnails();
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		// galleryWithThumbnails has already waited for every cell, so each line should read drawn.
		// fileNames[i] matches child i only while all cells fit on the screen.
		System.out.println("Title: " + gallery.getSupportActionBar().getTitle());
		System.out.println("Columns: " + grid.getNumColumns());
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			System.out.println("Cell " + i + ": " + gallery.adapter.fileNames[i]
					+ (thumbnail.getDrawable() != null ? " drawn" : " not drawn"));
		}
	}
}
