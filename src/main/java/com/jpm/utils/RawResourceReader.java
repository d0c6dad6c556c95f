package com.jpm.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RawResourceReader {

	/**
	 * Reads a text file from the assets, e.g. "shaders/edge.glsl". A missing file throws, since
	 * no shader can be built without its source.
	 */
	public static String readTextFileFromAssets(Context context, String path) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path)));
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read asset " + path, e);
		}
		return text.toString();
	}
}
