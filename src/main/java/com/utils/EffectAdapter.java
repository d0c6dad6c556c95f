/*
 * Supplies square thumbnail items, one per drawable id, each showing its drawable as an image
 * background; the item count is the array's length.
 */
package com.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbetia.sketch.paper.designer.R;

public class EffectAdapter extends BaseAdapter {
	int[] drawableList;
	private Context context;

	public EffectAdapter(Context context, int[] drawablelist) {
		this.context = context;
		this.drawableList = drawablelist;
	}

	@Override
	public int getCount() {
		return drawableList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the drawable id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new effect_thumb view rather than reusing convertView.
		View view = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.effect_thumb, null);
		
		RelativeLayout mLayout = (RelativeLayout)view.findViewById(R.id.mLayout);
		RelativeLayout.LayoutParams	layParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
		// Both sides use a fifth of the window width, so a 1080-pixel window gives 216 by 216
		// tiles, five across.
		layParams.width = LayoutUtils.getWindowWidth()/5; 
		layParams.height = LayoutUtils.getWindowWidth()/5;
		mLayout.setLayoutParams(layParams);

		ImageView effect_thumb_icon = (ImageView) view
				.findViewById(R.id.effect_thumb_icon);
		effect_thumb_icon.setBackgroundResource(drawableList[position]);
		return view;
	}
}
