// Stand-in for the Google Maps SDK (not served here): a marker icon, from a resource or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final int m_resId;
	final Bitmap m_bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		m_resId = resId;
		m_bitmap = bitmap;
	}
}
