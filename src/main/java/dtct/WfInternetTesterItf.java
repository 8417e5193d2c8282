package dtct;

public interface WfInternetTesterItf {
}
