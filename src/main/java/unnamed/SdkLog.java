package unnamed;

import java.util.ArrayList;

public final class SdkLog {
	
	private static boolean verbose = false;
	private static boolean logging = false;
	
	private static ArrayList<String> logMessages;
	
	
	/**
	 * Allows verbose, or extra logging to be allowed.
	 */
	public static void enableVerbose() {
		verbose = true;
	}
	
	/**
	 * Stores the passed log message when logging is enabled.
	 * @param message
	 * 		Message to log
	 */
	public static void logMessage(String message) {
		// Chunks are 4096 characters, since i << 12 equals i * 4096. A 9000-character message
		// gives 0-4096, 4096-8192 and 8192-9000. An exact multiple of 4096 adds an empty last
		// chunk.
		if (verbose && message.length() > 4096) {
			for (int i = 0; i <= message.length() / 4096; i++) {
				int start = i << 12;
				int end = (i + 1) << 12;
				if (end > message.length()) {
					end = message.length();
				}
				message.substring(start, end);
			}
		}
		// A message is stored only while logging is true, and nothing in this class sets it.
		if (logging){ logMessages.add(message); }
	}
	
	/**
	 * Logs a warning.
	 * @param message
	 * 		Warning message to record.
	 */
	public static void logWarning(String message){
		if (logging){ logMessages.add(message); }
	}
	
	/**
	 * 
	 * @return Whether verbose is enabled.
	 */
	public static boolean isVerbose() {
		return verbose;
	}
	
	/**
	 * Logs some info.
	 * @param message 
	 * 		The info to log.
	 */
	public static void logInfo(String message) {
		if (logging){ logMessages.add(message); }
	}
	
	/**
	 * Logs some debug information.
	 * @param message
	 * 		The info to log.
	 */
	public static void logDebug(String message) {
		if (logging){ logMessages.add(message); }
	}
	
	/**
	 * Logs some verbose information.
	 * @param message
	 * 		The message to log.
	 */
	public static void logVerbose(String message) {
		if (logging){ logMessages.add(message);}
	}

}
