package conf;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration tree, kept in the app's SharedPreferences under "path/key".
 */
public class WfConfig implements WfConfigItf {
	private static final String PREFS_NAME = "engine_config";

	private final SharedPreferences m_prefs;
	private final Map<String, List<WfConfigObserverItf>> m_observers = new HashMap<>();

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
		String fullPath = prefKey(path, key);
		String oldValue = m_prefs.getString(fullPath, null);
		m_prefs.edit().putString(fullPath, value).apply();
		if (value.equals(oldValue))
			return;
		for (WfConfigObserverItf observer : observers(fullPath)) {
			if (oldValue == null)
				observer.WfConfig_OnValueCreated(fullPath, new WfConfigValue(value));
			else
				observer.WfConfig_OnValueChanged(fullPath, new WfConfigValue(oldValue), new WfConfigValue(value));
		}
	}

	@Override
	public synchronized void AddObserver(String fullPath, WfConfigObserverItf observer) {
		if (!m_observers.containsKey(fullPath))
			m_observers.put(fullPath, new ArrayList<WfConfigObserverItf>());
		m_observers.get(fullPath).add(observer);
	}

	private synchronized List<WfConfigObserverItf> observers(String fullPath) {
		List<WfConfigObserverItf> observers = m_observers.get(fullPath);
		return observers == null ? new ArrayList<WfConfigObserverItf>() : new ArrayList<>(observers);
	}
}
