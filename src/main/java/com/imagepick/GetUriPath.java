package com.imagepick;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

public class GetUriPath {

	/**
	 * The file path that the media store keeps for a picked image.
	 *
	 * @throws FileNotFoundException where the resolver gives no path; the caller then reads the
	 *             image from the Uri's stream
	 */
	public static String getRealPathFromURI(Activity activity, Uri uri) throws FileNotFoundException {
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		if (path == null) {
			throw new FileNotFoundException("No file path for " + uri);
		}
		return path;
	}
}
