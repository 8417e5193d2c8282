package com.bratenor.ui.maplegend.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wefiuilibs.R;

/**
 * The legend of the map's markers: each kind's icon and name.
 */
public class MapLegendView extends LinearLayout {
	private static final int[][] KINDS = {
			{R.drawable.connected, R.string.legendConnected},
			{R.drawable.open, R.string.legendPublic},
			{R.drawable.free, R.string.legendFree},
			{R.drawable.secured, R.string.legendSecured}};

	public MapLegendView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		for (int[] kind : KINDS) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			ImageView icon = new ImageView(context);
			icon.setImageResource(kind[0]);
			TextView name = new TextView(context);
			name.setText(kind[1]);
			row.addView(icon);
			row.addView(name);
			addView(row);
		}
	}
}
