package com.jpm.utils;

import android.opengl.GLES20;

import com.lannonia.GlUtils;

/**
 * A GL program made of a vertex and a fragment shader.
 */
public class OrthoShaderProgram {

	/**
	 * Every program binds these attributes to the same locations, so a mesh whose attributes were
	 * fetched from one program draws with any other.
	 */
	private static final String[] ATTRIBUTES = { "a_position", "a_texCoords" };

	final int program;

	public OrthoShaderProgram(String vertexShader, String fragmentShader) {
		program = GlUtils.createProgramHandle(vertexShader, fragmentShader, ATTRIBUTES);
	}

	public void begin() {
		GLES20.glUseProgram(program);
	}

	public void end() {
		GLES20.glUseProgram(0);
	}

	public int fetchUniformLocation(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	public void setUniformi(String name, int value) {
		GLES20.glUniform1i(fetchUniformLocation(name), value);
	}

	public void setUniformf(int location, float value) {
		GLES20.glUniform1f(location, value);
	}

	public void setUniformMatrix(String name, float[] matrix) {
		GLES20.glUniformMatrix4fv(fetchUniformLocation(name), 1, false, matrix, 0);
	}
}
