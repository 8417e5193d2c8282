package dtct;

public class WfOpnConnectNotificationParams implements WfOpnConnectNotificationParamsItf {
	private final TInternalServiceDetectorResult m_result;
	private final Object m_env;

	private WfOpnConnectNotificationParams(TInternalServiceDetectorResult result, Object env) {
		m_result = result;
		m_env = env;
	}

	public static WfOpnConnectNotificationParamsItf Create(TInternalServiceDetectorResult result, Object env) {
		return new WfOpnConnectNotificationParams(result, env);
	}

	@Override
	public String toString() {
		return m_result + "/" + m_env;
	}
}
