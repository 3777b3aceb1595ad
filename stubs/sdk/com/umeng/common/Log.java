package com.umeng.common;

/**
 * Stand-in for the Umeng SDK's log switch (com.umeng.common.Log). The stand-ins log nothing.
 */
public class Log {
	public static boolean LOG = false;
}
