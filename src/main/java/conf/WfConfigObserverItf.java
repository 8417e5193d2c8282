package conf;

/**
 * Told of changes of the configuration value at the full path ("path/key") it observes.
 */
public interface WfConfigObserverItf {

	void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value);

	void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf value);

	void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue);
}
