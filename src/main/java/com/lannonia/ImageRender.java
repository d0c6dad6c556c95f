/*
 * Renders the sketch effect with OpenGL ES 2.0. It draws a grey background, runs the source bitmap
 * through four offscreen framebuffers at the image's size, and shows the result centred on the
 * surface. Work posted from other threads goes through runOnDraw and runs at the start of draw, on
 * the GL thread. The expected order is: create compiles the shaders, resize stores the surface
 * size, then setBmp and initTexture build the texture, meshes and framebuffers. The framebuffer
 * chain runs only once createOverlayTexture has supplied an overlay; when isSaveImage is set, the
 * final buffer is read back during that draw.
 */
package com.lannonia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;

import com.jpm.utils.BitmapUtils;
import com.jpm.utils.FrameBuffer;
import com.jpm.utils.Mesh2;
import com.jpm.utils.OrthoShaderProgram;
import com.jpm.utils.OrthoTexture;
import com.jpm.utils.OrthographicCamera;
import com.jpm.utils.RawResourceReader;
import com.jpm.utils.VertexAttribute;
import com.calbetia.sketch.paper.designer.PaperActivity;
import com.utils.Debug;
import com.utils.LayoutUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class ImageRender extends GLRenderer {

	/**
	 * Adding and draining both lock on the queue itself, so any thread can post while draw runs.
	 */
	public Queue <Runnable> mRunOnDraw;

	/**
	 * Surface size set by resize; meshWidth and meshHeight hold the texture size instead.
	 */
	int height, width;
	String TAG = "OtherRender";
	String vsh;

	Bitmap bmp;
	OrthoTexture mainTexture;
	OrthoTexture overlayTexture;
	OrthoTexture bgTexture;

	/**
	 * Static, so shared by all instances; draw clears it after one save. Volatile, as SaveTask
	 * waits on another thread for draw to clear it.
	 */
	public static volatile boolean isSaveImage = false;

	OrthographicCamera camera;
	OrthoShaderProgram normalShader;
	private Mesh2 overlayFrameBufferMesh;
	private OrthoShaderProgram simpleShader;
	private OrthoShaderProgram blendScreenShader;
	private OrthoShaderProgram multiTextureShader;
	boolean isColorPencil = false;

	Mesh2 bgMesh;

	PaperActivity ctx;

	OrthoShaderProgram sketchShader;

	Mesh2 sketchBufferMesh;

	Mesh2 mainMesh;
	float texCordX;
	int meshWidth, meshHeight;

	private FrameBuffer sketchFrameBuffer;
	private FrameBuffer overalayFrameBuffer;
	private FrameBuffer finalFrameBuffer;
	private FrameBuffer colorFrameBuffer;

	public ImageRender(PaperActivity ctx) {

		this.ctx = ctx;

		mRunOnDraw = new LinkedList<Runnable>();

	}

	public void setSaveImage(boolean saveImage) {
		isSaveImage = saveImage;
	}

	public void setColorPencil(boolean colorPencil) {
		isColorPencil = colorPencil;
	}

	@Override
	public synchronized void draw() {
		// Clears to black
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// Drained before rendering, so textures built by queued tasks (background, overlay) are
		// used in this same frame.
		synchronized (mRunOnDraw) {

			while (!mRunOnDraw.isEmpty()) {
				mRunOnDraw.poll().run();
			}
		}

		// For the offscreen passes the camera matches the texture size, so meshes at (0, 0,
		// meshWidth, meshHeight) fill each buffer.
		if (camera != null)
			updateCamera(camera, meshWidth, meshHeight);

		if (bgTexture != null && bgMesh != null && normalShader != null
				&& camera != null)
			renderMesh(bgMesh, bgTexture, camera, normalShader);

		// Chain: sketchShader draws mainTexture into sketchFrameBuffer, and simpleShader copies
		// that into overalayFrameBuffer. blendScreenShader mixes mainTexture (unit 1) with the
		// copy (unit 0) into colorFrameBuffer. multiTextureShader then combines overlayTexture
		// with either result into finalFrameBuffer.
		if (sketchFrameBuffer != null && overlayTexture != null) {

			sketchFrameBuffer.begin();

			renderMesh(sketchBufferMesh, mainTexture, camera, sketchShader);

			sketchFrameBuffer.end(0, 0, width, height);

			overalayFrameBuffer.begin();

			renderMesh(overlayFrameBufferMesh, sketchFrameBuffer.getColorBufferTexture(), camera, simpleShader);

			overalayFrameBuffer.end(0, 0, width, height);

			colorFrameBuffer.begin();

			blendScreenShader.begin();

			mainTexture.bind(1);

			overalayFrameBuffer.getColorBufferTexture().bind(0);

			blendScreenShader.setUniformi("baseTexture", 1);

			blendScreenShader.setUniformi("blurTexture", 0);

			blendScreenShader.setUniformMatrix("combined", camera.combined);

			overlayFrameBufferMesh.render(blendScreenShader, GLES20.GL_TRIANGLE_STRIP);

			blendScreenShader.end();

			colorFrameBuffer.end(0, 0, width, height);

			finalFrameBuffer.begin();

			multiTextureShader.begin();

			// isColorPencil picks the screen-blended colour result over the plain sketch.
			if (isColorPencil)
				colorFrameBuffer.getColorBufferTexture().bind(1);
			else
				sketchFrameBuffer.getColorBufferTexture().bind(1);

			overlayTexture.bind(0);

			multiTextureShader.setUniformi("u_overlay", 0);

			multiTextureShader.setUniformi("u_texture", 1);

			multiTextureShader.setUniformMatrix("combined", camera.combined);

			overlayFrameBufferMesh.render(multiTextureShader, GLES20.GL_TRIANGLE_STRIP);

			multiTextureShader.end();

			// The save runs while finalFrameBuffer is still bound, so the readback captures that
			// buffer at meshWidth by meshHeight, not the screen.
			if (isSaveImage) {
				ActivityGLScreenImage.saveBitmap(ctx, meshWidth, meshHeight);

				isSaveImage = false;

				Debug.showLogWithCustomTag(TAG, "run  save");
			}

			finalFrameBuffer.end(0, 0, width, height);

		}

		// Back to the surface size for the on-screen pass, so mainMesh, placed centred in
		// textureCreate, lands in the middle of the screen.
		if (camera != null)
			updateCamera(camera, width, height);

		if (mainMesh != null && finalFrameBuffer != null && camera != null)
			renderMesh(mainMesh, finalFrameBuffer.getColorBufferTexture(), camera, normalShader);

	}

	/**
	 * Building the texture is queued because it needs the GL context; requestRender makes a draw
	 * run it. The bitmap is window-sized and filled with light grey.
	 */
	public void createBg() {

		runOnDraw(new Runnable() {

			@Override
			public void run() {

				Bitmap bmp = Bitmap.createBitmap(LayoutUtils.getWindowWidth(),
						LayoutUtils.getWindowHeight(), Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bmp);

				canvas.drawColor(Color.parseColor("#cfcfcf"));

				bgTexture = new OrthoTexture(bmp, true);

				bgMesh = getMesh(0, 0, LayoutUtils.getWindowWidth(),
						LayoutUtils.getWindowHeight(), normalShader);
			}
		});

		ctx.requestRender();
	}


	/**
	 * On the first call with a bitmap, it builds the camera at the surface size, then the texture,
	 * meshes and buffers. Later calls dispose the old texture and all four framebuffers and
	 * rebuild them at the new bitmap's size, keeping the camera. With no bitmap and no texture, it
	 * does nothing.
	 */
	public void initTexture() {

		if (bmp != null && mainTexture == null) {

			camera = new OrthographicCamera(width, height);

			textureCreate();

			createBuffers();

		} else if (mainTexture != null) {

			mainTexture.dispose();

			textureCreate();

			sketchFrameBuffer.dispose();
			overalayFrameBuffer.dispose();
			finalFrameBuffer.dispose();
			colorFrameBuffer.dispose();

			createBuffers();
		}
	}
	
	public synchronized void createOverlayTexture(final int id) {

		runOnDraw(new Runnable() {

			@Override
			public void run() {

				Bitmap bmp = BitmapUtils.decodeSampledBitmapFromResource(ctx, id,
						500, 500);

				// The previous overlay is disposed before its replacement is created, so its GL
				// texture is released.
				if (overlayTexture != null) {
					overlayTexture.dispose();
					overlayTexture = null;
				}

				overlayTexture = new OrthoTexture(bmp, true);
			}
		});

		ctx.requestRender();

	}

	private void textureCreate() {

		mainTexture = new OrthoTexture(bmp, false);

		meshWidth = mainTexture.getWidth();
		meshHeight = mainTexture.getHeight();

		// Centred on the surface: a 1080x1920 surface with a 600x800 texture gives origin (540 -
		// 300, 960 - 400) = (240, 560).
		mainMesh = getMesh(width/2 - meshWidth/2, height/2 - meshHeight/2, meshWidth, meshHeight, sketchShader);

		sketchBufferMesh = getMesh(0, 0, meshWidth, meshHeight, simpleShader);

		overlayFrameBufferMesh = getMesh(0, 0, meshWidth, meshHeight, simpleShader);
	}

	private void createBuffers() {

		// All four buffers share the texture size, matching the camera used for the offscreen
		// passes in draw.
		sketchFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);

		overalayFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);

		finalFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);

		colorFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);
	}

	private Mesh2 getMesh(int x, int y, int w, int h,
						  OrthoShaderProgram shader) {
		VertexAttribute[] attribs = new VertexAttribute[2];
		attribs[0] = new VertexAttribute(1, 2, "a_position");
		attribs[1] = new VertexAttribute(4, 2, "a_texCoords");
		
		Mesh2 mesh2 = new Mesh2(4, 3, attribs);
		mesh2.setVertices(mesh2.getPlaneVertices(x, y, w, h));
		mesh2.setTexCoords(mesh2.getPlaneTexCoords());
		mesh2.fetchAttributes(shader);
		
		return mesh2;
	}

	private void updateCamera(OrthographicCamera camera, int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
		camera.update();
	}

	public synchronized void runOnDraw(final Runnable runnable) {

		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}

	/**
	 * One vertex shader is shared by all five programs; each pairs it with its own fragment shader
	 * from assets.
	 */
	@Override
	public void create() {

		vsh = RawResourceReader.readTextFileFromAssets(ctx,
				"shaders" + File.separator + "shader.glsl");

		String fsh = RawResourceReader.readTextFileFromAssets(ctx,
				"shaders" + File.separator + "edge.glsl");

		sketchShader = new OrthoShaderProgram(vsh, fsh);

		fsh = RawResourceReader.readTextFileFromAssets(ctx.getContext(),
				"shaders" + File.separator + "screen.glsl");

		blendScreenShader = new OrthoShaderProgram(vsh, fsh);

		fsh = RawResourceReader.readTextFileFromAssets(ctx.getContext(),
				"shaders" + File.separator + "main_shader.glsl");

		simpleShader = new OrthoShaderProgram(vsh, fsh);

		fsh = RawResourceReader.readTextFileFromAssets(ctx.getContext(),
				"shaders" + File.separator + "normal.glsl");

		normalShader = new OrthoShaderProgram(vsh, fsh);

		fsh = RawResourceReader.readTextFileFromAssets(ctx.getContext(),
				"shaders" + File.separator + "fsh.glsl");

		multiTextureShader = new OrthoShaderProgram(vsh, fsh);

	}

	@Override
	public void resize(int width, int height) {
		// Only stores the size; the camera, meshes and buffers are not rebuilt until initTexture
		// runs.
		this.width = width;
		this.height = height;
	}

	private void renderMesh(Mesh2 mesh, OrthoTexture texture,
							OrthographicCamera camera, OrthoShaderProgram shader) {

		shader.begin();

		texture.bind();

		shader.setUniformMatrix("combined", camera.combined);

		// The size uniforms always come from mainTexture, whatever texture is bound for this pass.
		shader.setUniformf(shader.fetchUniformLocation("imageWidthFactor"),
				mainTexture.getWidth());

		shader.setUniformf(shader.fetchUniformLocation("imageHeightFactor"),
				mainTexture.getHeight());

		mesh.render(shader, GLES20.GL_TRIANGLE_STRIP);

		shader.end();
	}

	public void setBmp(Bitmap bitmap) {

		bmp = bitmap;

	}

}
