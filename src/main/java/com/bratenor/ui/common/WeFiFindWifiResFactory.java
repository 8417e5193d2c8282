package com.bratenor.ui.common;

import com.wefiuilibs.R;

/**
 * The resources the find-Wi-Fi screens use.
 */
public class WeFiFindWifiResFactory {
	private static final WeFiFindWifiRes s_res = new WeFiFindWifiRes();

	public static WeFiFindWifiRes getWeFiFindWifiRes() {
		return s_res;
	}

	public static class WeFiFindWifiRes {

		public int blue_background() {
			return R.color.blue_background;
		}
	}
}
