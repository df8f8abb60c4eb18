/*
 * Packs a string array into a CCSArguments object sent with what=1 to the Handler set by init,
 * which must run first.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;

public class JniSysHelper {
	private static Handler mHandler;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	@SuppressWarnings("unused")
	private static void ShowDialog(String[] s) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;

		CCSArguments arg = new CCSArguments();
		arg.kind = s[0];
		// Only kind "118" reads type and message from s[1] and s[2].
		if (arg.kind.compareTo("118") == 0) {
			arg.type = s[1];
			arg.message = s[2];
		}

		msg.obj = arg;

		msg.sendToTarget();
	}

}
