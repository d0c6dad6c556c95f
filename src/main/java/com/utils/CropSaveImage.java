/*
 * Crops a region of a bitmap into a new ARGB_8888 bitmap that is rectWidth by rectheight, drawing
 * the source region scaled to fill it.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class CropSaveImage {
	public static Bitmap cropGLScreenImage(Bitmap bitmap, float offsetX,
			float offsetY, int rectWidth, int rectheight) {

		// rectWidth and rectheight act as right and bottom edges here, so offsets 10,20 with
		// 100,50 read the 90 by 30 region up to (100,50) and stretch it to 100 by 50.
		Rect sourceRect = new Rect((int) offsetX, (int) offsetY, rectWidth,
				rectheight);
		RectF destinationRect = new RectF(0, 0, rectWidth, rectheight);
		Bitmap craetedBitmap = Bitmap.createBitmap(rectWidth, rectheight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(craetedBitmap);
		canvas.drawBitmap(bitmap, sourceRect, destinationRect, null);
		return craetedBitmap;
	}
	
	public static Bitmap cropGLTempScreenImage(Bitmap bitmap, float offsetX,
			float offsetY, int rectWidth, int rectheight) {

		// Edges are offset plus size, so the same inputs read the region (10,20)-(110,70), which
		// is copied unscaled.
		Rect sourceRect = new Rect((int) offsetX, (int) offsetY, (int) offsetX+rectWidth, (int) offsetY+rectheight);
		RectF destinationRect = new RectF(0, 0, rectWidth, rectheight);
		Bitmap craetedBitmap = Bitmap.createBitmap(rectWidth, rectheight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(craetedBitmap);
		canvas.drawBitmap(bitmap, sourceRect, destinationRect, null);
		return craetedBitmap;
	}

}
