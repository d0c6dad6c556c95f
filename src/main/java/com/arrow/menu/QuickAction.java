package com.arrow.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A pop-up menu under an anchor view, listing its items' titles. Choosing one dismisses it and
 * reports the item's position and action id.
 */
public class QuickAction {

	/**
	 * Told which item was chosen.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final PopupWindow window;
	private final LinearLayout list;
	private OnActionItemClickListener listener;

	/**
	 * @param orientation how the items line up: LinearLayout.HORIZONTAL (0) or VERTICAL (1)
	 */
	public QuickAction(Context context, int orientation) {
		list = new LinearLayout(context);
		list.setOrientation(orientation);
		list.setBackgroundColor(0xff333333);
		window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xff333333));
	}

	public void addActionItem(final ActionItem item) {
		final int pos = list.getChildCount();
		TextView title = new TextView(list.getContext());
		title.setText(item.title);
		title.setTextColor(0xffffffff);
		title.setPadding(24, 16, 24, 16);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, item.actionId);
				}
			}
		});
		list.addView(title);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
