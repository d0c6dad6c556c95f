package com.utils;

public class StaticUtils {
	/**
	 *  Image source Requester Type, for image getting ActivityResult
	 */
	public static int FROM_GALLERY = 69;
	/**
	 * The leading dot marks the folder hidden on Unix-like file systems.
	 */
	public static String appTempFolder=".paperDesigner";
	/**
	 * A package id must be appended to form a store link.
	 */
	public static String appLink="https://play.google.com/store/apps/details?id=";
	public static String publisherName="";
	public static String feedBackMail="feedback@mail.example";
}
