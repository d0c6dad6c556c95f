package com.jpm.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertices with a position and a texture coordinate each, kept in two float buffers. The
 * attribute whose usage is POSITION reads the positions, any other the texture coordinates.
 */
public class Mesh2 {

	static final int POSITION = 1;

	private final int numVertices;
	private final int vertexSize;
	private final VertexAttribute[] attributes;
	private final int[] locations;
	private FloatBuffer vertices;
	private FloatBuffer texCoords;

	/**
	 * @param vertexSize floats per vertex in the positions; the position attribute reads the
	 *            first of them
	 */
	public Mesh2(int numVertices, int vertexSize, VertexAttribute[] attributes) {
		this.numVertices = numVertices;
		this.vertexSize = vertexSize;
		this.attributes = attributes;
		this.locations = new int[attributes.length];
	}

	/**
	 * The corners of a w by h rectangle from (x, y), in triangle-strip order: bottom-left,
	 * bottom-right, top-left, top-right; coordinates past x and y are 0.
	 */
	public float[] getPlaneVertices(float x, float y, float w, float h) {
		float[] corners = { x, y, x + w, y, x, y + h, x + w, y + h };
		float[] plane = new float[4 * vertexSize];
		for (int i = 0; i < 4; i++) {
			plane[i * vertexSize] = corners[2 * i];
			plane[i * vertexSize + 1] = corners[2 * i + 1];
		}
		return plane;
	}

	/**
	 * The whole texture over the corners of getPlaneVertices.
	 */
	public float[] getPlaneTexCoords() {
		return new float[] { 0, 0, 1, 0, 0, 1, 1, 1 };
	}

	public void setVertices(float[] vertices) {
		this.vertices = toBuffer(vertices);
	}

	public void setTexCoords(float[] texCoords) {
		this.texCoords = toBuffer(texCoords);
	}

	/**
	 * Looks the attributes up in the shader. Every OrthoShaderProgram binds them to the same
	 * locations, so the mesh then renders with any of them.
	 */
	public void fetchAttributes(OrthoShaderProgram shader) {
		for (int i = 0; i < attributes.length; i++) {
			locations[i] = GLES20.glGetAttribLocation(shader.program, attributes[i].alias);
		}
	}

	/**
	 * Draws all vertices with the shader, which the caller has begun.
	 */
	public void render(OrthoShaderProgram shader, int primitiveType) {
		for (int i = 0; i < attributes.length; i++) {
			boolean position = attributes[i].usage == POSITION;
			FloatBuffer buffer = position ? vertices : texCoords;
			buffer.position(0);
			GLES20.glEnableVertexAttribArray(locations[i]);
			GLES20.glVertexAttribPointer(locations[i], attributes[i].numComponents, GLES20.GL_FLOAT,
					false, position ? vertexSize * 4 : 0, buffer);
		}
		GLES20.glDrawArrays(primitiveType, 0, numVertices);
		for (int location : locations) {
			GLES20.glDisableVertexAttribArray(location);
		}
	}

	private static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
