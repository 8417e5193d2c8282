package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.wefiuilibs.R;

/**
 * Shows a network's score, as the map gives it in the extras network_ssid and network_score.
 */
public class NetworkScoreDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("network_ssid"));
		TextView score = new TextView(this);
		score.setText(getString(R.string.networkScore, getIntent().getStringExtra("network_score")));
		setContentView(score);
	}
}
