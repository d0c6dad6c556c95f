/*
 * Looks up drawable ids named imageName plus a number, counting from 1 unless isPrefix is true,
 * when it counts from 0; a name with no match gives 0.
 */
package com.utils;

import android.app.Activity;

public class DrawableList {

	public static int[] getImgListFromDrawble(Activity act, int length ,String imageName , boolean isPrefix) {

		int [] imageId = new int[length];

		for(int i = 0;i<length;i++)	{
			String resName = imageName + (!isPrefix?i+1:i);

			int  resID = act.getResources().getIdentifier(resName, "drawable", act.getPackageName());
			imageId[i] = resID;
		}	
		return imageId;
	}



}
