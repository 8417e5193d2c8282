package conf;

/**
 * A configuration value as it is kept: a string.
 */
public class WfConfigValue implements WfConfigValueItf {
	private final String m_value;

	WfConfigValue(String value) {
		m_value = value;
	}

	@Override
	public int GetInt32Prmtv() {
		return Integer.parseInt(m_value.trim());
	}
}
