package com.velrotro.mideachina;

/**
 * App-wide settings and defaults.
 */
public class AContent {

	/**
	 * Cloud server base URL. Read when the SDK is set up in MApplication.onCreate; the login
	 * screen may set another one and set the SDK up again. By default it points at this machine.
	 */
	public static String SERVER_ADDRESS = "https://127.0.0.1:8488/v2";

	/** true: AirSDKDebug answers with generated data; false: AirSDKDeLan talks to the SDK. */
	public static final boolean Test_Mode = false;

	/** Set by the change-password screen, so the login screen tells the user to log in again. */
	public static boolean IS_FROM_UPDATE_PWD = false;

	/** Set by the change-user-name screen. */
	public static boolean IS_FROM_UPDATE_USERNAME = false;

	/** Default comfort-sleep curves, one temperature (°C) an hour over 10 hours; edited at run time. */
	public static double[] Sleep_Cool = { 26, 27, 28, 28, 28, 28, 28, 28, 28, 28 };
	public static double[] Sleep_Hot = { 23, 23, 23, 23, 23, 23, 23, 23, 23, 23 };

	/**
	 * Parts of the model names (Build.MODEL) of phones with an infrared blaster; MAir.isSupportIR
	 * matches them case-insensitively.
	 */
	public static String[] hongWaiShouJiList = { "MI 4", "MI NOTE", "REDMI NOTE", "HM NOTE", "GT-I95",
			"SM-G900", "HTC ONE" };
}
