package com.jpm.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class BufferUtils {

	/**
	 * A direct buffer of count ints in native byte order, as GL calls that write into a buffer
	 * need.
	 */
	public static IntBuffer allocIntBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}
}
