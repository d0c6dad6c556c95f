package com.horizontalscroll;

import android.view.View;

/**
 * Told when an item of a HorizontalGallery is clicked.
 */
public interface OnCustomListener {

	/**
	 * @param sender the gallery
	 * @param item the clicked item's view
	 * @param position the item's position in the adapter
	 */
	void onItemClick(View sender, View item, int position);
}
