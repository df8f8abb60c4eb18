/*
 * Static bridge that packs dialog and share requests into a CCSArguments and posts it to the
 * handler set by init, which must run first. All three methods use what code 1, so the receiver
 * can tell them apart only by which fields are filled.
 */
package org.cocos2dx.lua;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class JniSysHelper {

	private static Handler mHandler;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	// 显示系统对话框
	private static void ShowDialog(String[] str) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		CCSArguments arg = new CCSArguments();
		arg.kind = str[0];
		// For kinds other than "215" only kind is set, yet the message is still sent.
		if (arg.kind.compareTo("215") == 0) {
			arg.type = str[1];
			arg.message = str[2];
		}
		msg.obj = arg;
		msg.sendToTarget();
	}

	private static void ShareToDingTalk(String[] str) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		CCSArguments arg = new CCSArguments();
		arg.kind = str[0];
		Log.e("ShareToDingTalk", "2323232323232323233");
		if (arg.kind.compareTo("215") == 0) {// 钉钉分享
			arg.type = str[1];
			arg.url = str[2];
		}
		msg.obj = arg;
		msg.sendToTarget();
	}

	//分享链接
	private static void ShareLinkToDingTalk(String[] str) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		CCSArguments arg = new CCSArguments();
		// Kind "215" needs at least six array entries.
		arg.kind = str[0];
		if (arg.kind.compareTo("215") == 0) {// 钉钉分享链接
			arg.type = str[1];
			arg.title = str[2];
			arg.message = str[3];
			arg.sign = str[4];
			arg.url = str[5];
		}
		msg.obj = arg;
		msg.sendToTarget();
	}
}
