package com.mivorio.dev500504.app603587;

import android.app.Activity;

// Runs at the end of each screen's onCreate. The app adds nothing here.
public final class CreateHook {
	/**
	 * Called after ActivityLifecycle.onCreate, once the screen is fully built.
	 */
	public static void run(Activity activity) {
	}
}
