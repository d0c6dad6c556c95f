package com.jpm.utils;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calbetia.sketch.paper.designer.R;

/**
 * An activity drawn with OpenGL ES 2.0 under the editor's layout. The renderer and render mode
 * may be set before the activity is attached, e.g. in a constructor; onCreate gives them to the
 * GLSurfaceView and then calls create().
 */
public abstract class GlActivity1 extends Activity {

	private GLSurfaceView glView;
	private GLSurfaceView.Renderer renderer;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	public void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setEGLContextClientVersion(2);
		glView.setRenderer(renderer);
		glView.setRenderMode(renderMode);
		glView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDown(new Vector3().set(event.getX(), event.getY(), 0));
				}
				return true;
			}
		});
		setContentView(glView);
		addContentView(getLayoutInflater().inflate(R.layout.activity_paper, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		create();
	}

	public Context getContext() {
		return this;
	}

	public void requestRender() {
		glView.requestRender();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
		resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
		pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dispose();
	}

	/**
	 * Builds the screen once the surface view and the layout are in place.
	 */
	public abstract void create();

	public abstract void resume();

	public abstract void pause();

	public abstract void dispose();

	/**
	 * A finger went down on the drawing, at v3 in view pixels.
	 */
	public abstract void touchDown(Vector3 v3);
}
