/*
 * Records named sequences of timestamps and writes the gap between consecutive points to a per-tag
 * file on external storage, with logcat output as an option. beginTiming (or startTiming) starts a
 * fresh list for a tag and truncates its file to a "[tag]" header. recordSplit then appends a
 * point and a line with the milliseconds since the previous point. Lists live in a static map
 * keyed by tag. If setContext is called first, file names start with the app package.
 */
package com.welvaren.plugin.assistant.sdk.net;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 时耗跟踪工具
 */
public class TimingLogger {
	/**
	 * One point holds its wall-clock time, its label and the milliseconds since the previous
	 * point, which is 0 for the first.
	 */
	public static class TimingPoint {
		long elapsed = 0;
		long timestamp = 0;
		String label = "";
		
		TimingPoint() { }
		TimingPoint(long timestamp, String label) {
			this.timestamp = timestamp;
			this.label = label;
		}
	}
	
	/**
	 * These private switches are not reassigned in this class, so timing and file output stay on
	 * and logcat stays off.
	 */
	private static boolean enabled = true;
	private static boolean fileLogEnabled = true;
	private static boolean logcatEnabled = false;
	private static Context context = null;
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
	
	private static HashMap<String, ArrayList<TimingPoint>> timers = new HashMap<String, ArrayList<TimingPoint>>();
	private static HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
	
	public static void setContext(Context context) {
		TimingLogger.context = context;
	}
	
	public static int getPointCount(String tag) {
		try {
			if (timers.containsKey(tag)) {
				return timers.get(tag).size();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static ArrayList<TimingPoint> startTiming(String tag) {
		return beginTiming(tag, "start");
	}
	
	public static ArrayList<TimingPoint> beginTiming(String tag, String pointTag) {
		if (!enabled) {
			return null;
		}
		
		ArrayList<TimingPoint> list = new ArrayList<TimingPoint>();
		try {
			// Replaces any earlier list for the tag, so restarting a tag discards its points and
			// resets its file.
			timers.put(tag, list);
			flags.put(tag, false);
			list.add(new TimingPoint(System.currentTimeMillis(), pointTag));
			
			String head = "[" + tag + "]";
			resetLogFile(tag, head);
			if (logcatEnabled) {
				Log.i(tag, head);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static ArrayList<TimingPoint> recordSplit(String tag, String pointTag) {
		if (!enabled) {
			return null;
		}
		
		ArrayList<TimingPoint> list = null;
		try {
			if (timers.containsKey(tag)) {
				list = timers.get(tag);
			} else {
				// A tag that was never started gets a "start" point here, so its first split
				// measures from this moment.
				list = TimingLogger.startTiming(tag);
			}
			
			if (list.size() == 0) {
				list.add(new TimingPoint(System.currentTimeMillis(), pointTag));
			}
			
			TimingPoint point = new TimingPoint();			
			point.timestamp  = System.currentTimeMillis();
			if (list.size() > 0) {
				// elapsed is the gap to the last point, e.g. points at 1000 and 1250 ms give 250.
				point.elapsed = point.timestamp - list.get(list.size() - 1).timestamp;
			}
			point.label = pointTag;
			list.add(point);
			
			// Each entry is a newline, the elapsed ms left-aligned in 7 columns, then the label,
			// e.g. "\n250    load".
			String c = String.format("\n%-7d%s", point.elapsed, point.label);
			appendLog(tag, c);
			if (logcatEnabled) {
				Log.i(tag, "assi: " + c);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	private static void resetLogFile(String tag, String c) {
		if (!fileLogEnabled) {
			return;
		}
		
		String path = getLogPath(tag);
		// Deleting first leaves only the header in the file; a non-append write starts at offset 0
		// and would leave older bytes after it.
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		
		writeLog(tag, c, false);
	}
	
	private static void appendLog(String tag, String c) {
		if (!fileLogEnabled) {
			return;
		}
		
		writeLog(tag, c, true);
	}
	
	/**
	 * With a context the file name is the package, a dot and the tag; without one it is the bare
	 * tag.
	 */
	private static String getLogPath(String tag) {
		if (context == null) {
			return logDir + tag;
		} else {
			return logDir + context.getPackageName() + "." + tag;
		}
	}
	
	private static void writeLog(String tag, String c, final boolean appned) {
		String path = getLogPath(tag);
		try {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			// Seeking to the end appends; otherwise the write starts at offset 0. Write errors are
			// ignored.
			if (appned) {
				file.seek(file.length());
			}
			file.write(c.getBytes("utf-8"));
			file.close();
		} catch (IOException e) {
		}
	}
}
