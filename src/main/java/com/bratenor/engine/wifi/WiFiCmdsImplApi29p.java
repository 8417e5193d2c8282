package com.bratenor.engine.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.util.Log;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCoreMethods;
import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiAPInfo.EapConfig;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.types.Ssid;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WiFiCmdsImplApi29p extends WiFiCmdsImpl {
  
  private OsRequestLstnr m_osReqLstnr;
  
  public WiFiCmdsImplApi29p(WiFiCoreMethods coreMethods) {
    super(coreMethods);
  }

// ############################# Overridden Methods #############################|

  @Override
  public void registerOsRequestLstnr(OsRequestLstnr lstnr) {
    m_osReqLstnr = lstnr;
  }

  @Override
  public void initProfileTracking() {
    if (m_profsTrckr == null) {
      return;
    }
    WeFiApProfile[] wfps = m_profsTrckr.init(getConfiguredNets());
    if (m_osReqLstnr != null && wfps != null) {
      m_osReqLstnr.onWiFiProfilesChanged(wfps);
    }
  }

  @Override
  public void createPredefinedWiFiProfiles() {
    Log.d("devuser", "createPredefinedWiFiProfiles");
    if (sPredefinedProfilesCreated) {
      return;
    }
    LOG.w("Activating createPredefinedWiFiProfiles");
    sPredefinedProfilesCreated = true;
    Set<String> predfinedSsids = new HashSet<>();
    predfinedSsids.add("McDonalds Free WiFi");
    predfinedSsids.add("Walmartwifi_2.4");
    predfinedSsids.add("SantaIsabel-guest");
    predfinedSsids.add("Kroger Guest");
    predfinedSsids.add("cathidriver-guest");
    predfinedSsids.add("DG-Customer");
    predfinedSsids.add("City of Wooster Free WiFi");
    predfinedSsids.add("MagentaCedar-guest");
    predfinedSsids.add("InTown-Guest");
    predfinedSsids.add("SAFEWAY_FREE_WIFI");
    predfinedSsids.add("BronzeMoose-guest");
    predfinedSsids.add("TransitWi-Fi");
    predfinedSsids.add("SamsClubWiFi_2.4");
    predfinedSsids.add("Fred Meyer Guest");
    predfinedSsids.add("AH-GUEST");
    predfinedSsids.add("Melbourne Apartments");
    predfinedSsids.add("MisterCarWash");
    predfinedSsids.add("Dennys_Guest_WIFI");
    predfinedSsids.add("San Manuel WiFi");
    predfinedSsids.add("TotalplayWiFi");
    predfinedSsids.add("Fry's Guest");
    predfinedSsids.add("Taco Bell WiFi");
    predfinedSsids.add("Free Metro WiFi");
    predfinedSsids.add("Motel 6");
    predfinedSsids.add("Jacks_Guest");
    predfinedSsids.add("NETGEAR");
    predfinedSsids.add("WhopperWifi");
    predfinedSsids.add("attwifi");
    predfinedSsids.add("linksys");
    predfinedSsids.add("Guest");
    predfinedSsids.add("Vagabond Inn");
    predfinedSsids.add("Starbucks WiFi");
    predfinedSsids.add("#SFWiFi");
    predfinedSsids.add("STATER BROS GUEST WI-FI");
    predfinedSsids.add("att-wifi");
    predfinedSsids.add("Target Guest Wi-Fi");
    predfinedSsids.add("ASUS");
    predfinedSsids.add("Lowes-Guest-WiFi");
    predfinedSsids.add("CMH - Guest");
    predfinedSsids.add("NETGEAR-Guest");
    predfinedSsids.add("VIAFreeWIFI");
    predfinedSsids.add("IHG Connect");
    predfinedSsids.add("innflux");
    predfinedSsids.add("guest");
    predfinedSsids.add("Courtyard_GUEST");
    predfinedSsids.add("LaQuinta");
    predfinedSsids.add("Guest_Access");
    predfinedSsids.add("DelGuest");
    predfinedSsids.add("OCBus_Wi-Fi ");
    predfinedSsids.add("SD Library WiFi");
    predfinedSsids.add("iguest");
    predfinedSsids.add("GUEST");
    predfinedSsids.add("hhonors");
    predfinedSsids.add("City Wi-Fi");
    predfinedSsids.add("BJ's Guest WiFi");
    predfinedSsids.add("Walmartwifi");
    predfinedSsids.add("AIP");
    predfinedSsids.add("Dominos");
    predfinedSsids.add("Pizza Hut Guest WiFi");
    predfinedSsids.add("NETGEAR_EXT");
    predfinedSsids.add("WendysWiFi");
    predfinedSsids.add("Whopper Wi-Fi");
    predfinedSsids.add("KaiserGuest");
    predfinedSsids.add("SFUSD-GUEST");
    predfinedSsids.add("DHS_Guest");
    predfinedSsids.add("Studio 6");
    predfinedSsids.add("Marriott_GUEST");
    predfinedSsids.add("ChuckECheese-GuestWiFi");
    predfinedSsids.add("Linksys");
    predfinedSsids.add("AHPublic");
    predfinedSsids.add("Quality Inn");
    predfinedSsids.add("Public WiFi Default");
    predfinedSsids.add("Fairfield_GUEST");
    predfinedSsids.add("Metro-Public");
    predfinedSsids.add("PUBLIC");
    predfinedSsids.add("KFC FREE WIFI");
    predfinedSsids.add("Days Inn");
    predfinedSsids.add("Free Subway Wi-Fi");
    predfinedSsids.add("Pizza Hut Guest Wifi");
    predfinedSsids.add("SUSD-GUEST");
    predfinedSsids.add("HEB Customer WiFi");
    predfinedSsids.add("ResidenceInn_GUEST");
    predfinedSsids.add("SUHSD Guest Access");
    predfinedSsids.add("DPW-GuestWiFi");
    predfinedSsids.add("ABVI");
    predfinedSsids.add("RTC Transit WiFi");
    predfinedSsids.add("Vans_Guest");
    predfinedSsids.add("Super 8");
    predfinedSsids.add("WHOPPERWIFI");
    predfinedSsids.add("El Pollo Loco Free Guest WiFi");
    predfinedSsids.add("WendysWifi");
    predfinedSsids.add("SHGuestNet");
    predfinedSsids.add("BUDGET LODGE 4");
    predfinedSsids.add("GuestWiFi");
    predfinedSsids.add("prov.guest");
    predfinedSsids.add("Motel 6 WiFi");
    predfinedSsids.add("SVPMeterConnectWiFi");
    predfinedSsids.add("Super8_Macrotech");
    predfinedSsids.add("IHGConnect");
    predfinedSsids.add("Casa de Esperanza");
    predfinedSsids.add("Guest Wifi");
    predfinedSsids.add("SproutsStoreGuest");
    predfinedSsids.add("Popeyes Guest");
    predfinedSsids.add("Stanislaus_Library");
    predfinedSsids.add("City_Guest");
    predfinedSsids.add("PANERA");
    predfinedSsids.add("netgear");
    predfinedSsids.add("Internet");
    predfinedSsids.add("RIDEKC");
    predfinedSsids.add("DaysInn");
    predfinedSsids.add("CenterWiFi");
    predfinedSsids.add("Budget Inn");
    predfinedSsids.add("LibraryGuest");
    predfinedSsids.add("@Hyatt_WiFi");
    predfinedSsids.add("Taco Bell Wifi");
    predfinedSsids.add("Applebees Free WiFi");
    predfinedSsids.add("ATL Free Wi-Fi");
    predfinedSsids.add("CoffeeBeanWifi");
    predfinedSsids.add("Omnitrans Free Wi-Fi");
    predfinedSsids.add("CountyLibraryWiFi");
    predfinedSsids.add("Comfort Inn");
    predfinedSsids.add("ethostream");
    predfinedSsids.add("Marriott_CONFERENCE");
    predfinedSsids.add("Hyland Motel");
    predfinedSsids.add("<unknown ssid>");
    predfinedSsids.add("Guest_Wifi");
    predfinedSsids.add("Super8");
    predfinedSsids.add("Panda Express");
    predfinedSsids.add("Motel6");
    predfinedSsids.add("Travelodge");
    predfinedSsids.add("GuestNet");
    predfinedSsids.add("Knights Inn");
    predfinedSsids.add("PlanetFitness");
    predfinedSsids.add(".GlendaleGalleriaGuest");
    predfinedSsids.add("GuestInternet");
    predfinedSsids.add("TUSD-Guest");
    predfinedSsids.add("Hotspot");
    predfinedSsids.add("Gateway Apartments");
    predfinedSsids.add("LACO_PARKS");
    predfinedSsids.add("lacguest");
    predfinedSsids.add("HotelWireless");
    predfinedSsids.add("Pala");
    predfinedSsids.add("ZyXEL");
    predfinedSsids.add("Rodeway Inn");
    predfinedSsids.add("Red Roof");
    predfinedSsids.add("vph_public");
    predfinedSsids.add("LBPL");
    predfinedSsids.add("MUSDGuest");
    predfinedSsids.add("DistrictGuest");
    predfinedSsids.add("Kohls Guest WiFi");
    predfinedSsids.add("QualityInn");
    predfinedSsids.add("VCPublic");
    predfinedSsids.add("THRguest");
    predfinedSsids.add("Boingo Hotspot");
    predfinedSsids.add("Subway Guest WiFi");
    predfinedSsids.add("FreeWiFi");
    predfinedSsids.add("Courtyard_Guest");
    predfinedSsids.add("SurfSPRINTER");
    predfinedSsids.add("officedepot");
    predfinedSsids.add("LAUSD-Guest");
    predfinedSsids.add("Wendy's Wifi");
    predfinedSsids.add("*.Megacable WiFi.*");
    predfinedSsids.add("MyCharterWiFi48-2G");
    predfinedSsids.add("Public");
    predfinedSsids.add("Sierra Inn");
    predfinedSsids.add("Sunnyvale-Library");
    predfinedSsids.add("GreyhoundTerminal FreeWIFI");
    predfinedSsids.add("BHCP-WIFI");
    predfinedSsids.add("GUEST-SBMC");
    predfinedSsids.add("@mesa");
    predfinedSsids.add("library");
    predfinedSsids.add("infinitum movil");
    predfinedSsids.add("UCDHS-GUEST");
    predfinedSsids.add("Wendys");
    predfinedSsids.add("Springhill_GUEST");
    predfinedSsids.add("_LV.Net Free");
    predfinedSsids.add("FS-Guest");
    predfinedSsids.add("wia001");
    predfinedSsids.add("OCPL-WiFi");
    predfinedSsids.add("Essex Guest Wireless");
    predfinedSsids.add("clarkguest");
    predfinedSsids.add("flysacramento");
    predfinedSsids.add("Kern County Library");
    predfinedSsids.add("csguest");
    predfinedSsids.add("SJGH-GUEST");
    predfinedSsids.add("Westgate Townhomes");
    predfinedSsids.add("Americas Best Value Inn");
    predfinedSsids.add("Guest WiFi");
    predfinedSsids.add("WIFI");
    predfinedSsids.add("POPEYES GUEST");
    predfinedSsids.add("GUEST-SJMC");
    predfinedSsids.add("Round Table Guest");
    predfinedSsids.add("KrogerWiFi");
    predfinedSsids.add("Library");
    predfinedSsids.add("PublicAccess");
    predfinedSsids.add("MichaelsGuest");
    predfinedSsids.add(" StaplesHotspot");
    predfinedSsids.add(".FREE_WeberstownMall");
    predfinedSsids.add("RODEWAY INN");
    predfinedSsids.add("CMC_Guest_Portal");
    predfinedSsids.add("Chumash-Casino");
    predfinedSsids.add("Alameda_County_Public_Wireless");
    predfinedSsids.add("AmtrakConnect");
    predfinedSsids.add("phsguest");
    predfinedSsids.add("CitiCustomerWifi");
    predfinedSsids.add("GuestWifi");
    predfinedSsids.add("LibraryWiFi");
    predfinedSsids.add("Childrens_Guest_Access");
    predfinedSsids.add("GUEST-MMC-SM");
    predfinedSsids.add("Pacific_Guest");
    predfinedSsids.add("Interstate 3");
    predfinedSsids.add("RedRoofInn_Macrotech");
    predfinedSsids.add("MyCharterWiFi4c-2G");
    predfinedSsids.add("Renaissance_GUEST");
    predfinedSsids.add("IHOP Guest");
    predfinedSsids.add("LLUH-GUEST");
    predfinedSsids.add("Starbucks");
    predfinedSsids.add("hhonors_lobby");
    predfinedSsids.add("@Gap Brands Free Wi-Fi");
    predfinedSsids.add("Free Internet");
    predfinedSsids.add("San Fernando Wifi");
    predfinedSsids.add("Nordstrom_Wi-Fi");
    predfinedSsids.add("ELACStudent");
    predfinedSsids.add("24-wifi");
    predfinedSsids.add("Students");
    predfinedSsids.add("BWHeritageInn");
    predfinedSsids.add("Renaissance_CONF");
    predfinedSsids.add("FIGat7th");
    predfinedSsids.add("Commerce WiFi");
    predfinedSsids.add("Home 1");
    predfinedSsids.add("Campland on the Bay");
    predfinedSsids.add("greyhoundterminal freeWIFI");
    predfinedSsids.add("Ralphs WiFi");
    predfinedSsids.add("GUEST-BMH");
    predfinedSsids.add(".Public WiFi");
    predfinedSsids.add("Netgear");
    predfinedSsids.add("internet");
    predfinedSsids.add("Weingart");
    predfinedSsids.add("DISNEYLAND RESORT HOTELS WI-FI");
    predfinedSsids.add("AVC_Public");
    predfinedSsids.add("PartyCity-Free-WiFi");
    predfinedSsids.add("RIVCO_GUEST");
    predfinedSsids.add("Test");
    predfinedSsids.add("Wendy's WiFi");
    predfinedSsids.add("GET BUS WIFI");
    predfinedSsids.add("Jo-Ann Customer Network");
    predfinedSsids.add("RINCON");
    predfinedSsids.add("LA Bus Shelter 07");
    predfinedSsids.add("SMC Public WiFi");
    predfinedSsids.add("SCC_Guest");
    predfinedSsids.add("lacemployee");
    predfinedSsids.add("PepBoysGuest");
    predfinedSsids.add(".NorthridgeFashionGuest");
    predfinedSsids.add("OUSD Guest");
    predfinedSsids.add("rhguest");
    predfinedSsids.add("NUGGET_GUEST");
    predfinedSsids.add("GUEST NETWORK");

    int howMuchCreated = EnginePrefs.getInstance().getPredefinedProfilesCreated();
    if (howMuchCreated >= predfinedSsids.size()) {
      return;
    }

    final List<WifiConfiguration> networks = getConfiguredNets();
    LOG.w("createPredefinedWiFiProfiles: ", predfinedSsids.size(), " Profiles to check, ",
        networks.size(), " currently exist");
    LOG.w("createPredefinedWiFiProfiles: ", predfinedSsids.size(), " Profiles to create");

    int howMuchToCreateNow = 5; // in percents
    int createHowMany = predfinedSsids.size() * howMuchToCreateNow / 100;
    Bssid emptyBssid = Bssid.FromString("");
    String pswd = "";
    int created = 0;
    int lastProfileToCreate = howMuchCreated + createHowMany;
    //if last profiles, just add them all...
    if (lastProfileToCreate >= predfinedSsids.size()) {
      lastProfileToCreate = predfinedSsids.size();
    }

    String[] predfinedSsidsArr = Arrays.copyOf(predfinedSsids.toArray(), predfinedSsids.size(), String[].class);
    for (int i = howMuchCreated; i < lastProfileToCreate; i++) {
      Ssid ssid = Ssid.FromString(predfinedSsidsArr[i]);
      int netId = createProfile(ssid, emptyBssid, TEncMode.ENC_NONE, pswd, null, false);
      if (netId >= 0) {
        if (m_profsTrckr != null) {
          m_profsTrckr.onProfileAddedByWeFi(ssid, TEncMode.ENC_NONE, pswd);
        }
        m_wifiMngr.enableNetwork(netId, false);
      } else {
        LOG.w("createPredefinedWiFiProfiles: Could not create profile: ", predfinedSsidsArr[i]);
      }
    }

    LOG.w("Activating createPredefinedWiFiProfiles");
    EnginePrefs.getInstance().setPredefinedProfilesCreated(lastProfileToCreate);
    created = lastProfileToCreate - howMuchCreated;
    LOG.w("createPredefinedWiFiProfiles: ", created, " Profiles Created");
  }
  
// ############################# OS Specific Methods #############################|
  
  private int createProfile(Ssid ss, Bssid bssid, TEncMode auth, String pwd, WeFiAPInfo.EapConfig eapConfig, boolean enable) {
    int netId = -1;
    try {
      netId = addNetwork(ss, bssid, auth, pwd, eapConfig);
    } catch (Throwable e) {
      LOG.w("createProfile: ", e.getMessage(), " Cause: ", e.getCause());
    }
    return netId;
  }
  
  private int addNetwork(Ssid ssid, Bssid bssid, TEncMode auth, String pwd, EapConfig eapConfig) {
    int netId = -1;
    try {
      netId = m_wifiMngr.addNetwork(ssid, auth, eapConfig, pwd, bssid);
      m_profilesChanged = true;
    } catch (Throwable th) {
      ErrorReportsMngr.errorReport(th, BaseUtilExt.buildStr("wifi state: ", m_wifiMngr.getConnectionInfo(), " conf: ", ssid));
    }
    return netId;
  }
  
  @Override
  public void enableAllNetworks() {
    // Nothing to do here
  }

  @Override
  public void disableAllNetworks() {
    // Nothing to do here
  }

  @Override
  public long disableAllProfilesExceptCurrTime() {
    // Nothing to do here
    return 0;
  }

  @Override
  public void disableAllNetworksExceptCurrent() {
    // Nothing to do here
  }

  @Override
  public boolean removeProfile(String comment, Ssid cfgSsid, TEncMode auth, boolean onlyWeFi) {
    return false;
  }

  @Override
  public boolean removeWeFiProfile(String comment, Ssid cfgSsid, TEncMode auth, boolean onlyWeFi) {
    return false;
  }

  @Override
  public void removeAllowedProfiles() {
  }

  @Override
  public void removeProhibitedProfiles() {
  }

  @Override
  public boolean removeAllNetworks(boolean doRemove, boolean onlyWeFi) {
    return false;
  }

  @Override
  public boolean isOn() {
    return false;
  }

  @Override
  public boolean isConnected() {
    return false;
  }

  @Override
  public Bssid getConnectedBSSID() {
    return null;
  }

  @Override
  public Ssid getConnectedSSID() {
    return null;
  }

  @Override
  public String getDeviceMacAddress() {
    return null;
  }

  @Override
  public SupplicantState getSupplicantState() {
    return null;
  }

  @Override
  public int getConnectedNetID() {
    return 0;
  }

  @Override
  public boolean turnOn() {
    return false;
  }

  @Override
  public boolean readyToConnect() {
    return false;
  }

  @Override
  public void disableNetBySsid(Ssid currentSsid) {
    // Nothing to do here
  }

  @Override
  public void disableNetworkAndDisconnect() {
    // Nothing to do here
  }

  @Override
  public boolean connect(Ssid ssid, Bssid bssid, TEncMode auth, String pwd, boolean enable, EapConfig eapConfig, boolean isAnonymous) {
    return false;
  }

  @Override
  public boolean reconnect() {
    return false;
  }

  @Override
  public boolean isAssociated() {
    return false;
  }

  @Override
  public boolean turnOff() {
    return false;
  }

  @Override
  public WiFiEapConfigHandlerItf getEapConfigHandler() {
    return null;
  }

  @Override
  public int getIp() {
    return 0;
  }

  @Override
  public String getIpAsStr() {
    return null;
  }

  @Override
  public ScanResult resolveCurrentSpotByList() {
    return null;
  }

  @Override
  public int getConnectedRssi() {
    return 0;
  }

  @Override
  public int getLinkSpeed() {
    return 0;
  }

  @Override
  public int getConnectedFrequency() {
    return 0;
  }

  @Override
  public boolean checkEapSimSupport() {
    return false;
  }

  @Override
  public void setSubstringsOfProhibitedSsids(String substings) {
    //nothing to do here
  }

  @Override
  public boolean hasProhibitedSsidsData() {
    return false;
  }

  @Override
  public boolean isProhibitedSsid(String ssid) {
    return false;
  }

  @Override
  public boolean isProfileCreatedByWeFi(WifiConfiguration config) {
    return false;
  }

  @Override
  public boolean getScanResultProfileExists(ScanResult scan) {
    return false;
  }

  @Override
  public TEncMode getScanResultEncMode(ScanResult scan) {
    return null;
  }

  @Override
  public TProfileStatus getConnectedProfileStatus() {
    return null;
  }

  @Override
  public TProfileStatus getProfileStatus(WifiConfiguration cfg) {
    return null;
  }

  @Override
  public TMobileHotspotState getWiFiHotspotStatus() {
    // Unserved
    return null;
  }

  @Override
  public TEncMode getConnectedEncMode() {
    return null;
  }

  @Override
  public TEncMode getWifiConfigurationEncMode(WifiConfiguration cfg) {
    return null;
  }

} // class WiFiCmdsImplApi29p
