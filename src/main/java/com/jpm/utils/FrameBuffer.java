/*
 * Builds a GL frame buffer whose colour attachment is a new OrthoTexture of the same size, with an
 * optional 16-bit depth renderbuffer. It checks completeness and unbinds before returning, so the
 * default frame buffer is bound again after construction. begin binds this buffer and sets the
 * viewport to its size; end binds frame buffer 0 and sets a viewport the caller gives, so each
 * begin is paired with an end. dispose deletes the texture, the frame buffer and the renderbuffer.
 */
package com.jpm.utils;

import android.opengl.GLES20;

/**
 * An offscreen frame buffer that draws into a texture of its own size.
 */
public class FrameBuffer {

	public enum Format {
		RGBA
	}

	private final int[] handle = new int[1];
	private final int[] depthHandle = new int[1];
	private final OrthoTexture colorTexture;
	private final int width, height;

	public FrameBuffer(Format format, int width, int height, boolean hasDepth) {
		this.width = width;
		this.height = height;
		colorTexture = new OrthoTexture(width, height);
		GLES20.glGenFramebuffers(1, handle, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, colorTexture.handle[0], 0);
		if (hasDepth) {
			GLES20.glGenRenderbuffers(1, depthHandle, 0);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthHandle[0]);
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
					GLES20.GL_RENDERBUFFER, depthHandle[0]);
		}
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		// Unbinds before the check can throw, so even a failed construction leaves the screen's
		// frame buffer bound.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			throw new IllegalStateException("Frame buffer incomplete: 0x" + Integer.toHexString(status));
		}
	}

	/**
	 * Draws into this buffer, over its whole size, until end.
	 */
	public void begin() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle[0]);
		GLES20.glViewport(0, 0, width, height);
	}

	/**
	 * Draws on the screen again, in the given viewport.
	 */
	public void end(int x, int y, int viewportWidth, int viewportHeight) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(x, y, viewportWidth, viewportHeight);
	}

	public OrthoTexture getColorBufferTexture() {
		return colorTexture;
	}

	public void dispose() {
		colorTexture.dispose();
		GLES20.glDeleteFramebuffers(1, handle, 0);
		// Without depth, depthHandle[0] is still 0, and GL ignores the name 0 when deleting.
		GLES20.glDeleteRenderbuffers(1, depthHandle, 0);
	}
}
