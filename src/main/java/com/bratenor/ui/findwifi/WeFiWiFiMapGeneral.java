package com.bratenor.ui.findwifi;

import com.bratenor.sdk.common.WeANDSFSearchFilter;

public class WeFiWiFiMapGeneral {
    private static final int SEARCH_RADIUS_M = 2000;

    /**
     * A search around the point, within what a map at street zoom shows.
     */
    public static WeANDSFSearchFilter getSearchFilter(double latitude, double longitude, String query) {
        return new WeANDSFSearchFilter(latitude, longitude, SEARCH_RADIUS_M, query);
    }
}
