package com.bratenor.infra.os.factories;

/**
 * Counts the scan results read, and how many of them were empty.
 */
public class WiFiScanCounter {
	private static int s_scanResultsCount;
	private static int s_emptyScanResultsCount;

	public static synchronized void setScanResultsCount(boolean isEmpty) {
		s_scanResultsCount++;
		if (isEmpty)
			s_emptyScanResultsCount++;
	}
}
