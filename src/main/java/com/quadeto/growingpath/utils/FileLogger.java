/*
 * Sends tagged log messages either to logcat or, when file output is on, to a log file opened in
 * append mode. The per-tag switches and the file-output switch are kept in the "LogUtils"
 * SharedPreferences and read back when the logger is built, so they persist between runs. If file
 * output is on but the file could not be opened, writer stays null and messages fall back to
 * logcat. Both log methods are synchronized, so the shared writer and date formatter are used by
 * one thread at a time.
 */
package com.quadeto.growingpath.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {
	/**
	 * One slot per LogTag constant before MAX_LOG_TAG, indexed by ordinal; passing MAX_LOG_TAG or
	 * null to isTagEnabled throws.
	 */
	private boolean[] tagEnabled;
	private boolean outputToFile = false;
	private String logFilePath = null;
	private PrintWriter writer = null;
	/**
	 * Time only, with no date; a line at 14:03:07 for tag HttpComm reads
	 * "HttpComm/D[14:03:07]:msg".
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); // 输出到文件时，log中显示的时间
	private SharedPreferences prefs;

	public FileLogger(Context context, String logFilePath) {
		if (logFilePath == null || logFilePath.isEmpty()) {
			this.logFilePath = "/sdcard/myApp.log";
		} else {
			this.logFilePath = logFilePath;
		}

		tagEnabled = new boolean[LogTag.MAX_LOG_TAG.ordinal()];

		prefs = context.getSharedPreferences("LogUtils", 0);
		outputToFile = prefs.getBoolean("OutputToFile", false);

		Log.e("CoomixService", "mIsOutputToFile:" + outputToFile);

		if (outputToFile) {
			// Runs before the tag flags are loaded; if opening fails, writer stays null and file
			// logging silently uses logcat.
			openLogFile();
		}

		for (LogTag tag : LogTag.values()) {
			// MAX_LOG_TAG marks the end of the real tags, so the loop stops there and never
			// indexes past the array.
			if (tag == LogTag.MAX_LOG_TAG) {
				break;
			}

			// Tags with no saved value default to enabled.
			tagEnabled[tag.ordinal()] = prefs.getBoolean(tag.toString(), true);
		}
	}

	private void openLogFile() {
		File logFile = new File(logFilePath);
		File parentDir = logFile.getParentFile();
		if (parentDir != null) {
			// Creates any missing parent directories so createNewFile does not fail on a fresh
			// path.
			parentDir.mkdirs();
		}
		try {
			logFile.createNewFile();
			// Append mode keeps earlier sessions; autoflush makes each println reach the file at
			// once.
			writer = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(logFile, true)), true);
		} catch (FileNotFoundException e) {
			// On failure writer is left null, which the log methods treat as "use logcat".
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final synchronized void logDebug(LogTag tag, String msg) {
		if (isTagEnabled(tag)) {
			if (outputToFile) {
				if (writer == null) {
					Log.d(tag.toString(), msg);
				} else {
					writer.println(tag.toString() + "/D["
							+ timeFormat.format(new Date(System.currentTimeMillis()))
							+ "]:" + msg);
				}
			} else {
				Log.d(tag.toString(), msg);
			}
		}
	}

	/**
	 * 记录错误日志
	 */
	public final synchronized void logError(LogTag tag, String msg) {
		if (isTagEnabled(tag)) {
			if (outputToFile) {
				// 日志文件可能没有成功打开，此时writer为空
				if (writer == null) {
					Log.e(tag.toString(), msg);
				} else {
					writer.write(tag.toString() + "/E["
							+ timeFormat.format(new Date(System.currentTimeMillis()))
							+ "]:" + msg + "\n");
					// write does not flush as println does; the line would wait in the buffer.
					writer.flush();
				}
			} else {
				Log.e(tag.toString(), msg);
			}
		}
	}

	public final void setTagEnabled(LogTag tag, boolean enabled) {
		if (tag == null) {
			return;
		}

		// Preferences are written only when the value actually changes; commit writes
		// synchronously.
		if (tagEnabled[tag.ordinal()] == enabled) {
			return;
		}

		tagEnabled[tag.ordinal()] = enabled;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(tag.toString(), enabled);
		editor.commit();
	}

	/**
	 * 设置是否将日志保存到文件
	 */
	public final void setOutputToFile(boolean outputToFile) {
		if (this.outputToFile == outputToFile) {
			// An unchanged "on" request still retries opening the file if an earlier open failed.
			if (outputToFile && writer == null) {
				openLogFile();
			}

			return;
		}

		this.outputToFile = outputToFile;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("OutputToFile", outputToFile);
		editor.commit();

		if (outputToFile) {
			if (writer == null) {
				openLogFile();
			}
		} else {
			if (writer != null) {
				// Closing and nulling the writer sends later messages to logcat even if file
				// output is switched on again before reopening.
				writer.close();
				writer = null;
			}
		}
	}

	public final boolean isOutputToFile() {
		return outputToFile;
	}

	public final boolean isTagEnabled(LogTag tag) {
		return tagEnabled[tag.ordinal()];
	}

	public final String getLogFilePath() {
		return logFilePath;
	}
}
