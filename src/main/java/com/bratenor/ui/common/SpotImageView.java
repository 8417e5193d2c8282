package com.bratenor.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A hotspot category's image over a background.
 */
public class SpotImageView extends ImageView {

	public SpotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCategoryImage(int imageRes, int backgroundRes) {
		setImageResource(imageRes);
		setBackgroundResource(backgroundRes);
	}
}
