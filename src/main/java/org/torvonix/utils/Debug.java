package org.torvonix.utils;

/**
 * Each level has its own static switch, so turning one level on leaves the other two off. Output
 * goes to standard out.
 */
public class Debug {

	public static boolean info_ = false;
	public static boolean debug_ = false;
	public static boolean error_ = false;

	public final static int INFO = 0;
	public final static int DEBUG = 1;
	public final static int ERROR = 2;

	public Debug(int mode) {
	}

	public static void write(int mode, String strToBeWritten) {
		switch (mode) {
		case INFO:
			if (info_) {
				System.out.println("INFO : " + strToBeWritten);
			}
			break;
		case DEBUG:
			if (debug_) {
				System.out.println("DEBUG: " + strToBeWritten);
			}
			break;

		case ERROR:
			if (error_) {
				System.out.println("ERROR: " + strToBeWritten);
			}
			break;
		}

	}

	/**
	 * Only turns levels on; nothing here turns one off again. A value other than INFO, DEBUG or ERROR prints
	 * a notice and is skipped.
	 */
	public static void logLevel(int[] logLevel) {
		for (int i = 0; i < logLevel.length; i++) {
			if (logLevel[i] == INFO) {
				info_ = true;
			} else if (logLevel[i] == DEBUG) {
				debug_ = true;
			} else if (logLevel[i] == ERROR) {
				error_ = true;
			} else
				System.out.println("Choose a correct alternative.");
		}

	}

}
