package com.lannonia;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A renderer in three steps, all on the GL thread: create when the surface is made, resize when
 * its size changes, draw for each frame.
 */
public abstract class GLRenderer implements GLSurfaceView.Renderer {

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		create();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		resize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		draw();
	}

	public abstract void create();

	public abstract void resize(int width, int height);

	public abstract void draw();
}
