package dtct.wispr;

/**
 * The proxy values a WISPr login reply gives.
 */
public class TWisprProxyValues {
}
