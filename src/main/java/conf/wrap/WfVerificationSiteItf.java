package conf.wrap;

/**
 * A site the configuration names for checking Internet access.
 */
public interface WfVerificationSiteItf {
}
