package com.mivorio.dev500504.app603587;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

// Hands a loaded image to its view. Grid views are recycled, so the image is set only while the
// view's tag still names the asset it was loaded for.
public final class ThumbnailTask {
	private final ImageView imageView;
	private final String assetPath;

	public ThumbnailTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	/**
	 * Runs on the main thread. A null drawable clears the view's image.
	 */
	void onDrawableLoaded(BitmapDrawable drawable) {
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
