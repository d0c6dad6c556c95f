package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers that write bitmaps to storage. imagePath holds the path of the most recent
 * successful write, or null after a failed one.
 */
public class SaveImage {

	public static String imagePath;
	/**
	 * Static and starting at 1, so numbering is shared by all callers and restarts only with the
	 * process.
	 */
	static int count=1;
	String dirName;
	String saveFilePath;
	static String timeStamp;

	/**
	 * Save Image Into the Local File in Our provided directory.
	 * 
	 * @param context
	 *            Parent Screen/activity.
	 * @param bitmap
	 *            bitmap to save.
	 * @param fName
	 *            name of an image with which you want to store in a file.
	 * @param directory
	 *            local directory path in which you want to store your image.
	 * @param imageExt
	 *            extension of an image with which you want to store in
	 *            directory.
	 * @param fmt
	 *            Format of an image to be stored As Bitmap.CompressFormat.PNG.
	 * @param imgVar
	 *            Image quality.
	 * @param freeBitmap
	 *            specifies whether you want to detroy your bitmap or not(Memory op).
	 */
	
	@SuppressWarnings("resource")
	public static void SaveImageFile(Context context, Bitmap bitmap,
			String fName, String directory, String imageExt,
			Bitmap.CompressFormat fmt, int imgVar, boolean freeBitmap) {

		// Any exception is printed and clears imagePath, so callers see no path rather than an
		// earlier one. The recycle step below runs even when the write failed.
		try {
			File sdImageMainDirectory1 = new File(getFilePath(context, fName,
					imageExt, directory));
			// Removes a file of the same name so the write starts from a fresh file.
			if(sdImageMainDirectory1.exists()){
				sdImageMainDirectory1.delete();
			}
			
			// The whole encoded image is buffered in memory first, so peak use is the bitmap plus
			// its encoded bytes. The quality value is ignored for PNG.
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			bitmap.compress(fmt, imgVar, outStream);
			FileOutputStream fo = new FileOutputStream(getFilePath(context,
					fName, imageExt, directory));
			fo.write(outStream.toByteArray());

			// Only a directory named exactly "temp" skips the media scanner. imagePath is set in
			// both branches.
			if(!directory.equals("temp")){
			
				File sdImageMainDirectory = new File(getFilePath(context, fName,
					imageExt, directory));
			// Tell the media scanner about the new file so that it is immediately available to
				// the user.
			
				imagePath=getFilePath(context, fName,
							imageExt, directory);
				galleryIntent(sdImageMainDirectory, context);
			}
			else 
			{
				imagePath=getFilePath(context, fName,
						imageExt, directory);
			}

			
			fo.close();

		} catch (Exception e) {
			e.printStackTrace();
			imagePath = null;
		}
		// Once recycled, the caller must not draw or reuse the bitmap.
		if (freeBitmap) {
			bitmap.recycle();
		}

	}
		
	
	/**
	 * Save Image Into the Local File in Our Saved Images directory 
	 * 
	 * @param context
	 *            Parent Screen/activity.
	 * @param bitmap
	 *            bitmap to save.
	 * @param fName
	 *            name of an image with which you want to store in a file.
	 * @param directory
	 *            local directory path in which you want to store your image.
	 * @param imageExt
	 *            extension of an image with which you want to store in
	 *            directory.
	 * @param fmt
	 *            Format of an image to be stored As Bitmap.CompressFormat.PNG.
	 * @param imgVar
	 *            Image quality.
	 * @param freeBitmap
	 *            specifies whether you want to detroy your bitmap or not(Memory op).
	 * @throws IOException 
	 */
	
	public static void saveInGalleryImage(Context context, Bitmap bitmap,String fName, String directory, String imageExt, Bitmap.CompressFormat fmt, 
		int imgVar, boolean freeBitmap) throws IOException
	{
		// Names become fName_yyyyMMdd_HHmmss. Two saves with the same name within one second map
		// to the same file, and the second replaces the first.
		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		SaveImageFile(context, bitmap, fName+"_"+timeStamp, directory, imageExt, fmt, imgVar, freeBitmap);
	}
	
	// tell the media scanner about the new file so that it is immediately available to the user.
	
	private static void galleryIntent(File sdImageMainDirectory, Context context) {
		// Asks the media scanner to index this one file so gallery apps list it without a full
		// rescan.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
        Uri uri = Uri.fromFile(sdImageMainDirectory); 
        intent.setData(uri); 
        context.sendBroadcast(intent);
	}
	
	/**
	 * Save Image temporary, increment it for different file name
	 * 
	 * @param context
	 *            Parent Screen/activity.
	 * @param bitmap
	 *            bitmap to be save.
	 * @param fName
	 *            name of an image with which you want to store in a file.
	 * @param directory
	 *            local directory path in which you want to store your image.
	 * @param imageExt
	 *            extension of an image with which you want to store in
	 *            directory.
	 * @param fmt
	 *            Format of an image to be stored As Bitmap.CompressFormat.PNG.
	 * @param imgVar
	 *            Image quality.
	 * @param freeBitmap
	 *            specifies whether you want to detroy your bitmap or not(Memory op).
	 * @throws IOException 
	 */
	
	public static void saveTemporaryImage(Context context, Bitmap bitmap,
			String fName, String directory, String imageExt,
			Bitmap.CompressFormat fmt, int imgVar, boolean freeBitmap) throws IOException {

		// Names run fName1, fName2 and so on. The counter advances even when the save failed,
		// because SaveImageFile swallows errors.
		SaveImageFile(context, bitmap, File.separator+fName+count, directory,imageExt , fmt, imgVar, freeBitmap);
		count++;
	}
	
	// This method replace previous bitmap with new one
	public static void saveTemporaryImage1(Context context, Bitmap bitmap,
			String fName, String directory, String imageExt,
			Bitmap.CompressFormat fmt, int imgVar, boolean freeBitmap) throws IOException {

		// The name is fixed, so each call replaces the file written by the previous call.
		SaveImageFile(context, bitmap, File.separator+fName, directory,imageExt , fmt, imgVar, freeBitmap);
	}
	
	/**
	 * Checks whether External Storage Available Or not.
	 * @return boolean externalStorageAvailable && externalStorageWriteable.
	 * If value return true then external storage exist otherwise not.
	 */

	public static boolean isExternalStorageAvailable() {
		// Returns true only for MEDIA_MOUNTED. Read-only media yields false because
		// externalStorageWriteable is false, so callers fall back to app-private storage.
		boolean externalStorageAvailable;
		boolean externalStorageWriteable;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			externalStorageAvailable = true;
			externalStorageWriteable = true;
		} else {
			externalStorageAvailable = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
			externalStorageWriteable = false;
		}
		return externalStorageAvailable && externalStorageWriteable;
	}

	/**
	 * Delete the File from Specific@param fileName Directory.
	 * 
	 * @param context
	 *            Parent ACtivity.
	 * @param fileName
	 *            name of the file to be deleted
	 * @param directory
	 *            directory in which that file exist.
	 */

	public static void deleteFile(Context context, String fileName,
			String directory) {
		// With external storage the path is the directory under the storage root. Otherwise it is
		// the private directory returned by getDir.
		File file = null;
		if (isExternalStorageAvailable()) {
			file = new File(Environment.getExternalStorageDirectory()
					.getPath(), directory);
		} else {
			ContextWrapper cw = new ContextWrapper(context);
			cw.getFilesDir().getPath();
			file = cw.getDir(directory, Context.MODE_PRIVATE);
		}
		if (file.exists()) {
			new File(file, fileName).delete();
		}
	}

	/**
	 * Delete the Directory from local.
	 * 
	 * @param context
	 *            Parent Activity.
	 * @param directory
	 *            file Path.
	 */

	public static void deleteDirectory(Context context, String directory) {
		File file = null;
		if (isExternalStorageAvailable()) {
			file = new File(Environment.getExternalStorageDirectory().getPath(), directory);
		} else {
			ContextWrapper cw = new ContextWrapper(context);
			cw.getFilesDir().getPath();
			file = cw.getDir(directory, Context.MODE_PRIVATE);
		}
		if (file.exists()) {
			file.delete();
		}
	}
	
	
	/**
	 * Delete directory recursively.
	 * 	 
	 * @param dir
	 * File
	 */
	
	public static void deleteDirectory(File dir) {
		// Children go first because File.delete fails on a non-empty directory. A null listFiles
		// result leaves only the final delete attempt.
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {

					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}

		// Also reached when dir does not exist; delete then just returns false.
		dir.delete();

	}

	/**
	 * Returns Full Path.
	 * 
	 * @param context
	 *            Parent Activity.
	 * @param fName
	 *            name of an file.
	 * @param imageExt
	 *            Extension of image
	 * @param directory
	 *            local directory Path in which you want to store your image.
	 * @return Absolute path of an image.
	 */

	public static String getFilePath(Context context, String fName,
			String imageExt, String directory) {

		// Creates the directory if missing, e.g. "sketch", "png" and "Paper" give "<storage
		// root>/Paper/sketch.png". SaveImageFile calls this several times, and each call repeats
		// the storage check.
		File file = null;
		if (isExternalStorageAvailable()) {
			file = new File(Environment.getExternalStorageDirectory()
					.getPath(), directory);
		} else {
			ContextWrapper cw = new ContextWrapper(context);
			cw.getFilesDir().getPath();
			file = cw.getDir(directory, Context.MODE_PRIVATE);
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + "/" + fName + "." + imageExt;
	}

	/**
	 * Check whether the Directory Exit or Not
	 * 
	 * @param context
	 *            Parent Activity.
	 * @param directory
	 *            name of directory.
	 * @return true if the directory exists, otherwise false.
	 */
	public static Boolean getDirectory(Context context, String directory) {
		// Never returns null. In the fallback branch getDir creates the directory, so the result
		// there is true.
		File file = null;
		if (isExternalStorageAvailable()) {
			file = new File(Environment.getExternalStorageDirectory()
					.getPath(), directory);
		} else {
			ContextWrapper cw = new ContextWrapper(context);
			cw.getFilesDir().getPath();
			file = cw.getDir(directory, Context.MODE_PRIVATE);
		}
		if (file.exists()) {
			return true;
		} else {
			return false;

		}
	}

	/**
	 * Share the Image To other FRom our Application.
	 * This Method starting The another Activity To share the image.
	 * 
	 * @param activity
	 *            Parent Activity.
	 * @param path
	 *            path of Sharring image.
	 */
	
	public static void shareImage(Activity activity, String path) {

		// The subject includes the package name, and the chooser lets the user pick the receiving
		// app.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpg");
		share.putExtra(Intent.EXTRA_SUBJECT, "I have created this Collage via Collage App ["+activity.getPackageName()+"]");
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file:///" + path));
		activity.startActivity(Intent.createChooser(share, "Share image using"));
	}

	/**
	 * Never creates the directory. The fallback is under getFilesDir rather than getDir, so it
	 * points to a different place than the other helpers.
	 */
	public static File getDirectory1(Context context, String directory) {
		File file = null;
		if (isExternalStorageAvailable()) {
			file = new File(Environment.getExternalStorageDirectory()
					.getPath(), directory);
		} else {
			ContextWrapper cw = new ContextWrapper(context);

			cw.getFilesDir().getPath();
			file = new File(cw.getFilesDir().getAbsolutePath(), directory);
		}
		return file;
	}
	
	
	/**
	 * 
	 * Returns absolute path of the directory
	 * 
	 * @param context
	 *            present activity context
	 * @param directory
	 *            name of the directory
	 * 
	 * @return Absolute path of the directory
	 */
	public static String getDirectoryPath(Context context, String directory) {
		// Same location rules as getFilePath without a file name; the directory is created if
		// missing.
		File file = null;
		if (isExternalStorageAvailable()) {
			file = new File(Environment.getExternalStorageDirectory()
					.getPath(), directory);
		} else {
			ContextWrapper cw = new ContextWrapper(context);

			cw.getFilesDir().getPath();
			file = cw.getDir(directory, Context.MODE_PRIVATE);
		}
		if (!file.exists()){
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static void commonShareImage( Activity activity,String path,String subject,String packageName) {

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///" + path));
		share.putExtra(Intent.EXTRA_TEXT, packageName);
		activity.startActivity(Intent.createChooser(share, "Share image using"));
	}
	
	}
