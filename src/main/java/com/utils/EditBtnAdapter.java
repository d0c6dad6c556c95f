/*
 * Supplies list items that pair an icon from an array of drawable ids with a caption from a string
 * array, each item a quarter of the window wide. The count comes from the caption array, so the
 * drawable array must be at least as long.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetia.sketch.paper.designer.R;

public class EditBtnAdapter extends BaseAdapter{
	
	int[] drawableList;
	String[] quoteList;
	private Context context;

	public EditBtnAdapter(Context context, int[] drawablelist, String[] quoteList) {
		this.context = context;
		this.quoteList = quoteList;
		this.drawableList = drawablelist;
	}

	@Override
	public int getCount() {
		return quoteList.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated on every call and convertView is not reused, so no state from
		// an earlier item carries over.
		View view = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.edit_btn_item, null);
		
		RelativeLayout mLayout = (RelativeLayout) view.findViewById(R.id.mLayout);
		RelativeLayout.LayoutParams	layParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
		// A window 1080 pixels wide gives items 270 pixels wide, so four fit across.
		layParams.width = LayoutUtils.getWindowWidth()/4;
		mLayout.setLayoutParams(layParams);
		


		ImageView btn_icon = (ImageView) view.findViewById(R.id.btn_icon);
		btn_icon.setBackgroundResource(drawableList[position]);

		// set text
		TextView txtRowText = (TextView) view.findViewById(R.id.btn_text);
		txtRowText.setText(quoteList[position]);

		return view;
	}

}
