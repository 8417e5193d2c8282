package dtct.html;

/**
 * How to log in on one captive-portal page.
 */
public interface WfHtmlLoginDataItf
{
	/**
	 * Text that the page this login data is for contains; null or empty fits any page.
	 */
	String HtmlPageIdentifyingText();
}
