package conf;

public interface WfConfigValueItf {

	int GetInt32Prmtv();
}
