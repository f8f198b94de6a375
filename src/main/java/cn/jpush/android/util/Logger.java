/*
 * Logging facade: the no-argument hooks are called throughout the utilities, while the
 * tag-and-text methods write to Android's Log. Each writing method checks PushService.logEnabled,
 * then isLoggable against PushService.logLevel, and prints under the tag strings[1] with the
 * caller's tag and text joined by strings[0]. The static initializer fills the strings table and
 * sets the other static fields once, when the class is first used.
 */
package cn.jpush.android.util;

import android.util.Log;

import cn.jpush.android.service.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class Logger {
	
	private static final String[] strings;
	
	private static final SimpleDateFormat dateFormat;
	
	private static ArrayList entries;
	
	private static boolean loggingPaused;
	
	private static boolean traceEnabled;

	// Logging hooks that produce no output.
	public static void verbose() {
	}
	public static void debug() {
	}
	public static void info() {
	}
	public static void warn() {
	}
	public static void error() {
	}
	public static void readFailure() {
	}
	public static void failure() {
	}
	public static void closeFailure() {
	}
	public static void trace() {
	}
	
	static {
		// Strings are stored XOR-encoded and decoded once here.
		String[] encoded = { "", "" };
		// Same decoding loop as in HttpUtils but with its own five keys; each entry is interned.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 9;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			encoded[n] = new String(chars).intern();
		}
		strings = encoded;
		dateFormat = new SimpleDateFormat();
		entries = new ArrayList();
		loggingPaused = false;
		traceEnabled = false;
	}

	public static void logDebug(String tag, String text) {
		if (PushService.logEnabled) {
			if (isLoggable(Log.DEBUG)) {
				// The leading empty literal makes this string concatenation, so a null tag or text
				// prints as null rather than throwing.
				Log.d(strings[1], "" + tag + strings[0] + text);
			}
		}
	}
	
	public static void logError(String tag, String text) {
		if (PushService.logEnabled) {
			if (isLoggable(Log.ERROR)) {
				Log.e(strings[1], "" + tag + strings[0] + text);
			}
		}
	}
	
	/**
	 * This overload also passes the Throwable, so Log appends its stack trace.
	 */
	public static void logError(String tag, String text, Throwable e) {
		if (PushService.logEnabled) {
			if (isLoggable(Log.ERROR)) {
				Log.e(strings[1], "" + tag + strings[0] + text, e);
			}
		}
	}
	
	public static void logInfo(String tag, String text) {
		if (PushService.logEnabled) {
			if (isLoggable(Log.INFO)) {
				Log.i(strings[1], "" + tag + strings[0] + text);
			}
		}
	}
	
	public static void logVerbose(String tag, String text) {
		if (PushService.logEnabled) {
			if (isLoggable(Log.VERBOSE)) {
				Log.v(strings[1], "" + tag + strings[0] + text);
			}
		}
	}
	
	public static void logWarn(String tag, String text) {
		if (PushService.logEnabled) {
			if (isLoggable(Log.WARN)) {
				Log.w(strings[1], "" + tag + strings[0] + text);
			}
		}
	}
	
	public static void logWarn(String tag, String text, Throwable e) {
		if (PushService.logEnabled) {
			if (isLoggable(Log.WARN)) {
				Log.w(strings[1], "" + tag + strings[0] + text, e);
			}
		}
	}
	
	/**
	 * A message passes when its Android level is at or above PushService.logLevel; e.g. with
	 * logLevel set to Log.INFO (4), Log.DEBUG (3) is dropped and Log.WARN (5) passes.
	 */
	private static boolean isLoggable(int level) {
		if ((level >= PushService.logLevel)) {
			return true;
		} else {
			return false;
		}
	}
	
}
