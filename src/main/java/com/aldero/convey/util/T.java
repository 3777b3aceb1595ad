/*
 * Thin wrappers over the shared Logger: error logs at warn level and debug at debug level.
 */
package com.aldero.convey.util;

import com.aldero.util.Logger;

/**
 * Short-hand trace logging of the transfer and flow code, through Logger.
 */
public class T {

	public static void error(String tag, String msg) {
		Logger.getInstance().w(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Logger.getInstance().d(tag, msg);
	}
}
