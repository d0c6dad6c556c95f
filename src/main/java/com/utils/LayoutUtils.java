package com.utils;

import android.content.Context;

/**
 * Window size in pixels, for the screen set with setContext.
 */
public class LayoutUtils {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static int getWindowWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
