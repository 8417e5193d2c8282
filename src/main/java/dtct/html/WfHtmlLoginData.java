package dtct.html;

public class WfHtmlLoginData implements WfHtmlLoginDataItf
{
	private final String mHtmlPageIdentifyingText;

	public WfHtmlLoginData(String htmlPageIdentifyingText)
	{
		mHtmlPageIdentifyingText = htmlPageIdentifyingText;
	}

	@Override
	public String HtmlPageIdentifyingText()
	{
		return mHtmlPageIdentifyingText;
	}
}
