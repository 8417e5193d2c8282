package dtct;

public interface WfApRealTimeInfoItf {
}
