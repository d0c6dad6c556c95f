package com.jpm.utils;

import android.opengl.Matrix;

/**
 * A camera with an orthographic projection: one world unit is one pixel of a viewport of
 * viewportWidth by viewportHeight centred on position, y pointing up.
 */
public class OrthographicCamera {

	public float viewportWidth, viewportHeight;
	public final Vector3 position = new Vector3();
	/**
	 * The projection matrix, column-major as glUniformMatrix4fv takes it. update() refreshes it.
	 */
	public final float[] combined = new float[16];

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
	}

	public void update() {
		float halfWidth = viewportWidth / 2f;
		float halfHeight = viewportHeight / 2f;
		Matrix.orthoM(combined, 0, position.x - halfWidth, position.x + halfWidth,
				position.y - halfHeight, position.y + halfHeight, -1f, 1f);
	}
}
