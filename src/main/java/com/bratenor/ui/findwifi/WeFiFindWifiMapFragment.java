/*
 * Shows Wi-Fi networks as markers on a Google map and opens a detail panel, with a connect action,
 * for the marker the user taps. The map arrives through getMapAsync into m_map, and setMap, the
 * one drawing entry point, does nothing until then. Manager callbacks for location, search results
 * and scan state are posted to the main looper and each ends in setMap. setMap runs a one-time
 * camera and listener setup, then draws the manager's map networks and the scan-derived networks
 * into two separate marker maps keyed by location key. Camera idle events write the camera target
 * back into m_mapLocation and start a new vicinity search through the manager.
 */
package com.bratenor.ui.findwifi;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratenor.datapolling.permissions.PermissionType;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.location.LocationManagerItf;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.ui.base.cptv.WeFiRegisterNetwork;
import com.bratenor.ui.base.cptv.WefiNetwork;
import com.bratenor.ui.base.dialog.NetworkScoreDialogActivity;
import com.bratenor.ui.common.SpotImageView;
import com.bratenor.ui.common.WeFiFindWifiResFactory;
import com.bratenor.ui.maplegend.view.MapLegendView;
import com.bratenor.util.base.BaseUtil;
import com.bratenor.util.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import io.realm.Realm;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registered with WeFiFindWifiMgr in slot 0 while its view exists, so the manager can call the
 * interface's update and location methods; the map itself comes back through onMapReady.
 */
public class WeFiFindWifiMapFragment  extends SupportMapFragment implements WeFiFindWiFiBaseFragment, OnMapReadyCallback{

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /**
     * Set only in resumeMap, and only when location is permitted; onPause relies on
     * m_locationListener being non-null only after this was set.
     */
    private       LocationManagerItf locationManager;
    private       LocationListener   m_locationListener;
    /**
     * The one marker drawn with the [Connected] title; addNetworks replaces it when another
     * network is found to be the connected one.
     */
    private       Marker             m_currConnected;
    /**
     * Request code passed with the permission request made in checkPermissions.
     */
    final         int                PERMISSIONS_REQUEST               = 10;
    /**
     * Zoom used for camera moves; first-time setup resets it to 16, and each camera idle stores
     * the user's zoom, so a later location fix keeps the zoom the user chose.
     */
    private       float              m_mapZoomLevel                    = 16;
    /**
     * Gates the one-time camera and listener setup in setMap; cleared whenever m_mapLocation is
     * missing or invalid, so the setup runs again with the manager's location.
     */
    private       boolean            m_doneFirstTime                   = false;
    /**
     * Copy of the last accepted map centre; its latitude decides in cameraIdleAction whether the
     * camera target is written back.
     */
    private       WeFiLocation       m_prevLocation;
    /**
     * Current map centre: set from a location fix, from the manager, or from the camera target
     * after each pan.
     */
    private       WeFiLocation       m_mapLocation;
    private       Dialog             m_dialog                          = null;
    /**
     * Last device fix received through the map's my-location listener; setMap uses it when it
     * redraws scanned networks outside that listener.
     */
    private       Location           lastLocation;
    private       GoogleMap          m_map;
    /**
     * Last scan state from updateWifiMapByScan; decides which networks count as scanned and
     * whether a tapped network can be connected.
     */
    private       WeFiExtendedState  m_state;
    /**
     * Marker the user tapped last; addNetworks reopens the info window of a redrawn marker with
     * the same title and snippet.
     */
    private       Marker             m_lastSelectedMarker;


    // Each icon falls back to the previously loaded one if its resource cannot be loaded
    private static final BitmapDescriptor sSecuredIcon     = loadIcon(R.drawable.secured, null);
    private static final BitmapDescriptor sConnectedIcon     = loadIcon(R.drawable.connected, sSecuredIcon);
    private static final BitmapDescriptor sOpenIcon     = loadIcon(R.drawable.open, sConnectedIcon);
    private static final BitmapDescriptor sFreeIcon     = loadIcon(R.drawable.free, sOpenIcon);
    private static final BitmapDescriptor wayfreeIcon     = loadIcon(R.drawable.wayfree, sFreeIcon);

    /**
     * Scan-based variants of the static icons, built per instance in onCreate because they need
     * the fragment's resources; each is null if its drawable fails to load.
     */
    private BitmapDescriptor m_openScannedWifiIcon;
    private BitmapDescriptor m_connectedScannedWifiIcon;
    private BitmapDescriptor m_freeScannedWifiIcon;
    private BitmapDescriptor m_securedScannedWifiIcon;

    private       Dialog             m_dialogLegend                    = null;
    /**
     * Category icons, loaded once in onActivityCreated from the application context.
     */
    private       Map <WeANDSFApCategories, BitmapDescriptor> m_categories;
    /**
     * Markers for networks from the manager's map list, keyed by location key; they persist across
     * redraws.
     */
    private Map<Long, Marker> m_hashMapMarkers = BaseUtil.createMap();
    /**
     * Markers for networks found by scan, keyed by location key; emptied and rebuilt on every
     * redraw of scanned networks.
     */
    private Map<Long, Marker> m_hashMapScannedNetworksMarkers = new HashMap<>();

    /**
     * Icons are built before getMapAsync so they exist by the time the map is ready and setMap
     * draws; any failure is only logged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            generateScannedNetworksIcons();
            getMapAsync(this);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Registers this fragment with the manager in slot 0 once the map view exists; onDestroyView
     * clears the slot with null. On failure it falls back to getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            LOG.d("WeFiWiFiMapMapFragment.onCreateView started");
            View view = super.onCreateView(inflater, container, savedInstanceState);
            WeFiFindWifiMgr.getInstance().addFragment(this, 0);
            return view;
        } catch (Throwable e) {
            LOG.e(e);
            return getView();
        }
    }

    /**
     * Starts a one-shot location request before the fragment resumes, then rebuilds and shows the
     * legend dialog on every resume.
     */
    @Override
    public void onResume() {
        try {
            LOG.i("WeFiFindWifiMapFragment.onResume");
            resumeMap();
            super.onResume();
            showLegendInfoDialog();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    private void generateScannedNetworksIcons() {
        m_securedScannedWifiIcon = generateScannedNetworkIcon(R.drawable.secured_scanned_wifi_icon);
        m_connectedScannedWifiIcon = generateScannedNetworkIcon(R.drawable.connected_scanned_wifi_icon);
        m_openScannedWifiIcon = generateScannedNetworkIcon(R.drawable.open_scanned_wifi_icon);
        m_freeScannedWifiIcon = generateScannedNetworkIcon(R.drawable.free_scanned_wifi_icon);
    }

    /**
     * Vector drawables are rasterized at their intrinsic size into an ARGB_8888 bitmap, since
     * fromResource decodes bitmap images; a vector with an intrinsic size of 72 by 72 pixels gives
     * a 72 by 72 bitmap. Before Lollipop the resource is loaded directly. Any failure, including a
     * resource that is not a VectorDrawable and so fails the cast, is logged and yields null.
     */
    private BitmapDescriptor generateScannedNetworkIcon(int resNumer) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                VectorDrawable vectorDrawable = (VectorDrawable) getResources().getDrawable(resNumer);
                int h = vectorDrawable.getIntrinsicHeight();
                int w = vectorDrawable.getIntrinsicWidth();
                // A drawable starts with empty bounds and draws nothing, so the bounds must cover
                // the whole bitmap before draw.
                vectorDrawable.setBounds(0, 0, w, h);
                Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                vectorDrawable.draw(canvas);
                return BitmapDescriptorFactory.fromBitmap(bm);
            } else {
                return BitmapDescriptorFactory.fromResource(resNumer);
            }
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        }

    }

    /**
     * Does nothing without location permission; a SecurityException from the request is logged and
     * leaves the camera where it was.
     */
    private void resumeMap( ) {
        try {
            if (WeFiPermissionMgr.isLocationPermitted()) {
                locationManager = OsObjects.factory().locationManager();
                // Minimum time and distance 0 ask for the first available fix. The listener
                // unregisters itself after one fix, or at pause, so each resume gives one camera
                // move to the device position.
                locationManager.requestLocationUpdates(WeFiLocationProvider.GOOGLE_API.getName(), 0, 0, m_locationListener = new LocationListener()
                {
                    @Override
                    public void onLocationChanged(Location location) {
                        LOG.d("WeFiWiFiMapMapFragment.onLocationChanged " + location.toString());
                        m_mapLocation = new WeFiLocation(location);
                        // Removing the listener inside its own callback makes the request
                        // one-shot; the camera is animated only if the map has already arrived.
                        locationManager.removeUpdates(this, WeFiLocationProvider.GOOGLE_API.getName());
                        if (m_map != null) {
                            m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(location.getLatitude(), location.getLongitude()), m_mapZoomLevel));
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                });
            }
        } catch (SecurityException e) {
            LOG.e("SecurityException: resumeMap()");
        }
    }

    /**
     * Clears the manager slot before the view goes away, then dismisses any showing dialog so no
     * dialog window outlives the view.
     */
    @Override
    public void onDestroyView() {
        try {
            WeFiFindWifiMgr.getInstance().addFragment(null, 0);
            if (m_dialog != null && m_dialog.isShowing()) {
                m_dialog.dismiss();
            }
            if (m_dialogLegend != null && m_dialogLegend.isShowing() ) {
                m_dialogLegend.dismiss();
            }
            super.onDestroyView();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Category icons are loaded only when missing, so a re-created view keeps the earlier map.
     * setMap returns early here if onMapReady has not run yet; the callbacks below call it again.
     * Errors go to the error report manager rather than the log.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            LOG.d("WeFiWiFiMapMapFragment.onActivityCreated started");
            if (m_categories == null)
                m_categories = WeFiWiFiMapNetwork.getPublicCategoriesIcons(getActivity().getApplicationContext());
            setMap();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    /**
     * The passed location is only logged; setMap reads the manager's location itself. Work is
     * posted to the main looper because map calls must run on the UI thread.
     */
    @Override
    public void onLocationDetected(WeFiLocation location) {
        LOG.d("WeFiWiFiMapMapFragment.onLocationDetected " + location.toString());
        new Handler(getActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setMap();
            }
        });
    }

    /**
     * The passed list is ignored; setMap reads the current list from getWifiMapNetworksList, so
     * posting a redraw is enough.
     */
    @Override
    public void updateWifiMap(List<WeANDSFSearchResponse> unused) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setMap();
                }
            });
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Returns without effect until the map exists, the fragment is added and the activity is not
     * finishing. After that it sets up the camera and listeners once per valid location, and on
     * every call redraws scanned networks and adds any new map networks.
     */
    private void setMap() {

        LOG.d("setMap() m_mapLocation: ", m_mapLocation);
        if (m_map == null) {
            LOG.d("WeFiWiFiMapMapFragment.setMap: map is null");
            return;
        }

        if (!(isAdded())) {
            LOG.d("WeFiWiFiMapMapFragment.setMap: !isAdded");
            return;
        }

        if (getActivity().isFinishing()) {
            LOG.d("WeFiWiFiMapMapFragment.setMap: Activity is finishing");
            return;
        }

        // 180 marks an invalid latitude / longitude
        if( m_mapLocation == null || m_mapLocation.getLatitude() == 180.0   ) {
            // No valid map location yet, take the one known to the manager
            m_mapLocation = WeFiFindWifiMgr.getInstance().getLocation();
            // Resetting the flag makes the setup block below run again whenever a fresh location
            // has to be taken from the manager, which also re-registers every map listener.
            m_doneFirstTime = false;
        }

        if (m_mapLocation != null && !m_doneFirstTime) {
            m_doneFirstTime = true;

            // m_prevLocation is created here before any camera listener is installed.
            // cameraIdleAction and updatePrevLocation read it without a null check.
            if (m_prevLocation == null) {
                // First time setMap() is called
                m_prevLocation = new WeFiLocation();
                m_prevLocation.setLatitude(m_mapLocation.getLatitude());
                m_prevLocation.setLongitude(m_mapLocation.getLongitude());
            }
            m_mapZoomLevel = 16;
            try {
                // The my-location layer is enabled only with fine location granted; it also gates
                // redrawScannedUniqueNetworksList, which draws nothing while the layer is off.
                if (getContext().getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    m_map.setMyLocationEnabled(true);
                }
            } catch (SecurityException e) {
                LOG.d("WeFiFindWifiMapFragment.setMap: SecurityException: ", e);
            }
            m_map.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
            double lat = m_mapLocation.getLatitude();
            double lng = m_mapLocation.getLongitude();
            // If either coordinate is 180 the camera stays put; updatePrevLocation still runs, so
            // m_prevLocation mirrors m_mapLocation either way.
            if (lat != 180.0  && lng !=  180.0  )
                m_map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lat, lng), m_mapZoomLevel));
            updatePrevLocation();

            // Every camera move start, including moves the code starts itself, checks location
            // permissions and may open the system request.
            m_map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {
                    cameraMoveAction();
                }
            });
            // Each camera idle stores the new centre and zoom and launches a vicinity search
            // around it.
            m_map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    cameraIdleAction();
                }
            });

            m_lastSelectedMarker = null;

            // Returning false keeps the map's default reaction, which centres the camera on the
            // marker and opens its info window, so a tap also fires the camera listeners above.
            m_map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    m_lastSelectedMarker = marker;
                    WeANDSFSearchResponse network = (WeANDSFSearchResponse) m_lastSelectedMarker.getTag();
                    boolean canConnect = false;

                    // Without a scan state canConnect stays false. With one, a marker whose tagged
                    // network has the same BSSIDs string as any network in the latest scan list
                    // gets a Connect button.
                    if (m_state != null) {
                        List<WeANDSFSearchResponse> networks = WeFiFindWifiMgr.getInstance().getNetworksByScan(m_state);

                        for (int i = 0; i < networks.size(); i++) {

                            if (network != null &&  network.getBSSIDs().equals(networks.get(i).getBSSIDs())) {
                                canConnect = true;
                                break;
                            }
                        }
                    }

                    showApInfo(m_lastSelectedMarker, canConnect);
                    return false;
                }
            });

            // Tapping empty map clears the selection, so the next redraw reopens no info window,
            // and closes the detail panel.
            m_map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    m_lastSelectedMarker = null;
                    if(m_dialog != null && m_dialog.isShowing()) {
                        m_dialog.dismiss();
                    }
                }
            });

            // Each fix from the my-location layer is stored in lastLocation and redraws the
            // scanned networks.
            m_map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                  redrawScannedUniqueNetworksList(location);
                }
            });


        }

        List<WeANDSFSearchResponse> addedNewNetworks = null;

             // Runs on every call, after the first-time setup had its chance: scanned networks are
             // redrawn with the stored fix, or with the layer's current fix when none is stored,
             // then new map networks are added.
             addedNewNetworks = WeFiFindWifiMgr.getInstance().getWifiMapNetworksList();
             redrawScannedUniqueNetworksList(lastLocation);

            addNetworks(addedNewNetworks, false);


    }

    /**
     * Needs m_map non-null, which both callers ensure. The manager is handed the scan list and the
     * location before any marker is drawn, and every old scanned marker is removed before the new
     * ones are added, so scanned markers never pile up across redraws.
     */
    private void redrawScannedUniqueNetworksList(Location location) {

        // Networks found by scan
        if (m_map.isMyLocationEnabled()) {

            if (location == null) {
                location = m_map.getMyLocation();
            } else {
                lastLocation = location;
            }
            List<WeANDSFSearchResponse> uniqueUserScannedNetworks = WeFiFindWifiMgr.getInstance().getNetworksByScan(m_state);
            WeFiFindWifiMgr.getInstance().generateLocationsForNetworksByLocation(uniqueUserScannedNetworks, location);
            removeScannedNetworksMarkersFromMap();
            addNetworks(uniqueUserScannedNetworks, true);
        }
    }

    /**
     * Removes each marker from the map, then drops all references, so the next addNetworks call
     * sees an empty scanned map and draws every scanned network anew.
     */
    private void removeScannedNetworksMarkersFromMap() {

        for (Long key : m_hashMapScannedNetworksMarkers.keySet()) {
            Marker marker = m_hashMapScannedNetworksMarkers.get(key);
            if (marker != null) {
                marker.remove();
            }
        }
        m_hashMapScannedNetworksMarkers.clear();
    }

    /**
     * A fresh legend view and dialog are created on each call, dismissing any earlier one so only
     * one legend window is open. It sits at the start edge, vertically centred, with no dimming so
     * the map stays visible.
     */
    private void showLegendInfoDialog() {

        MapLegendView mapLegendView = new MapLegendView(getContext());

        if (m_dialogLegend == null) {
            m_dialogLegend = new Dialog(getActivity(), R.style.CustomDialogMapLegend);
            m_dialogLegend.setContentView(mapLegendView);
        } else {
            m_dialogLegend.dismiss();
            m_dialogLegend = new Dialog(getActivity(), R.style.CustomDialogMapLegend);
            m_dialogLegend.setContentView(mapLegendView);
        }

        Window dialogWindow = m_dialogLegend.getWindow();
        if (dialogWindow != null) {
            // Passing the same value as flags and mask turns FLAG_WATCH_OUTSIDE_TOUCH on without
            // changing other window flags.
            dialogWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            // Clearing this bit removes the dimming that dialog windows apply by default.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialogWindow.setAttributes(layoutParams);
        }

        if (m_dialogLegend != null) {
            m_dialogLegend.show();
        }
    }

    /**
     * Builds the bottom detail panel for a tapped marker, always as a new dialog after dismissing
     * the previous one. Name, position and score come from the marker and its tagged network; the
     * Connect button appears only when canConnect holds and the marker is not the connected one.
     */
    private void showApInfo(Marker marker, boolean canConnect) {
        if (m_dialog == null) {
            m_dialog = new Dialog(getActivity(), R.style.CustomDialog);
            m_dialog.setContentView(R.layout.fw_ap_info);
        } else {
            m_dialog.dismiss();
            m_dialog = new Dialog(getActivity(), R.style.CustomDialog);
            m_dialog.setContentView(R.layout.fw_ap_info);
        }
        Window dialogWindow = m_dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Full screen width in pixels, anchored to the bottom edge.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialogWindow.setAttributes(layoutParams);
        }

        TextView tvApName = m_dialog.findViewById(R.id.tvApName);
        TextView tvApSub = m_dialog.findViewById(R.id.tvApSub);
        TextView tvLocationLatitude = m_dialog.findViewById(R.id.tvLocationLatitude);
        TextView tvLocationLongitude = m_dialog.findViewById(R.id.tvLocationLongitude);
        SpotImageView ivUgm = m_dialog.findViewById(R.id.ivUgm);
        Button btnConnect = m_dialog.findViewById(R.id.btnConnect);
        TextView tvNetworkScore = m_dialog.findViewById(R.id.tvNetworkScore);
        final WeANDSFSearchResponse network = (WeANDSFSearchResponse)marker.getTag();
        // The score row needs a tagged network and READ_PHONE_STATE. A score of exactly 10 prints
        // "10", exactly 0 prints "N", anything else goes through formatScore, e.g. 7.36 gives
        // "7.4". The same string is passed on to the score activity when tapped.
        if(network != null && PermissionType.READ_PHONE_STATE.enabled()) {

            final String networkScoreStr;
            if(network.getNetworkScore() == 10){
                networkScoreStr = "10";
            } else if(network.getNetworkScore() == 0){
                networkScoreStr = "N";
            } else {
                networkScoreStr = formatScore(network.getNetworkScore());
            }
            tvNetworkScore.setText(networkScoreStr);
            tvNetworkScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SingleWeFiApp.getInstance().App(), NetworkScoreDialogActivity.class);
                    intent.putExtra("network_ssid", network.getSSID());
                    intent.putExtra("network_score", networkScoreStr);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SingleWeFiApp.getInstance().startActivity(intent, true);
                }
            });
            tvNetworkScore.setVisibility(View.VISIBLE);
        }else{
            tvNetworkScore.setVisibility(View.GONE);
        }

        // The subtitle comes from the tags addNetworks puts in titles, and the order matters. A
        // connected title, " [Connected] name", matches none of the first three tags unless the
        // name does, so it reads " Current network."; if the name holds one of the four fixed
        // substrings it gets a blank subtitle, and such names only get a marker when connected.
        tvApName.setText(marker.getTitle());
        if (marker.getTitle().contains("[Public]")) {
            tvApSub.setText(" Public network");
        } else if (marker.getTitle().contains("[Free]")) {
            tvApSub.setText(" Free network");
        } else if (marker.getTitle().contains("[Secured]")) {
            tvApSub.setText(" Secured network");
        } else if (marker.getTitle().contains("TWCWiFi") || marker.getTitle().contains("CableWiFi")
                || marker.getTitle().contains("Bright House Networks") || marker.getTitle().contains("SpectrumWiFi")) {
            tvApSub.setText(" ");
        } else {
            tvApSub.setText(" Current network.");
        }
        LatLng latLng = marker.getPosition();
        if (latLng != null) {
            tvLocationLatitude.setVisibility(View.VISIBLE);
            tvLocationLongitude.setVisibility(View.VISIBLE);
            tvLocationLatitude.setText(getResources().getString(R.string.selectedWiFiOnTheMapLatitude, Double.toString(latLng.latitude)));
            tvLocationLongitude.setText(getResources().getString(R.string.selectedWiFiOnTheMapLongitude, Double.toString(latLng.longitude)));
        } else {
            tvLocationLatitude.setVisibility(View.GONE);
            tvLocationLongitude.setVisibility(View.GONE);
        }


        // The connected marker never offers Connect, even when it appears in the scan.
        if (canConnect && !marker.getTitle().contains("[Connected]")){
            btnConnect.setVisibility(View.VISIBLE);

            btnConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    m_dialog.dismiss();
                    final String bssid = network.getBSSIDs();
                    final String ssid  = network.getSSID();

                    final WeANDSFEncryptionType encType = network.getEncType();
                    // These five encryption types get a password prompt, prefilled with any
                    // password stored for the BSSID; every other type registers right away with an
                    // empty password.
                    if (encType == WeANDSFEncryptionType.WEP_ENCRYPTED || encType == WeANDSFEncryptionType.WPA2_ENCRYPTED || encType == WeANDSFEncryptionType.WPA_ENCRYPTED || encType == WeANDSFEncryptionType.WPA2PEAP_ENCRYPTED || encType == WeANDSFEncryptionType.GENERAL_ENCRYPTED){
                        String pass = getPassFromDB(bssid);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(ssid);
                        final EditText input = new EditText(getActivity());
                        input.setHint("Enter password");
                        if (pass.length() > 0){
                            input.setText(pass);
                        }
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        builder.setView(input);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Empty input registers nothing; the prompt just closes.
                                if (input.getText().length() > 0) {
                                    String pass = input.getText().toString();
                                    // The registration runs in the background; the click thread
                                    // does not wait for it.
                                    new WeFiRegisterNetwork().execute(ssid, pass, encType, bssid);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        new WeFiRegisterNetwork().execute(ssid, "", encType, bssid);
                    }
                }
            });
        }
        else {
            btnConnect.setVisibility(View.GONE);
        }

        // A missing network or category falls back to the NONE category image.
        if (network != null && network.getCategory() != null){
            ivUgm.setCategoryImage(WeFiWiFiMapNetwork.getSpotCategory(network.getCategory()), WeFiFindWifiResFactory.getWeFiFindWifiRes().blue_background());
        } else {
            ivUgm.setCategoryImage(WeFiWiFiMapNetwork.getSpotCategory(WeANDSFApCategories.NONE), WeFiFindWifiResFactory.getWeFiFindWifiRes().blue_background());
        }

        if (m_dialog != null) {
            m_dialog.show();
        }
    }

    /**
     * Locale.US keeps '.' as the decimal separator on any device locale; the pattern keeps at most
     * one fraction digit and drops a trailing zero, so 7.0 gives "7" and 7.36 gives "7.4".
     */
    private String formatScore(double networkScore) {
        DecimalFormat df = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.US);
        df.applyPattern("##.#");
        return df.format(networkScore);
    }


    private void cameraMoveAction() {
        checkPermissions();
    }

    /**
     * The target is copied into m_mapLocation only while m_prevLocation holds a valid latitude.
     * The zoom is saved, the previous location refreshed, and a search filter built from the
     * target and the manager's query. Any exception is logged so the map callback itself never
     * throws.
     */
    private void cameraIdleAction() {
        try {
            LOG.d("cameraIdleAction called");
            if(m_map == null) {
                return;
            }
            LatLng latLng = m_map.getCameraPosition().target;
            if (m_prevLocation.getLatitude() != 180.0)  { // 180 marks an invalid location
                m_mapLocation.setLatitude(latLng.latitude);
                m_mapLocation.setLongitude(latLng.longitude);
            }

            m_mapZoomLevel = m_map.getCameraPosition().zoom;
            updatePrevLocation();
            WeANDSFSearchFilter filter = WeFiWiFiMapGeneral.getSearchFilter(latLng.latitude,latLng.longitude, WeFiFindWifiMgr.getInstance().getSearchQuery());
            WeFiFindWifiMgr.getInstance().searchNetworksInVicinity(filter);

        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Copies values rather than sharing the object, so later edits to m_mapLocation show up in
     * m_prevLocation only after another call.
     */
    private void updatePrevLocation() {

        m_prevLocation.setLatitude(m_mapLocation.getLatitude());
        m_prevLocation.setLongitude(m_mapLocation.getLongitude());
    }

    /**
     * Coarse and fine location must both be granted; if either is missing, all three permissions,
     * external storage write included, are requested under PERMISSIONS_REQUEST.
     */
    private void checkPermissions() {
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
        }
    }

    /**
     * Adds markers only for networks with no marker in the chosen map, plus the connected network
     * when its marker is not already m_currConnected; existing markers are never updated. A
     * network counts as connected when a current AP exists and it is the same object, has the same
     * location key, or has an equal BSSIDs string. Example: if the network with key 5 already has
     * a marker and becomes connected, the old connected marker and key 5's marker are removed, and
     * a new [Connected] marker for key 5 replaces both.
     */
    private void addNetworks(List<WeANDSFSearchResponse> addedNewNetworks, boolean isScanned){
        Map<Long, Marker> markers = null;
        if (isScanned) {
            markers = m_hashMapScannedNetworksMarkers;
        } else {
            markers = m_hashMapMarkers;
        }


        WeFiAPInfo currConnAp = WeFiFindWifiMgr.getInstance().getCurrentConnectedAp();

        LOG.i("currConnAp=", currConnAp);

        // One builder is reused for all networks; each drawn marker sets snippet, position,
        // anchor, icon and title first, so no value carries over from the previous network.
        MarkerOptions markerOptions = new MarkerOptions();

        boolean isFirstLocation = true;
        for (WeANDSFSearchResponse network : addedNewNetworks) {
            boolean used = false;
            boolean isConnected = (currConnAp != null
                    &&
                    (network == currConnAp
                            ||  network.getLocationKey() == currConnAp.getLocationKey()
                            || network.getBSSIDs().equals(currConnAp.getBSSIDs()))
            );
            Marker marker = markers.get(network.getLocationKey());
            // An existing marker is skipped unless its network is connected and the marker is not
            // yet the connected one.
            if (marker == null || (isConnected && marker != m_currConnected)) {
                if (isConnected && m_currConnected != null) {
                    // The previous connected marker is taken off the map and out of the maps of
                    // references, so at most one [Connected] marker is drawn and its network is
                    // drawn again.
                    m_currConnected.remove();
                    m_hashMapMarkers.values().remove(m_currConnected);
                    m_hashMapScannedNetworksMarkers.values().remove(m_currConnected);
                }
                if (marker != null) {
                    // The network's own marker gives way to its [Connected] one.
                    marker.remove();
                }
                markerOptions.snippet(WeFiWiFiMapNetwork.getNetworkAddress(network.getVenue()))
                        .position(new LatLng(network.getVenue().getLatitude(), network.getVenue().getLongitude()))
                        .anchor(0.5f, 0.5f);

                if (isConnected) {
                    markerOptions.icon(isScanned ? m_connectedScannedWifiIcon : sConnectedIcon);
                    markerOptions.title(" [Connected] " + network.getSSID());
                    used = true;
                    // These networks get no marker
                } else if (network.getSSID().contains("TWCWiFi") || network.getSSID().contains("CableWiFi") || network.getSSID().contains("Bright House Networks") || network.getSSID().contains("SpectrumWiFi")) {
                    used = false;
                } else {
                    // A captive portal is shown as Public whatever its encryption; otherwise an
                    // unencrypted network is Free and anything else is Secured.
                    if (network.getIsCaptivePortal()) {
                        markerOptions.icon(isScanned ? m_openScannedWifiIcon : sOpenIcon);
                        markerOptions.title(" [Public] " + network.getSSID());
                    } else if (!network.getIsCaptivePortal() && network.getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED) {
                        markerOptions.icon(isScanned ? m_freeScannedWifiIcon : sFreeIcon);
                        markerOptions.title(" [Free] " + network.getSSID());
                    } else {
                        markerOptions.icon(isScanned ? m_securedScannedWifiIcon : sSecuredIcon);
                        markerOptions.title(" [Secured] " + network.getSSID());
                    }
                    used = true;
                }
                // Without a map nothing is drawn or recorded, so the network is tried again on the
                // next call.
                if (m_map != null && used) {
                    Marker m = m_map.addMarker(markerOptions);
                    m.setTag(network);
                    markers.put(network.getLocationKey(), m);
                    if (isConnected) {
                        m_currConnected = m;
                    }
                    // Reopens the info window of the user's last selection for at most one marker
                    // per call, matched by title and snippet because the marker object itself was
                    // replaced.
                    if(isFirstLocation && m_lastSelectedMarker != null && m_lastSelectedMarker.getTitle().equals(m.getTitle()) && m_lastSelectedMarker.getSnippet().equals(m.getSnippet())) {
                        m.showInfoWindow();
                        isFirstLocation = false;
                    }
                }
            }
        }
    }

    /**
     * Stores the map that setMap waits for, turns off the toolbar and turns on the zoom buttons;
     * no markers are drawn here, so they appear on the next setMap call.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        try {
            googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
            m_map = googleMap;
            m_map.getUiSettings().setMapToolbarEnabled(false);
            m_map.getUiSettings().setZoomControlsEnabled(true);
            LOG.d("WeFiWiFiMapMapFragment.onMapReady");
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
    /**
     * Public no-argument constructor lets the framework re-create the fragment on restore.
     */
    public WeFiFindWifiMapFragment() {
    }

    /**
     * Looks up the first stored network record with this BSSID through the default Realm; returns
     * "" when there is none or the lookup throws, so the prompt then starts empty.
     */
    private String getPassFromDB (String bssid) {
        try {
            Realm realm = Realm.getDefaultInstance();
            WefiNetwork wifiNetword = realm.where(WefiNetwork.class).equalTo("bssid", bssid).findFirst();
            if(wifiNetword != null){
                return wifiNetword.getPass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The state is stored before posting, so the posted setMap and later marker taps see it. When
     * Wi-Fi is both off and disconnected, the manager's networks and the scanned markers are
     * cleared before redrawing.
     */
    @Override
    public void updateWifiMapByScan(WeFiExtendedState state) {
        try {
            m_state = state;
            new Handler(getActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // WiFi is off and not connected
                    if (!state.isWiFiOn() && !state.isWiFiConnected()) {

                        WeFiFindWifiMgr.getInstance().clearNetworks();
                        removeScannedNetworksMarkersFromMap();
                    }
                    setMap();

                }
            });
        } catch (Throwable e) {
            LOG.e(e);
        }

    }

    /**
     * m_locationListener is non-null only after resumeMap set locationManager, so this removal
     * always has a manager; it cancels the one-shot request when no fix came while resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (m_locationListener != null)
            locationManager.removeUpdates(m_locationListener, WeFiLocationProvider.GOOGLE_API.getName());
    }

    /**
     * Runs once during class initialization, so a resource failure is caught here rather than
     * failing the class load.
     */
    private static BitmapDescriptor loadIcon(int id, BitmapDescriptor fallback) {
        BitmapDescriptor icon;
        try {
            icon = BitmapDescriptorFactory.fromResource(id);
        } catch (Throwable e) {
            LOG.e(e);
            icon = fallback;
        }
        return icon;
    }

}
