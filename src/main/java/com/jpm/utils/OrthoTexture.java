package com.jpm.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D texture. Like GL's own frame buffers, its first row is the bottom of the picture, so
 * texture coordinate (0, 0) is the bottom-left corner of both.
 */
public class OrthoTexture {

	final int[] handle = new int[1];
	private final int width, height;

	/**
	 * Uploads the bitmap upside down, as its first row is its top. When recycleBitmap is true the
	 * bitmap is recycled once uploaded, so only a caller that keeps no use for it passes true.
	 */
	public OrthoTexture(Bitmap bitmap, boolean recycleBitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		generate();
		Matrix flip = new Matrix();
		flip.setScale(1, -1);
		Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, flipped, 0);
		flipped.recycle();
		if (recycleBitmap) {
			bitmap.recycle();
		}
	}

	/**
	 * An empty RGBA texture, e.g. the colour buffer of a FrameBuffer.
	 */
	OrthoTexture(int width, int height) {
		this.width = width;
		this.height = height;
		generate();
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}

	/**
	 * Makes the texture and binds it, smoothed and clamped at its edges.
	 */
	private void generate() {
		GLES20.glGenTextures(1, handle, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Binds to texture unit 0.
	 */
	public void bind() {
		bind(0);
	}

	public void bind(int unit) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
	}

	public void dispose() {
		GLES20.glDeleteTextures(1, handle, 0);
	}
}
