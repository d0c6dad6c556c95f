/*
 * Holds a shared string key in a mutable static field.
 */
package com.utils;

public class Constants {
	public static String image="imagePath";
}
