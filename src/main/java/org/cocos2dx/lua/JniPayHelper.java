/*
 * Static bridge that turns pay, ad and update requests into Handler messages with what codes 1, 2
 * and 3; init must run first, because every method dereferences mHandler.
 */
package org.cocos2dx.lua;

import android.os.Handler;
import android.os.Message;

public class JniPayHelper {

	private static Handler mHandler;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	private static void Pay(String[] str) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		PayMessage wpay = new PayMessage();
		wpay.platform = str[0];
		// Only platform "2" sends a message; for "1" or any other value the obtained message is
		// never sent.
		if (wpay.platform.compareTo("1") == 0) {

		} else if (wpay.platform.compareTo("2") == 0) {
			wpay.prepayID = str[1];
			wpay.noncestr = str[2];
			wpay.sign = str[3];
			wpay.timestamp = str[4];
			msg.obj = wpay;
			msg.sendToTarget();
		}
	}

	private static void ShowAd(String payCode) {
		Message msg = mHandler.obtainMessage();
		msg.what = 2;
		msg.sendToTarget();
	}

	// UpdateElectricityNet
	private static void UpdateElectricityNet() {
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		msg.sendToTarget();
	}

}
