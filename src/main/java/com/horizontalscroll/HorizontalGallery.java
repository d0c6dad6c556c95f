/*
 * Shows every item of an adapter side by side in one horizontal LinearLayout, the scroll view's
 * only child, and rebuilds that row on each setAdapter call. Each item view gets its own click
 * listener holding its index. The listener field is read only when a click happens, so
 * setCustomClickListner works whether it is called before or after setAdapter.
 */
package com.horizontalscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of all the adapter's views that scrolls sideways. A click on one is reported to the
 * OnCustomListener with its position.
 */
public class HorizontalGallery extends HorizontalScrollView {

	private final LinearLayout row;
	private OnCustomListener listener;

	public HorizontalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(Adapter adapter) {
		// Clears the old items first, so positions start again at 0 and no view from an earlier
		// adapter stays clickable.
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Passes no view to reuse, so every item is a fresh view kept in the row.
			View item = adapter.getView(i, null, row);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(HorizontalGallery.this, v, position);
					}
				}
			});
			row.addView(item);
		}
	}

	public void setCustomClickListner(OnCustomListener listener) {
		this.listener = listener;
	}
}
