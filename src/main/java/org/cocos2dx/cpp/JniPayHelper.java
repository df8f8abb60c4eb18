/*
 * Turns three kinds of calls into Message objects posted to the one Handler given to init. init
 * must run first, because each method dereferences mHandler. what 1, 2 and 3 tell the handler
 * which call arrived.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;

public class JniPayHelper {
	private static Handler mHandler;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	@SuppressWarnings("unused")
	private static void Pay(String[] s) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		PayMessage wpay = new PayMessage();
		wpay.payNo = s[0];
		wpay.price = s[1];
		// For s[0] "1", s[2..4] are tradeNo, prepayID and sign. For "10" and "12" they are
		// prepayID, sign and tradeNo. Any other payNo sets only payNo and price.
		if (wpay.payNo.compareTo("1") == 0) {
			wpay.tradeNo = s[2];
			wpay.prepayID = s[3];
			wpay.sign = s[4];
		} else if (wpay.payNo.compareTo("2") == 0) {
			wpay.prepayID = s[2];
		} else if (wpay.payNo.compareTo("3") == 0) {
			wpay.tradeNo = s[2];
		}else if (wpay.payNo.compareTo("10") == 0) {
			wpay.prepayID=s[2];
			wpay.sign=s[3];
			wpay.tradeNo = s[4];
		}else if (wpay.payNo.compareTo("12") == 0) {
			wpay.prepayID=s[2];
			wpay.sign=s[3];
			wpay.tradeNo = s[4];
		}
		msg.obj = wpay;
		msg.sendToTarget();
	}

	@SuppressWarnings("unused")
	private static void ShowAd(String s) {
		Message msg = mHandler.obtainMessage();
		msg.what = 2;
		msg.sendToTarget();
	}

	@SuppressWarnings("unused")
	private static void UpdateElectricityNet() {
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		msg.sendToTarget();
	}

}
