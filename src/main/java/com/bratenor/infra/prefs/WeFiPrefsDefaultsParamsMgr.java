/*
 * Builds tables of default preference values from a Base64-encoded JSON asset, and the getters
 * below read values back from those tables. Each table is indexed by the getIndex() of its enum
 * constant. The constructor first settles a data-center A/B variant. It then reads the asset once
 * and passes the same encoded text to both init steps. If reading or parsing throws, the error is
 * only logged, and any table not yet filled stays null. The context sits in a static field that
 * each new instance overwrites.
 */
package com.bratenor.infra.prefs;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.bratenor.base.Base64;
import com.bratenor.datacollect.abtesting.WeFiAbTestingClient;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.logger.WfLog;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the default preference values from the SDK environment and
 * application configuration, fills the typed default arrays, and returns
 * them to callers.
 */
class WeFiPrefsDefaultsParamsMgr {


	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	/**
	 * Set by every constructor call; getStaticInstallationTag reads it to fall back to the package
	 * name.
	 */
	private static Context s_ctx = null;
	private boolean[] m_defaultBooleansArr;
	private String[] m_defaultStringsArr;
	private int[] m_defaultIntsArr;
	private long[] m_defaultLongsArr;
	private String[] m_defaultAppConfArr;

	/**
	 * The variant is assigned before the asset is read, and its return value is discarded.
	 */
	WeFiPrefsDefaultsParamsMgr(Context ctx) {
		s_ctx = ctx;
		abTestConfig();
		try {
			String appConfig = getLocalAppConfig();
			initSdkEnvParams(appConfig);
			initSdkAppConfParams(appConfig);
		} catch (Throwable e) {
			LOG.e("Reading the app config failed: ", e);
		}
	}

	/**
	 * Returns the stored variant if there is one. Otherwise, on an install where the EULA is
	 * already approved it stores 0. When the EULA is not yet approved it stores a random 0 or 1;
	 * for example, nextInt(2) returning 1 stores 1. Stays -1 if the first lookup throws.
	 */
	private int abTestConfig(){

		WeFiAbTestingClient.init(s_ctx);
		// -1 means no variant is stored yet
		int rand = -1;
		try{
			rand = WeFiAbTestingClient.getDataCenterVariant();
			Log.d("","abTest: AB_TEST "+rand);

			if (SingleWeFiApp.isEulaAlreadyApproved(s_ctx.getApplicationContext())){
				Log.d("","abTest: Already Installed");
				if(rand == -1)
				{ // first after update, take already in cfg or dflt
					Log.d("","abTest: Update, No Config in SharedPref");
					int abVal = 0;
					rand = abVal;
					WeFiAbTestingClient.setDataCenterVariant(abVal);
					Log.d("","abTest: "+" AB_TEST "+" rand > "+abVal);
				}
			}
			else{
				if(rand == -1){
					Log.d("","abTest: First Installation");
					Random r = new Random();
					int abVal = r.nextInt(2);  //0 or 1
					rand = abVal;

					WeFiAbTestingClient.setDataCenterVariant(abVal);
					Log.d("","abTest: "+"AB_TEST"+" rand > "+abVal);
				}
			}
		}catch(Exception e){
			LOG.e("abTest, Exception: ", e);
		}
		return rand;

	}
	
	/**
	 * Decodes the Base64 text as ASCII and parses it as a JSON object. The four tables are filled
	 * in this order, so an exception in one leaves the later ones null.
	 */
	private void initSdkEnvParams(String encodedParams) throws Throwable {
		final String jsonParams = Base64.decode(encodedParams, "ASCII");
		final JSONObject defaultsJson = new JSONObject(jsonParams);
		Log.d("WeFiPrefsDefaultsParams", "Sdk Environment Params\n"+defaultsJson.toString(2));
		initBooleanArray(defaultsJson);
		initStringArray(defaultsJson);
		initIntArray(defaultsJson);
		initLongArray(defaultsJson);
	} 
	
	/**
	 * Parses the same encoded text as the environment params but reads only the keys of the app
	 * params.
	 */
	private void initSdkAppConfParams(String encodedParams) throws Throwable {
		
		final String jsonParams = Base64.decode(encodedParams, "ASCII");
		final JSONObject appConfJson = new JSONObject(jsonParams);
		Log.d("WeFiPrefsDefaultsParams", "Sdk Application Params\n"+appConfJson.toString(2));
		initAppConfArray(appConfJson);
	}
	
	/**
	 * Joins lines with no separator, so line breaks inside the encoded text are dropped: lines
	 * "ab" and "cd" give "abcd". If the asset is missing, open throws, and the constructor catches
	 * it.
	 */
	private String getLocalAppConfig() throws Throwable {
		
		AssetManager assetManager = s_ctx.getAssets();
		InputStream is = assetManager.open("WeANDSFAppConfig.txt");
		LOG.d("assets file opened successfully");
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		StringBuilder total = new StringBuilder();
		String line;
		try {
			while ((line = r.readLine()) != null) {
			    total.append(line);
			}
		} finally {
			r.close();
		}
		
		return total.toString();
	}

	/**
	 * The table is sized by the enum's constant count, so each getIndex() must fall in 0..count-1.
	 * Two constants sharing an index would overwrite each other.
	 */
	private void initBooleanArray(JSONObject defaultsJson) throws JSONException {
		
		final WeFiPrefsDefaultsBooleanParams[] allParams = WeFiPrefsDefaultsBooleanParams.values();
		m_defaultBooleansArr = new boolean[allParams.length];
		
		for (WeFiPrefsDefaultsBooleanParams p : allParams) {
			final String key = p.getKey();
			boolean val = p.getVal();
			
			// A key found in the JSON overrides the enum's built-in default; a value that can't be
			// read as a boolean throws JSONException.
			if (defaultsJson.has(key)) {
				val = defaultsJson.getBoolean(key);
			}
			final int ind = p.getIndex();
			m_defaultBooleansArr[ind] = val;
		}
		
		
	}

	private void initStringArray(JSONObject defaultsJson) throws JSONException {

		final WeFiPrefsDefaultsStringParams[] allParams = WeFiPrefsDefaultsStringParams.values();
		m_defaultStringsArr= new String[allParams.length];
		
		for (WeFiPrefsDefaultsStringParams p : allParams) {
			final String key = p.getKey();
			String val = p.getVal();
			
			if (defaultsJson.has(key)) {
				val = defaultsJson.getString(key);
			}
			final int ind = p.getIndex();
			m_defaultStringsArr[ind] = val;
		}
	}

	private void initIntArray(JSONObject defaultsJson) throws JSONException {
		final WeFiPrefsDefaultsIntParams[] allParams = WeFiPrefsDefaultsIntParams.values();
		m_defaultIntsArr= new int[allParams.length];
		
		for (WeFiPrefsDefaultsIntParams p : allParams) {
			final String key = p.getKey();
			int val = p.getVal();
			
			// A present key whose value isn't numeric throws and stops the remaining
			// initialization.
			if (defaultsJson.has(key)) {
				val = defaultsJson.getInt(key);
			}
			final int ind = p.getIndex();
			m_defaultIntsArr[ind] = val;
		}
	}

	private void initLongArray(JSONObject defaultsJson) throws JSONException {
		final WeFiPrefsDefaultsLongParams[] allParams = WeFiPrefsDefaultsLongParams.values();
		m_defaultLongsArr= new long[allParams.length];
		
		for (WeFiPrefsDefaultsLongParams p : allParams) {
			final String key = p.getKey();
			long val = p.getVal();
			
			if (defaultsJson.has(key)) {
				val = defaultsJson.getLong(key);
			}
			final int ind = p.getIndex();
			m_defaultLongsArr[ind] = val;
		}
	}

	private void initAppConfArray(JSONObject appConfJson) throws JSONException {
		final WeFiPrefsDefaultsAppParams[] allParams = WeFiPrefsDefaultsAppParams.values();
		m_defaultAppConfArr= new String[allParams.length];
		
		for (WeFiPrefsDefaultsAppParams p : allParams) {
			final String key = p.getKey();
			
			String val = p.getVal();
			
			// Both branches only log; the chosen value is stored below either way.
			if (appConfJson.has(key)) {
				val = appConfJson.getString(key);
				WfLog.Debug("Alex", "initAppConfArray Key:"+key+" old value:"+p.getVal()+" new value:"+val);
			}
			else{
				WfLog.Debug("Alex", "initAppConfArray Key:"+key+" old and new value:"+p.getVal());				
			}
			
			final int ind = p.getIndex();
			m_defaultAppConfArr[ind] = val;
		}
	}

    /**
     * Each getter is a direct table lookup and throws NullPointerException if its table was never
     * filled.
     */
    public String getString(WeFiPrefsDefaultsStringParams param){
        final int index = param.getIndex();
        return m_defaultStringsArr[index];
    }

    public int getInt(WeFiPrefsDefaultsIntParams param){
        final int index = param.getIndex();
        return m_defaultIntsArr[index];
    }

    public long getLong(WeFiPrefsDefaultsLongParams param){
        final int index = param.getIndex();
        return m_defaultLongsArr[index];
    }

    public boolean getBoolean(WeFiPrefsDefaultsBooleanParams param){
        final int index = param.getIndex();
        return m_defaultBooleansArr[index];
    }

    public boolean getDiagnosticMode(WeFiPrefsDefaultsAppParams param){
        final int index = param.getIndex();
        // Only "true", in any case, gives true; null or any other text gives false.
        return Boolean.parseBoolean(m_defaultAppConfArr[index]);
    }
    
    String getStaticInstallationTag(WeFiPrefsDefaultsAppParams param){
        final int index = param.getIndex();
        final String staticTag = m_defaultAppConfArr[index];
        // A missing value or the marker "no_tag" makes the app's package name the installation
        // tag.
        if(staticTag==null || staticTag.equals("no_tag")){
        	return s_ctx.getApplicationContext().getPackageName();
        }
        else{        
        	return (staticTag);
        }
    }    

    int getMinimumLogLevel(WeFiPrefsDefaultsAppParams param){
        final int index = param.getIndex();
        // A null or non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(m_defaultAppConfArr[index]);
    }

    String getDiagnosticDuration(WeFiPrefsDefaultsAppParams param){
        final int index = param.getIndex();
        // Returns the raw configured text, which can be null if the table entry was never set.
        return m_defaultAppConfArr[index];
    }

}
