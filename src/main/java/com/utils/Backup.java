package com.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backup {

	/**
	 * Copies file into fileToPath under the same name, then removes the source and updates the
	 * media store. If the copy fails, the error is printed and false is returned, with the source
	 * and the media store left as they were.
	 */
	public static boolean backup(Activity act,String fileToPath, File file,String imagePath) {

		FileChannel source = null;
		FileChannel destination = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		File destFile = new File(fileToPath + "/" + file.getName());
		
		
		try {

			// If the target already exists, createNewFile leaves it in place and the output stream
			// truncates it, so an older copy is overwritten.
			destFile.createNewFile();
			fis = new FileInputStream(file);
			fos = new FileOutputStream(destFile);
			
			source = fis.getChannel();
			destination = fos.getChannel();
			
			source.transferTo(0, source.size(), destination);
			

			
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing a stream also closes its channel, so the channel checks below use isOpen to
			// skip channels that are already closed.
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable t) {
					/* do nothing */}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Throwable t) {
					/* do nothing */}
			}
			if (source != null && source.isOpen()) {
				try {
					source.close();
				} catch (Throwable t) {
					/* do nothing */}
			}
			if (destination != null && destination.isOpen()) {
				try {
					destination.close();
				} catch (Throwable t) {
					/* do nothing */}
			}
		}
		
		
		// The new path is registered in both cases. The source file and its media store row are
		// removed only while the source still exists.
		if (file.exists()) {
			RefreshAddDeleteImage.addRefreshForImage(act, fileToPath + "/"
					+ file.getName());
			file.delete();
			RefreshAddDeleteImage.deleteImageRefernce(act,
					file.getAbsolutePath());
			
		} else {
			RefreshAddDeleteImage.addRefreshForImage(act, fileToPath + "/"
					+ file.getName());
		}
		
		Debug.showLogWithCustomTag("backup", "backup image->",
				fileToPath + "/" + file.getName());
		return true;
	}
	
	/**
	 * Only a trailing extension is replaced: "a.b.png" with "jpg" gives "a.b.jpg", and "notes"
	 * gives "notes.jpg". Returns the result of renameTo.
	 */
	public static boolean renameFileExtension(String source, String newExtension)
	{
		String target;
		String currentExtension = getFileExtension(source);

		if (currentExtension.equals(""))
		{
			target = source + "." + newExtension;
		}
		else
		{
			// Quoting keeps dots and '$' in either extension literal in the regex.
			target = source.replaceFirst(Pattern.quote("." + currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

		}

		return new File(source).renameTo(new File(target));
	}
	
	/**
	 * Moves the file to the external storage root as newName.extn. The target File is returned
	 * even if the rename failed.
	 */
	public static File renameFile(String filePath,String extn,String newName)
	{
		File f = Environment.getExternalStorageDirectory();
        File oFile = new File(filePath);
        File fFile = new File(f, newName+"."+extn);
        oFile.renameTo(fFile);
        return fFile;
	}
	
	public static File renameToOld(String filePath,String newName)
	{
		File f = Environment.getExternalStorageDirectory();
        File oFile = new File(filePath);
        File fFile = new File(f, newName);
        oFile.renameTo(fFile);
        return fFile;
		
	}
	
	/**
	 * Returns the text after the last dot. Returns "" when there is no dot, the dot is the first
	 * or last character, e.g. ".nomedia" gives "", or the dot is in a folder name.
	 */
	public static String getFileExtension(String f)
	{
		String ext = "";
		int i = f.lastIndexOf('.');

		if (i > 0 && i < f.length() - 1 && i > f.lastIndexOf('/'))
		{
			ext = f.substring(i + 1);
		}
		return ext;
	}

}
