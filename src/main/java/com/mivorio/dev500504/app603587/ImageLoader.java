package com.mivorio.dev500504.app603587;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Loads images from the app's assets off the main thread and keeps them for the next call.
public final class ImageLoader {
	/**
	 * One loader per process, so every screen shares its cache.
	 */
	private static ImageLoader instance;

	private final Context context;
	private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
	/**
	 * A single thread, so decodes run one at a time in the order they were asked for.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the loader holds no activity alive.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	// Returns the cached image at once. Otherwise returns null, decodes the asset in the background
	// and hands it to the task on the main thread.
	public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailTask task) {
		// The cache is written only in the main-thread callback below.
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		// Two calls for the same uncached path both decode it, and the later result replaces the
		// earlier one.
		executor.execute(new Runnable() {
			public void run() {
				final BitmapDrawable drawable = decode(assetPath);
				mainHandler.post(new Runnable() {
					public void run() {
						// A failed decode is not cached, so the next call tries again. The task is
						// still called, with null.
						if (drawable != null) {
							cache.put(assetPath, drawable);
						}
						task.onDrawableLoaded(drawable);
					}
				});
			}
		});
		return null;
	}

	/**
	 * Returns null when the asset cannot be opened. The stream is closed even if decoding fails.
	 */
	private BitmapDrawable decode(String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
