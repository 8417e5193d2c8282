package com.bratenor.ui.findwifi;

import android.location.Location;
import android.net.wifi.ScanResult;

import com.bratenor.engine.Engine;
import com.bratenor.engine.EngineState;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.Venue;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import find.online.WfFindWifiOnline;

/**
 * Finds Wi-Fi for the find-Wi-Fi screens: the device's location from the engine, the networks the
 * backend knows around a point, and the networks of the engine's latest scan.
 */
public class WeFiFindWifiMgr {
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    private static final double SCANNED_NETWORKS_RADIUS_M = 30;
    private static final double METERS_PER_DEGREE = 111320;
    private static final WeFiFindWifiMgr s_instance = new WeFiFindWifiMgr();

    private final WeFiFindWiFiBaseFragment[] m_fragments = new WeFiFindWiFiBaseFragment[1];
    private final Map<Long, WeANDSFSearchResponse> m_networks = new LinkedHashMap<>();
    private final String m_searchQuery = "";

    public static WeFiFindWifiMgr getInstance() {
        return s_instance;
    }

    private static EngineState engineState() {
        Engine.EngineContext engine = Engine.EngineContext.getEngineContext();
        return engine == null ? null : engine.engineState();
    }

    private synchronized List<WeFiFindWiFiBaseFragment> fragments() {
        List<WeFiFindWiFiBaseFragment> fragments = new ArrayList<>();
        for (WeFiFindWiFiBaseFragment fragment : m_fragments) {
            if (fragment != null)
                fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Puts the fragment in the slot, or clears it with null; a new fragment is told the location.
     */
    public void addFragment(WeFiFindWiFiBaseFragment fragment, int index) {
        synchronized (this) {
            m_fragments[index] = fragment;
        }
        WeFiLocation location = getLocation();
        if (fragment != null && location != null)
            fragment.onLocationDetected(location);
    }

    /**
     * Tells the fragments of the engine's state, once it has started and on each change of its
     * Wi-Fi state, and of the location once one is known.
     */
    public void onEngineStateChanged() {
        EngineState state = engineState();
        List<WeFiFindWiFiBaseFragment> fragments = fragments();
        if (state == null || fragments.isEmpty())
            return;
        WeFiExtendedState extendedState = state.getExtendedState();
        WeFiLocation location = getLocation();
        for (WeFiFindWiFiBaseFragment fragment : fragments) {
            fragment.updateWifiMapByScan(extendedState);
            if (location != null)
                fragment.onLocationDetected(location);
        }
    }

    /**
     * The device's last known location, or null while the engine knows none.
     */
    public WeFiLocation getLocation() {
        EngineState state = engineState();
        Location location = state == null ? null : state.getLocation();
        return location == null ? null : new WeFiLocation(location);
    }

    public String getSearchQuery() {
        return m_searchQuery;
    }

    /**
     * Searches on a thread of its own; then the fragments are told of the networks found and of
     * the engine's latest scan.
     */
    public void searchNetworksInVicinity(final WeANDSFSearchFilter filter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<WeANDSFSearchResponse> found = WfFindWifiOnline.searchNetworks(filter);
                    synchronized (WeFiFindWifiMgr.this) {
                        for (WeANDSFSearchResponse network : found)
                            m_networks.put(network.getLocationKey(), network);
                    }
                    EngineState state = engineState();
                    for (WeFiFindWiFiBaseFragment fragment : fragments()) {
                        fragment.updateWifiMap(found);
                        if (state != null)
                            fragment.updateWifiMapByScan(state.getExtendedState());
                    }
                } catch (Exception e) {
                    LOG.e("Search in the vicinity failed: ", e);
                }
            }
        }).start();
    }

    public synchronized List<WeANDSFSearchResponse> getWifiMapNetworksList() {
        return new ArrayList<>(m_networks.values());
    }

    public synchronized void clearNetworks() {
        m_networks.clear();
    }

    /**
     * The networks of the state's scan, one per BSSID, without a place yet.
     */
    public List<WeANDSFSearchResponse> getNetworksByScan(WeFiExtendedState state) {
        Map<String, WeANDSFSearchResponse> networks = new LinkedHashMap<>();
        if (state != null && state.getScanResults() != null) {
            WiFiCommands wifi = OsObjects.factory().wifiCmds();
            for (ScanResult scan : state.getScanResults()) {
                networks.put(scan.BSSID, new WeANDSFSearchResponse(scan.SSID, scan.BSSID,
                        CrossConversion.fromTEncMode(wifi.getScanResultEncMode(scan)), WeANDSFApCategories.NONE, false, 0, null));
            }
        }
        return new ArrayList<>(networks.values());
    }

    /**
     * Places the networks evenly on a circle around the location, where the map can show them.
     */
    public void generateLocationsForNetworksByLocation(List<WeANDSFSearchResponse> networks, Location location) {
        for (int i = 0; i < networks.size(); i++) {
            double angle = 2 * Math.PI * i / networks.size();
            double latitude = location.getLatitude() + SCANNED_NETWORKS_RADIUS_M * Math.cos(angle) / METERS_PER_DEGREE;
            double longitude = location.getLongitude()
                    + SCANNED_NETWORKS_RADIUS_M * Math.sin(angle) / (METERS_PER_DEGREE * Math.cos(Math.toRadians(location.getLatitude())));
            Venue venue = new Venue();
            venue.setName(networks.get(i).getSSID());
            venue.setLocation(null, null, null, null, Double.toString(latitude), Double.toString(longitude), null);
            networks.get(i).setVenue(venue);
        }
    }

    /**
     * The access point Wi-Fi is connected to, or null.
     */
    public WeFiAPInfo getCurrentConnectedAp() {
        EngineState state = engineState();
        return state == null ? null : state.getExtendedState().getActiveAP();
    }
}
