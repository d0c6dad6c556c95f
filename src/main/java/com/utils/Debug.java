package com.utils;

import android.util.Log;

/**
 * Every method logs only while isDebug is true, so with the default false each one does nothing.
 * Arguments are still evaluated by the caller, but the concatenation here is skipped.
 */
public class Debug {

	// Change this string to echo logs in a specified activity 
	public static String TAG = "";
	
	// Change this boolean to true, while testing your app 
	public static boolean isDebug = false;
	
	/**
	 * Displays log in Logcat With Default Predefined TAG.
	 * 
	 * @param msg
	 *            String Msg of Log.
	 *            
	 */
	public static void showLogWithDefaultTAG(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Displays log in Logcat With Default Predefined TAG.
	 * 
	 * @param msg
	 *            String Msg of Log.
	 * @param n
	 *            integer data.
	 */
	public static void showLogWithDefaultTAG(String msg, int n) {
		if (isDebug) {
			// The number is appended with no separator: "count" and 3 give "count3".
			Log.d(TAG, msg + n);
		}
	}

	/**
	 * Displays log in Logcat With Default Predefined TAG.
	 * 
	 * @param msg
	 *            String Msg of Log.
	 * @param n
	 *            float data.
	 */
	public static void showLogWithDefaultTAG(String msg, float n) {
		if (isDebug) {
			Log.d(TAG, msg + n);
		}
	}

	/**
	 * Displays log in Logcat With Default Predefined TAG.
	 * 
	 * @param msg
	 *            String Msg of Log.
	 * @param msg2
	 *            String data.
	 */
	public static void showLogWithDefaultTAG(String msg, String msg2) {
		if (isDebug) {
			Log.d(TAG, msg + msg2);
		}
	}

	/**
	 * Displays log in Logcat With Custom TAG.
	 * 
	 * @param tag
	 *            String custom tag.
	 * @param msg
	 *            String Msg of Log.
	 */
	public static void showLogWithCustomTag(String tag, String msg) {
		// The tag is taken as passed and is not checked for null or length.
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Displays log in Logcat With Custom TAG.
	 * 
	 * @param tag
	 *            String custom tag.
	 * @param msg
	 *            String Msg of Log.
	 * @param n
	 *            integer data.
	 */
	public static void showLogWithCustomTag(String tag, String msg, int n) {
		if (isDebug) {
			Log.d(tag, msg + n);
		}
	}

	/**
	 * Displays log in Logcat With Custom TAG.
	 * 
	 * @param tag
	 *            String custom tag.
	 * @param msg
	 *            String Msg of Log.
	 * @param n
	 *            float data.
	 */
	public static void showLogWithCustomTag(String tag, String msg, float n) {
		if (isDebug) {
			Log.d(tag, msg + n);
		}
	}

	/**
	 * Displays log in Logcat With Custom TAG.
	 * 
	 * @param tag
	 *            String custom tag.
	 * @param msg
	 *            String Msg of Log.
	 * @param msg2
	 *            String data.
	 */
	public static void showLogWithCustomTag(String tag, String msg, String msg2) {
		if (isDebug) {
			Log.d(tag, msg + msg2);
		}
	}

	/**
	 * Displays log in Logcat With Custom TAG.
	 * 
	 * @param tag
	 *            String custom tag.
	 * @param obj
	 *            object data.
	 */
	public static void showLogWithCustomTag(String tag, Object obj) {
		if (isDebug) {
			// Concatenating with "" turns a null obj into "null" instead of throwing.
			Log.d(tag, obj + "");
		}
	}
}
