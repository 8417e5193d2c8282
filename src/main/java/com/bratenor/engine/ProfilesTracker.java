package com.bratenor.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;

import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.os.factories.WiFiCoreMethods;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Remembers, across restarts, the SSIDs of the Wi-Fi profiles WeFi created. WeFi removes only
 * those on its own; the user may remove any profile through WeFi.
 */
public class ProfilesTracker {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);
	private static final String PREFS_NAME = "profiles_tracker";
	private static final String CREATED_BY_WEFI = "created_by_wefi";

	/**
	 * The profile made to test whether the device supports EAP-SIM; it is removed once tested.
	 */
	public static final Ssid DUMMY_SSID_FOR_EAPSIM_TEST = Ssid.FromString("wefi_eapsim_test");
	public static final TEncMode DUMMY_ENC_MODE_FOR_EAPSIM_TEST = TEncMode.ENC_WPA2_ENTERPRISE;

	private final WiFiCoreMethods m_wifiMngr;
	private final SharedPreferences m_prefs;

	public ProfilesTracker(Context ctx, WiFiCoreMethods wifiMngr) {
		m_wifiMngr = wifiMngr;
		m_prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private Set<String> createdByWeFi() {
		return new HashSet<>(m_prefs.getStringSet(CREATED_BY_WEFI, new HashSet<String>()));
	}

	private void setCreatedByWeFi(Set<String> ssids) {
		m_prefs.edit().putStringSet(CREATED_BY_WEFI, ssids).apply();
	}

	/**
	 * Forgets the tracked profiles that are no longer configured and reports the configured ones.
	 */
	public WeFiApProfile[] init(List<WifiConfiguration> configured) {
		Set<String> created = createdByWeFi();
		Set<String> stillConfigured = new HashSet<>();
		List<WeFiApProfile> profiles = new ArrayList<>();
		for (WifiConfiguration conf : configured) {
			String ssid = GlobalExt.fromString(conf.SSID).toString();
			boolean byWeFi = created.contains(ssid);
			if (byWeFi)
				stillConfigured.add(ssid);
			profiles.add(new WeFiApProfile(ssid, byWeFi));
		}
		setCreatedByWeFi(stillConfigured);
		LOG.d("ProfilesTracker init: ", profiles.size(), " profiles, ", stillConfigured.size(), " created by WeFi");
		return profiles.isEmpty() ? null : profiles.toArray(new WeFiApProfile[0]);
	}

	public void onProfileAddedByWeFi(Ssid ssid, TEncMode encMode, String bssid) {
		Set<String> created = createdByWeFi();
		created.add(ssid.toString());
		setCreatedByWeFi(created);
		LOG.d("Profile added by WeFi: ", ssid, " ", encMode, " ", bssid);
	}

	/**
	 * Returns whether the profile may be removed, and if so forgets it. removedBy is null for the
	 * EAP-SIM test profile.
	 */
	public boolean onProfileRemovedFromWeFi(Ssid ssid, WeANDSFEncryptionType encType, String bssid, WeFiApProfile.ERemovedBy removedBy) {
		Set<String> created = createdByWeFi();
		boolean allowed = removedBy != WeFiApProfile.ERemovedBy.WEFI || created.contains(ssid.toString());
		if (allowed && created.remove(ssid.toString()))
			setCreatedByWeFi(created);
		LOG.d("Removal of ", ssid, " ", encType, " ", bssid, " by ", removedBy, " allowed=", allowed);
		return allowed;
	}

	/**
	 * The creator of a profile WeFi created, or null for any other profile.
	 */
	public WfProfileItf getProfileInfo(WifiConfiguration conf) {
		if (!createdByWeFi().contains(GlobalExt.fromString(conf.SSID).toString()))
			return null;
		return new WfProfileItf() {
			@Override
			public TProfileModifier GetCreator() {
				return TProfileModifier.PFM_WEFI;
			}
		};
	}

	/**
	 * Removes what WeFi may remove without being asked: EAP-SIM test profiles left behind.
	 * Returns whether any profile was removed.
	 */
	public boolean removeAllowedProfiles(List<WifiConfiguration> configured) {
		boolean removed = false;
		for (WifiConfiguration conf : configured) {
			if (DUMMY_SSID_FOR_EAPSIM_TEST.equals(GlobalExt.fromString(conf.SSID)))
				removed |= m_wifiMngr.removeNetwork(conf.networkId);
		}
		return removed;
	}
}
