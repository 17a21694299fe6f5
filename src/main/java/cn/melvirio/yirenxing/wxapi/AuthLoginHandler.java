/*
 * Holds a static Handler that the WeChat login flow sends message 0 to once the user's profile is
 * stored.
 */
package cn.melvirio.yirenxing.wxapi;

import android.os.Handler;

public class AuthLoginHandler {
	
	public static Handler handler;
	
}
