/*
 * Shows one full-size photo from the app's assets, picked by its grid position, under an action
 * bar coloured by the stored theme. The image comes from the shared ImageLoader: a cached one is
 * set at once, otherwise a ThumbnailTask sets it when the background decode finishes. Each
 * lifecycle step is passed to the ActivityLifecycle hooks, and menu items go through
 * ActivityHelper first.
 */
package com.mivorio.dev500504.app603587;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

// Shows the full-size photo at the grid position given as "index_position".
public class Gallery88560_Content extends SherlockActivity {
	/**
	 * -1 means no theme read yet; onCreate fills it from the stored "theme" preference, which is 0
	 * when unset.
	 */
	int themeIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content_gallery88560);

		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getThemeIndex(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Opened from the grid, so the up button returns to it.
			ActivityHelper.setupActionBar(actionBar, true, false);
			ActivityHelper.applyTheme(this, actionBar, themeIndex);
		}

		// A missing extra gives position 0; a position past the end of Gallery88560_photo_files
		// throws when the array is indexed.
		int position = getIntent().getIntExtra("index_position", 0);
		String assetPath = "Gallery88560/gallery_603587_500504_88560/"
				+ getResources().getStringArray(R.array.Gallery88560_photo_files)[position];
		ImageView photo = (ImageView) findViewById(R.id.photo);
		// The tag is set before loading so that the ThumbnailTask, which checks it, accepts the
		// image; a cache hit clears it at once because no callback will follow.
		photo.setTag(assetPath);
		BitmapDrawable image = ImageLoader.getInstance(this).loadDrawable(assetPath, new ThumbnailTask(photo, assetPath));
		if (image != null) {
			photo.setImageDrawable(image);
			photo.setTag(null);
		}

		ActivityLifecycle.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		CreateHook.run(this);
	}

	@Override
	public void onDestroy() {
		ActivityLifecycle.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycle.onStart(this);
		// Reapplies the bar colour on each start; the helper skips a null bar.
		ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeIndex);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycle.onStop(this);
	}

	@Override
	protected void onPause() {
		ActivityLifecycle.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityLifecycle.onResume(this);
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycle.onBackPressed(this);
		super.onBackPressed();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
}
