/*
 * Appends exception stack traces to a log file in the .welvaren/sdklog folder on external storage,
 * creating the folder when the class loads. logException hands off to writeException, which opens
 * the file in append mode, writes a dated header and the trace, then closes it.
 */
package com.welvaren.plugin.assistant.sdk.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * WelvarenAssistant 错误日志收集工具
 */
public class ErrorLogger {
	private static String logFileName = "assiserr";
	private static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";
	
	static {
		try {
			File f = new File(logDir);
			if (!f.exists()) {
				f.mkdirs();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null context keeps the default name "assiserr". Otherwise later entries go to
	 * "<package>.assiserr" in the same folder, so call this before the first logException if the
	 * per-app file is wanted.
	 */
	public static void initFileName(Context context) {
		if (null != context) {
			try {
				logFileName = context.getPackageName() + ".assiserr";
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 记录异常日志
	 * @param e 异常对象
	 */
	public static void logException(Exception e) {
		writeException(e);
	}
	
	private static void writeException(Exception e) {
		FileWriter fw = null;
		PrintWriter pw = null;
		
		try {
			File f = new File(logDir + logFileName);
			// The cap is 61440 bytes (60 * 1024): a 61441-byte file is deleted and recreated
			// empty, so only recent entries are kept.
			if (f.exists() && f.length() > 60 * 1024) {
				f.delete();
			}
			if (!f.exists()) {
				f.createNewFile();
			}
			
			fw = new FileWriter(f, true);
			pw = new PrintWriter(fw);
			Date dt = new Date();
			
			pw.println("===== " + dt.toLocaleString() + " =====");
			e.printStackTrace(pw);
			
			pw.close();
			fw.close();
			
		} catch (Exception ex) {
			
		} finally {
			// Closing again in finally covers the path where writing threw; close failures are
			// swallowed and nothing reaches the caller.
			try {
				if (pw != null) {
					pw.close();
				}
				
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e1) {
			}
		}
	}
}
