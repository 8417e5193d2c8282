package conf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The configuration tree, kept in the app's SharedPreferences under "path/key".
 */
public class WfConfig implements WfConfigItf {
	private static final String PREFS_NAME = "engine_config";

	private final SharedPreferences m_prefs;

	public WfConfig(Context ctx) {
		m_prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String prefKey(String path, String key) {
		return path + "/" + key;
	}

	@Override
	public String GetString(String path, String key, String defaultValue) {
		return m_prefs.getString(prefKey(path, key), defaultValue);
	}

	public void SetString(String path, String key, String value) {
		m_prefs.edit().putString(prefKey(path, key), value).apply();
	}
}
