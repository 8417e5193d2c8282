package com.bratenor.net.util;

/**
 * The device's current connections, as the OS sees them.
 */
public interface WfCurrentConnectionsStatusItf {

	boolean GetHasWiFiIpConnection();

	boolean GetIsCellConnected();
}
