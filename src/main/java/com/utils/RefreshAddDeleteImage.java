/*
 * Keeps the media store's image table in step with files: one method inserts a row for a path with
 * its modification time and notifies observers of its file URI, the other deletes rows whose DATA
 * equals the path.
 */
package com.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class RefreshAddDeleteImage {
	@SuppressWarnings("deprecation")
	public static void addRefreshForImage(Activity act,String path){
		File file=new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		// For a missing file lastModified gives 0, so the row records a taken time of 0.
		values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
		
		(act.getContentResolver()).insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			values);
		 (act.getContentResolver()).notifyChange(Uri.parse("file://"
            		+ file.getPath()), null);
	}

	public static void deleteImageRefernce(Activity act, String path) {

		File file = new File(path);
		try {

			(act.getContentResolver()).delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					 MediaStore.Images.Media.DATA + "=?", new String[] { file.getPath() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
