/*
 * Sets up log4j output at start-up and keeps the previous run's log when an error report is
 * pending for the current version. Report state is recorded in preferences, keyed by version code.
 * init must run first because it stores the context and version code; until then isLogReporting,
 * isLogReported, setLogReporting and setLogReported return false or do nothing. startLoggingToFile
 * switches log4j to logcat plus file, and stopLoggingToFile to logcat only; notifyStop calls the
 * latter once the file exceeds the size limit. coredump writes a throwable's stack trace to a
 * file.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class BaseLoggerFactory {

	private static Context inited_ctx = null;
	private static int inited_versionCode = -1;

	public static void init(Context ctx, int versionCode, boolean logcat) {
		// Runs only once per process: the context and version are stored before any file check, so
		// even a failed init blocks later calls.
		if (inited_ctx != null || inited_versionCode >= 0) {
			return;
		}
		inited_ctx = ctx;
		inited_versionCode = versionCode;

		File logFile = BaseStorageManager.getInstance().getLogFile();
		File logErrFile = BaseStorageManager.getInstance().getLogErrFile();
		if (logFile == null || logErrFile == null) {
			Log.w("Rongo", "[LOG] <init> log file create err");
			stopLoggingToFile();
			return;
		}

		// handle last time err log
		if (isLogReporting()) {
			if (logErrFile.exists()) {
				Log.i("Rongo","[LOG] <init> errlog found");
			} else {
				try {
					logErrFile.createNewFile();
					if (logFile.renameTo(logErrFile)) {
						Log.i("Rongo","[LOG] <init> errlog backuped");
					} else {
						Log.w("Rongo","[LOG] <init> errlog backup err");
					}
				} catch (IOException ioe) {
					Log.w("Rongo","[LOG] <init> errlog backup err");
				}
			}
		} else {
			// No report is pending, so any older error log is dropped.
			if (logErrFile.exists()) {
				logErrFile.delete();
				Log.i("Rongo","[LOG] <init> errlog cleaned");
			} else {
				Log.i("Rongo","[LOG] <init> no err before");
			}

		}

		// create log from now on
		try {
			if (logFile.exists()) {
				logFile.delete();
			}
			logFile.createNewFile();
			Log.i("Rongo","[LOG] <init> newlog created");
			// log to file only when requested
			if (logcat) {
				startLoggingToFile();
			} else {
				stopLoggingToFile();
			}
		} catch (IOException ioe) {
			Log.w("Rongo","[LOG] <init> log file io err");
		}
	}

	public static Boolean isLogReporting() {
		if (inited_ctx == null) {
			Log.w("Rongo","[LOG] <isLogReporting> never inited");
			return false;
		}
		// Reporting counts as on only when the stored value equals this build's version code, and
		// the default 0 reads as off; for example, stored 12 with versionCode 13 returns false.
		return (BasePrefManager.getInstance().getIntFromPrefs(inited_ctx,
				"LOG_REPORTING", 0) == inited_versionCode);
	}

	public static Boolean isLogReported() {
		if (inited_ctx == null) {
			Log.w("Rongo","[LOG] <isLogReported> never inited");
			return false;
		}
		return (BasePrefManager.getInstance().getIntFromPrefs(inited_ctx,
				"LOG_REPORTED", 0) == inited_versionCode);
	}

	public static long notifyStop() {
		File log = BaseStorageManager.getInstance().getLogFile();
		if (log == null) {
			return 0;
		} else {
			// This only stops file logging; the current length is returned either way, and 0 when
			// no log file is available.
			if (log.length() > BaseCONST.LOGGER.LOG_MAX_LENGTH) {
				stopLoggingToFile();
			}
			return log.length();
		}
	}

	public static void startLoggingToFile() {
		File logFile = BaseStorageManager.getInstance().getLogFile();

		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setUseLogCatAppender(true);
		logConfigurator.setLogCatPattern("<%L:%M> %m%n");

		logConfigurator.setUseFileAppender(true);
		logConfigurator.setFileName(logFile.getAbsolutePath());
		// The same limit that notifyStop checks is passed to the file appender as its size bound.
		logConfigurator.setMaxFileSize(BaseCONST.LOGGER.LOG_MAX_LENGTH);
		logConfigurator
				.setFilePattern("%d %-5p [%c{1}] <%L:%M> %m%n");
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();
	}

	public static void stopLoggingToFile() {
		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setUseLogCatAppender(true);
		logConfigurator.setLogCatPattern("<%L:%M> %m%n");
		logConfigurator.setImmediateFlush(true);

		logConfigurator.setUseFileAppender(false);
		logConfigurator.configure();
	}

	public static void setLogReporting() {
		if (inited_ctx == null) {
			return;
		}
		try {
			BasePrefManager.getInstance().setIntToPrefs(inited_ctx,
					"LOG_REPORTING", inited_versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setLogReported() {
		if (inited_ctx == null) {
			Log.w("Rongo","[LOG] <setLogReported> never inited");
			return;
		}
		BasePrefManager.getInstance().setIntToPrefs(inited_ctx,
				"LOG_REPORTED", inited_versionCode);
		Log.i("Rongo","[LOG] <setLogReported> done");
	}

	public static void coredump(Throwable e) {
		File rootDir = BaseStorageManager.getInstance().getRootDir();
		File backupDir = BaseStorageManager.getInstance().getBackupDir();
		String path;
		// Prefers the backup directory, falls back to the root directory, and prints to standard
		// error when neither exists.
		if (backupDir == null) {
			if (rootDir == null) {
				e.printStackTrace();
				return;
			}
			path = rootDir.getAbsolutePath() + File.separator + "coredump";
		} else {
			path = backupDir.getAbsolutePath() + File.separator + "coredump";
		}
		File dumpFile = new File(path);
		// Any earlier dump is replaced, so only the latest throwable is kept.
		if (dumpFile.exists()) {
			dumpFile.delete();
		}

		try {
			dumpFile.createNewFile();
			FileWriter fw = new FileWriter(dumpFile);
			PrintWriter pw = new PrintWriter(fw);
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
