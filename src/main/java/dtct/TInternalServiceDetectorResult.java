package dtct;

public enum TInternalServiceDetectorResult {
	ISDR_INTERNET,
	ISDR_CAPTIVE,
	ISDR_CANCELED,
	ISDR_INTERNET_CAPTIVE_BYPASSED_BY_WEFI
}
