package conf;

/**
 * The engine's configuration: a tree of paths, each holding named values.
 */
public interface WfConfigItf {
	String GetString(String path, String key, String defaultValue);

	/**
	 * The observer is told when the value at fullPath ("path/key") is created or changed.
	 */
	void AddObserver(String fullPath, WfConfigObserverItf observer);
}
