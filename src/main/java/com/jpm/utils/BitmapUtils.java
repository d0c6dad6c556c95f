package com.jpm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtils {

	/**
	 * Decodes the image at a power-of-two fraction of its size that fits in reqWidth by
	 * reqHeight. Returns null for data that holds no image.
	 */
	public static Bitmap decodeSampledBitmapFromByte(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		setSampleSize(options, reqWidth, reqHeight);
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * As decodeSampledBitmapFromByte, for an image file.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		setSampleSize(options, reqWidth, reqHeight);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * As decodeSampledBitmapFromByte, for a drawable resource.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		setSampleSize(options, reqWidth, reqHeight);
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	/**
	 * Halves the image until it fits, e.g. 2400 by 1800 into 600 by 600 decodes at a quarter,
	 * 600 by 450; then turns the bounds-only options into decoding ones.
	 */
	private static void setSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
	}

	/**
	 * Turns the bitmap clockwise by degrees.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Scales the bitmap to the given width, keeping its aspect ratio.
	 */
	public static Bitmap scaleBitmapWidth(Bitmap bitmap, int width) {
		int height = Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
