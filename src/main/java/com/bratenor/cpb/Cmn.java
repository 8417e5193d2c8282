package com.bratenor.cpb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The OS's view of the Wi-Fi network that the bypass runs on.
 */
public class Cmn {

    private static ConnectivityManager connMngr(Context ctx) {
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static Network wifiNetwork(Context ctx) {
        ConnectivityManager cm = connMngr(ctx);
        for (Network net : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(net);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return net;
        }
        return null;
    }

    public static boolean bindCurrProcessToWiFiNet(Context ctx) {
        Network net = wifiNetwork(ctx);
        return net != null && connMngr(ctx).bindProcessToNetwork(net);
    }

    public static String currSSID(Context ctx) {
        WifiManager wifiMngr = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiMngr.getConnectionInfo().getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    public static boolean isWiFiConnected(Context ctx) {
        Network net = wifiNetwork(ctx);
        NetworkInfo info = net == null ? null : connMngr(ctx).getNetworkInfo(net);
        return info != null && info.isConnected();
    }

    public static boolean isCaptive(Context ctx) {
        Network net = wifiNetwork(ctx);
        return net != null && connMngr(ctx).getNetworkCapabilities(net)
                .hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }

    /**
     * Reporting no connectivity makes the OS validate the network again.
     */
    public static void askOSToCheckIfCaptive(Context ctx) {
        Network net = wifiNetwork(ctx);
        if (net != null)
            connMngr(ctx).reportNetworkConnectivity(net, false);
    }

    public static String currTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
