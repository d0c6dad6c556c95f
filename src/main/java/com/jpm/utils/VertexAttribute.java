package com.jpm.utils;

/**
 * One attribute of a Mesh2's vertices: what it holds (usage), how many floats each vertex gives
 * it, and its name in the vertex shader.
 */
public class VertexAttribute {

	public final int usage;
	public final int numComponents;
	public final String alias;

	public VertexAttribute(int usage, int numComponents, String alias) {
		this.usage = usage;
		this.numComponents = numComponents;
		this.alias = alias;
	}
}
