package com.mivorio.dev500504.app603587;

import android.app.Activity;
import android.widget.LinearLayout;

// The app's per-screen hooks, called at each step of a screen's life. The app adds nothing here.
public final class ActivityLifecycle {
	/**
	 * Callers run onPause, onDestroy and onBackPressed before their super call and the other hooks
	 * after it.
	 */
	public static void onCreate(Activity activity, LinearLayout contentLayout) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onBackPressed(Activity activity) {
	}
}
