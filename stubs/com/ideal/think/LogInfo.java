package com.ideal.think;

/**
 * Stand-in for the SDK's logging switches. The stand-in itself logs nothing through them.
 */
public class LogInfo {
	public static boolean isDebug;
	public static boolean isError;
}
