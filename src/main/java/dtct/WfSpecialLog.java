package dtct;

import java.io.File;

/**
 * A module's own log file, folderPath/logFilePrefix_module.log, kept apart from the app's log.
 */
public class WfSpecialLog {
	private final File m_file;

	private WfSpecialLog(File file) {
		m_file = file;
	}

	public static WfSpecialLog Create(String folderPath, String logFilePrefix, String module) {
		return new WfSpecialLog(new File(folderPath, logFilePrefix + "_" + module + ".log"));
	}
}
