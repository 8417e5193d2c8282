package com.bratenor.ui.findwifi;

import android.content.Context;
import android.text.TextUtils;

import com.bratenor.sdk.common.Venue;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * How the map shows a network: its category's image and its address.
 */
public class WeFiWiFiMapNetwork {

    public static Map<WeANDSFApCategories, BitmapDescriptor> getPublicCategoriesIcons(Context ctx) {
        Map<WeANDSFApCategories, BitmapDescriptor> icons = new EnumMap<>(WeANDSFApCategories.class);
        for (WeANDSFApCategories category : WeANDSFApCategories.values())
            icons.put(category, BitmapDescriptorFactory.fromResource(getSpotCategory(category)));
        return icons;
    }

    /**
     * The drawable of the category; a network of no public category is taken for a secured one.
     */
    public static int getSpotCategory(WeANDSFApCategories category) {
        switch (category) {
            case PUBLIC:
                return R.drawable.open;
            case FREE:
                return R.drawable.free;
            case WAYFREE:
                return R.drawable.wayfree;
            default:
                return R.drawable.secured;
        }
    }

    /**
     * The venue's name, address and city, those it has, joined by commas.
     */
    public static String getNetworkAddress(Venue venue) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[] {venue.getName(), venue.getAddress(), venue.getCity()}) {
            if (!TextUtils.isEmpty(part))
                parts.add(part);
        }
        return TextUtils.join(", ", parts);
    }
}
