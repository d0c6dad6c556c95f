package com.imagepick;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class FragmentGalleryCamera {

	/**
	 * Lets the user pick an image; the activity gets its Uri in onActivityResult with
	 * requestCode.
	 */
	public static void pickFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}
}
