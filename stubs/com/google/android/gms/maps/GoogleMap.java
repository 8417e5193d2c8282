// Stand-in for the Google Maps SDK (not served here; a renderer is not rebuilt): it keeps the
// markers, the camera and the listeners, and, as the real map does, tells the camera listeners
// after each camera move (posted to the main thread). The my-location layer gives the device's
// last known location. markers() and clickMarker() are what a user sees and does on the real map.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnCameraMoveStartedListener {
		int REASON_DEVELOPER_ANIMATION = 3;

		void onCameraMoveStarted(int reason);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final Context m_ctx;
	private final UiSettings m_uiSettings = new UiSettings();
	private final List<Marker> m_markers = new ArrayList<>();
	private CameraPosition m_camera = new CameraPosition(new LatLng(0, 0), 2);
	private int m_mapType = MAP_TYPE_NORMAL;
	private boolean m_myLocationEnabled;
	private OnCameraMoveStartedListener m_moveStartedListener;
	private OnCameraIdleListener m_idleListener;
	private OnMarkerClickListener m_markerClickListener;
	private OnMapClickListener m_mapClickListener;
	private OnMyLocationChangeListener m_myLocationChangeListener;

	GoogleMap(Context ctx) {
		m_ctx = ctx;
	}

	public void setMapType(int type) {
		m_mapType = type;
	}

	public UiSettings getUiSettings() {
		return m_uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		m_myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return m_myLocationEnabled;
	}

	/**
	 * The newest last known location of the device, or null.
	 */
	public Location getMyLocation() {
		LocationManager locationMngr = (LocationManager) m_ctx.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : locationMngr.getProviders(true)) {
			Location location = locationMngr.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	public CameraPosition getCameraPosition() {
		return m_camera;
	}

	public void moveCamera(CameraUpdate update) {
		m_camera = update.m_position;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_moveStartedListener != null)
					m_moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
				if (m_idleListener != null)
					m_idleListener.onCameraIdle();
			}
		});
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
		m_moveStartedListener = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		m_idleListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		m_markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		m_mapClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		m_myLocationChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		m_markers.add(marker);
		return marker;
	}

	public void removeMarker(Marker marker) {
		m_markers.remove(marker);
	}

	public List<Marker> markers() {
		return new ArrayList<>(m_markers);
	}

	/**
	 * A tap on the marker: unless the listener consumes it, the camera centres on the marker and
	 * its info window opens.
	 */
	public void clickMarker(Marker marker) {
		if (m_markerClickListener != null && m_markerClickListener.onMarkerClick(marker))
			return;
		moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), m_camera.zoom));
		marker.showInfoWindow();
	}
}
