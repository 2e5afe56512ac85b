package com.mivorio.dev500504.app603587;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public final class ActivityHelper {
	// Each theme is a screen colour and an action bar colour. The bars stay dark for their white title.
	private static final int[][] THEMES = {
		{ 0xFFFFFFFF, 0xFF1565C0 },
		{ 0xFF212121, 0xFF000000 },
		{ 0xFFE8F5E9, 0xFF1B5E20 },
	};

	public static final class Settings {
		// A boolean setting of the app's default preferences, off unless set.
		public boolean isEnabled(Context context, String key) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
		}
	}

	/**
	 * The stored index picks a row of THEMES, so it must lie from 0 to 2. A missing value gives 0,
	 * the white theme.
	 */
	public static int getThemeIndex(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme", 0);
	}

	/**
	 * Index 1, for example, gives a 0xFF212121 window background and a black action bar.
	 */
	public static void applyTheme(Activity activity, ActionBar actionBar, int themeIndex) {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(THEMES[themeIndex][0]));
		applyActionBarTheme(actionBar, themeIndex);
	}

	/**
	 * A null bar is skipped, so this may be called on a screen without one.
	 */
	public static void applyActionBarTheme(ActionBar actionBar, int themeIndex) {
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(THEMES[themeIndex][1]));
		}
	}

	// The home button, with its up arrow, is on for a screen opened from the app or when asked for.
	public static void setupActionBar(ActionBar actionBar, boolean fromApp, boolean homeAsUpEnabled) {
		boolean home = fromApp || homeAsUpEnabled;
		actionBar.setHomeButtonEnabled(home);
		actionBar.setDisplayHomeAsUpEnabled(home);
	}

	public static void inflateMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.options, menu);
	}

	/**
	 * Returns true only for the two items handled here, so the caller can pass every other item on
	 * to its superclass.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			activity.showDialog(0);
			return true;
		case android.R.id.home:
			activity.finish();
			return true;
		default:
			return false;
		}
	}
}
