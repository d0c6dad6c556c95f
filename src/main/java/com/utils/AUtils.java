package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The menu's actions. Each starts another app with an Intent.
 */
public class AUtils {

	/**
	 * Opens an e-mail to mail in an app that the user picks.
	 */
	public static void feedback(Activity activity, String mail) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
		activity.startActivity(Intent.createChooser(intent, "Send feedback"));
	}

	/**
	 * Opens this app's page in the store app, or its web page where no store app is installed.
	 */
	public static void rate(Activity activity) {
		openStore(activity, "market://details?id=" + activity.getPackageName(),
				StaticUtils.appLink + activity.getPackageName());
	}

	/**
	 * Offers this app's store link as text to an app that the user picks.
	 */
	public static void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, StaticUtils.appLink + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, "Share via"));
	}

	/**
	 * Lists the publisher's apps in the store app, or on the store's web site.
	 */
	public static void moreapps(Activity activity, String publisherName) {
		openStore(activity, "market://search?q=pub:" + publisherName,
				"https://play.google.com/store/search?q=pub:" + publisherName);
	}

	private static void openStore(Activity activity, String storeUri, String webUri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
		}
	}
}
