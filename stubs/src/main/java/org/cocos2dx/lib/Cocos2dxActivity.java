/*
 * Stand-in for the cocos2d-x engine's activity, a host that is not rebuilt here: it loads no
 * native library and draws no GL view. It holds only what AppActivity calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	/**
	 * The engine runs this on its GL thread; the stand-in has none and runs it on the UI thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
