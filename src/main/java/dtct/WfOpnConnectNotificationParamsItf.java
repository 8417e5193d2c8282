package dtct;

/**
 * What a detection found, handed on with its result.
 */
public interface WfOpnConnectNotificationParamsItf {
}
