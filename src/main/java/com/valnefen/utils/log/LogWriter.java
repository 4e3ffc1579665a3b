/*
 * Appends text lines to a single log file through an auto-flushing PrintWriter that open creates,
 * making any missing parent directory first. open reports failure by returning false instead of
 * throwing, and write reopens the file when no writer exists.
 */
package com.valnefen.utils.log;

import com.valnefen.utils.FileUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * 一个用于写入文件的日志编写器。
 */
public class LogWriter {
	
	
	private File logFile;
	private int attempts = 1;
	private ArrayList<File> files = null;
	private final Comparator<File> fileComparator = new FileNameComparator(this);
	private PrintWriter writer = null;
	
	public LogWriter(File logFileIn) {
		this.logFile = logFileIn;
		open();
	}

	private void writeBlankLine() {
		write("");
	}

	public void write(String msg) {
		// A call that finds no writer only opens the file and drops its own message; empty
		// messages are never written.
		if (writer == null) {
			open();
		} else if (!StringUtils.isEmpty(msg)) {
			writer.println(msg);
		}
	}

	public synchronized boolean open() {
		boolean ok = true;
		try {
			// 确保父目录存在
			if (!logFile.getParentFile().exists()) {
				FileUtils.createDirectory(logFile.getParent());
				
			}
			// 以追加方式打开文件输出流，自动刷新
			writer = new PrintWriter(new FileOutputStream(logFile, logFile.exists()), true);
			
			writeBlankLine();
			
			LogUtil.verbose("LogWriter", "initialized.");
		
		} catch (Exception e) {
			LogUtil.error("LogWriter", "print log to file failed : " + e.toString());
			ok = false;
		}
		return ok;
	}
	
	public boolean isLogFileExists() {
		return logFile.exists();
	}

}
