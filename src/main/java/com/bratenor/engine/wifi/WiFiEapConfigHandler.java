package com.bratenor.engine.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.text.TextUtils;

import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.sdk.common.WeFiAPInfo.EapConfig;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWpaAuthType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class WiFiEapConfigHandler implements WiFiEapConfigHandlerItf {
  private final static LoggerWrapper ENT_LOG = LoggerWrapper.getLogger(LogSection.WPA2_ENTERPRISE);


  @Override
  public void configEapParams(final WifiConfiguration wifiConfig, final EapConfig eapConfig,
			      final String password) {
    ENT_LOG.d("WiFiEapConfigHandler: Start configEapParams: wifiConfig=", wifiConfig, ", eapConfig=", eapConfig);
    final int eapMethod = eapConfig.getIntEapMethod();
    final int phase2 = eapConfig.getIntPhase2();
    final String identity = eapConfig.getIdentity();
    final String anonymousIdentity = eapConfig.getAnonymousIdentity();

    wifiConfig.status = WifiConfiguration.Status.ENABLED;

    /* Default EAP Configuration */
    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

    /* WPA/WPA2 Enterprise Configuration */
    final WifiEnterpriseConfig entConfig = new WifiEnterpriseConfig();

    /* Set EAP Method Param */
    entConfig.setEapMethod(eapMethod);

    /* Set Phase 2 Auth Param */
    entConfig.setPhase2Method(phase2);

    /* Set Anonymous Identity Param */
    entConfig.setAnonymousIdentity(anonymousIdentity);

    /* Set Identity Param */
    entConfig.setIdentity(identity);

    /* Set Password Param */
    entConfig.setPassword(password);


    /* Set Enterprise config */
    wifiConfig.enterpriseConfig = entConfig;
    wifiConfig.hiddenSSID = false;
  } // configEapParams()


  @Override
  public boolean isSameEapConfig(final WifiConfiguration wifiConfig, final EapConfig eapConfig) {
    final WifiEnterpriseConfig entConf = wifiConfig.enterpriseConfig;

    if (null == entConf)
      return null == eapConfig; // one is null so they are the same only if the other is null too

    if (null == eapConfig) // even if one is not null but the other is, they are not the same
      return false;

    if (entConf.getEapMethod() != eapConfig.getIntEapMethod())
      return false;

    if (entConf.getPhase2Method() != eapConfig.getIntPhase2())
      return false;

    if (!sameString(entConf.getIdentity(), eapConfig.getIdentity()))
      return false;

    if (!sameString(entConf.getAnonymousIdentity(), eapConfig.getAnonymousIdentity()))
      return false;

    return true;
  } // isSameEapConfig()


  @Override
  public EapConfig eapConfigForOPN(final WeFiOpnInfo opnInfo, final WeFiOpnRealmInfo realmInfo) {
    if (null == opnInfo) {
      ENT_LOG.e("Can't create EAP config (null WeFiOpnInfo)");

      return null;
    }

    // get auth method
    final WeFiWpaAuthType wpaAuthType = opnInfo.getWpaAuthType();

    int eapMethod = WifiEnterpriseConfig.Eap.SIM, phase2 = WifiEnterpriseConfig.Phase2.MSCHAPV2;

    switch (wpaAuthType) {
    case WPA_AUTH_EAP_PEAPv0:                    phase2 = WifiEnterpriseConfig.Phase2.NONE;   eapMethod = WifiEnterpriseConfig.Eap.PEAP; break; // no phase2 authentication
    case WPA_AUTH_EAP_PEAPv0_PAP:                phase2 = WifiEnterpriseConfig.Phase2.PAP;   eapMethod = WifiEnterpriseConfig.Eap.PEAP; break;
    case WPA_AUTH_EAP_PEAPv0_MSCHAP:             phase2 = WifiEnterpriseConfig.Phase2.MSCHAP;   eapMethod = WifiEnterpriseConfig.Eap.PEAP; break;
    case WPA_AUTH_PEAPv0_EAP_MSCHAPv2:           phase2 = WifiEnterpriseConfig.Phase2.MSCHAPV2;   eapMethod = WifiEnterpriseConfig.Eap.PEAP; break;
    case WPA_AUTH_EAP_PEAPv0_GTC:                phase2 = WifiEnterpriseConfig.Phase2.GTC;   eapMethod = WifiEnterpriseConfig.Eap.PEAP; break;
    case WPA_AUTH_EAP_TTLS:                      phase2 = WifiEnterpriseConfig.Phase2.NONE;   eapMethod = WifiEnterpriseConfig.Eap.TTLS; break; // no phase2 authentication
    case WPA_AUTH_EAP_TTLS_PAP:                  phase2 = WifiEnterpriseConfig.Phase2.PAP;   eapMethod = WifiEnterpriseConfig.Eap.TTLS; break;
    case WPA_AUTH_EAP_TTLS_MSCHAP:               phase2 = WifiEnterpriseConfig.Phase2.MSCHAP;   eapMethod = WifiEnterpriseConfig.Eap.TTLS; break;
    case WPA_AUTH_EAP_TTLS_MSCHAPv2:             phase2 = WifiEnterpriseConfig.Phase2.MSCHAPV2;   eapMethod = WifiEnterpriseConfig.Eap.TTLS; break;
    case WPA_AUTH_EAP_TTLS_GTC:                  phase2 = WifiEnterpriseConfig.Phase2.GTC;   eapMethod = WifiEnterpriseConfig.Eap.TTLS; break;
    case WPA_AUTH_EAP_SIM:                       phase2 = WifiEnterpriseConfig.Phase2.NONE;   eapMethod = WifiEnterpriseConfig.Eap.SIM; break;
    case WPA_AUTH_EAP_AKA:                       phase2 = WifiEnterpriseConfig.Phase2.NONE;   eapMethod = WifiEnterpriseConfig.Eap.AKA; break;
    case WPA_AUTH_DONT_CONNECT:                  return null;                             // no need for creating an Eap config for this
    default:                                                 ENT_LOG.e("Can't create EAP config for WeFiWpaAuthType: ", wpaAuthType); return null;
    }

    // build eap config
    if (null == realmInfo) {
      ENT_LOG.e("No realm info, id: ", opnInfo.getRealmId());
      return null;
    }

    return createEapConfig(eapMethod, phase2, realmInfo.getUserName(), "");
  } // eapConfigForOPN()

// ###################################### Privates ##########################################|

  private EapConfig createEapConfig(final int theEapMethod, final int thePhase2, final String theIdentity, final String theAnonymousIdentity) {
    final EapConfig retVal = new EapConfig();

    retVal.setIntEapMethod(theEapMethod);
    retVal.setIntPhase2(thePhase2);
    retVal.setIdentity(theIdentity);
    retVal.setAnonymousIdentity(theAnonymousIdentity);

    retVal.setPrivateKey("");
    retVal.setClientCert("");
    retVal.setCaCert("");

    return retVal;
  }

  private static boolean sameString(final String str1, final String str2) {
    final boolean isEmpty1 = TextUtils.isEmpty(str1);
    final boolean isEmpty2 = TextUtils.isEmpty(str2);

    if (isEmpty1)
      return isEmpty2;

    if (isEmpty2) // we know that str1 is not null at this point
      return false;

    return str1.equals(str2);
  } // sameString()

} // class WiFiEapConfigHandler
