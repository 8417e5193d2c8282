package dtct.html;

public class WfHtmlLoginDataSupplier extends WfHtmlLoginDataSupplierBase
{
	public static WfHtmlLoginDataSupplier Create()
	{
		WfHtmlLoginDataSupplier supplier = new WfHtmlLoginDataSupplier();
		supplier.Construct();
		return supplier;
	}

	private WfHtmlLoginDataSupplier()
	{
	}
}
