package conf;

/**
 * The engine's configuration: a tree of paths, each holding named values.
 */
public interface WfConfigItf {
	String GetString(String path, String key, String defaultValue);
}
