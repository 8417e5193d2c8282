package dtct;

/**
 * What tells the service detector of the changes it tests on.
 */
public interface WfServiceDetectionNotifierItf {
}
