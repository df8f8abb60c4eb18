/*
 * Runs the game under Robolectric. Each test launches AppActivity through the launcher Intent that
 * the packaged manifest declares, so onCreate installs the helpers' handlers. The jni method then
 * calls a helper's private static entry point by reflection and idles the main looper, which runs
 * everything the call posted before the assertions look at the result. Results are read from the
 * WeChat SDK's log, the latest alert dialog, the content views, the fields of
 * Cocos2dxLuaJavaBridge and the Intents the activity started.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Starts the game as Android does and makes each native call as JNI makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/**
	 * A fresh activity for every test, made in start.
	 */
	private AppActivity activity;

	@Before
	public void start() {
		activity = launch();
	}

	/** Starts the activity that the packaged manifest gives the launcher. */
	private static AppActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry is not AppActivity.
		assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
		// setup runs create, start and resume, so onCreate has given both helpers their handlers
		// before any test body runs.
		return Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
	}

	/** Calls a helper's private static method as the native side does, then runs what it posted. */
	private static void jni(Class<?> helper, String name, Object arg) throws Exception {
		// A null argument means a method with no parameters. Otherwise the method is looked up by
		// the argument's runtime class, so a String[] finds a String[] parameter.
		Method method = arg == null ? helper.getDeclaredMethod(name) : helper.getDeclaredMethod(name, arg.getClass());
		method.setAccessible(true);
		if (arg == null) {
			method.invoke(null);
		} else {
			method.invoke(null, arg);
		}
		// Runs the messages the call posted to the main looper, so the handlers' work is done
		// before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Field handlerField(Class<?> helper) throws Exception {
		// The static handler field that the activity fills in each helper.
		Field field = helper.getDeclaredField("mHandler");
		field.setAccessible(true);
		return field;
	}

	private String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown; otherwise the text of the dialog's message view.
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void startGivesBothHelpersAHandler() throws Exception {
		// Both handlers are cleared first, so the check below proves that this launch set them and
		// that no earlier activity did.
		handlerField(JniPayHelper.class).set(null, null);
		handlerField(JniSysHelper.class).set(null, null);
		launch();
		assertEquals(Looper.getMainLooper(), ((Handler) handlerField(JniPayHelper.class).get(null)).getLooper());
		assertEquals(Looper.getMainLooper(), ((Handler) handlerField(JniSysHelper.class).get(null)).getLooper());
	}

	@Test
	public void payHandsTheRequestToWeChatAndTellsThePlayerItCantBePaid() throws Exception {
		// No WeChat is installed under Robolectric, so the test expects the SDK to log "sendReq
		// failed", sendReq to return false and the player to get the dialog.
		jni(JniPayHelper.class, "Pay", new String[] {"2", "wx201410272009395522657a690389285100", "nonce", "sign", "1412000000"});
		boolean handed = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
			handed |= item.msg.startsWith("sendReq failed");
		}
		assertTrue(handed);
		assertEquals("无法调起微信支付，请确认已安装微信", dialogMessage());
	}

	@Test
	public void showAdLaysAPlaceholderThatThePlayerCloses() throws Exception {
		jni(JniPayHelper.class, "ShowAd", "code");
		ViewGroup content = activity.findViewById(android.R.id.content);
		ArrayList<View> found = new ArrayList<View>();
		// Exactly one close button shows that one panel was laid. Clicking it removes the whole
		// panel, so the "广告" label is gone too.
		content.findViewsWithText(found, "关闭", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertTrue(found.get(0).isShown());
		found.get(0).performClick();
		found.clear();
		content.findViewsWithText(found, "广告", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(found.isEmpty());
	}

	@Test
	public void updateElectricityNetGivesLuaTheBatteryLevelAndNetwork() throws Exception {
		// With the battery at 57 and a connected Wi-Fi network, Lua must get "57,wifi".
		shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
				.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		jni(JniPayHelper.class, "UpdateElectricityNet", null);
		assertEquals("UpdateElectricityNet", Cocos2dxLuaJavaBridge.lastFunctionName);
		assertEquals("57,wifi", Cocos2dxLuaJavaBridge.lastValue);

		// With no active network the level stays and the state becomes "none", giving "57,none".
		shadowOf(cm).setActiveNetworkInfo(null);
		jni(JniPayHelper.class, "UpdateElectricityNet", null);
		assertEquals("57,none", Cocos2dxLuaJavaBridge.lastValue);
	}

	@Test
	public void showDialogShowsTheMessage() throws Exception {
		// The third element carries the text that the dialog shows.
		jni(JniSysHelper.class, "ShowDialog", new String[] {"215", "1", "房间已解散"});
		assertEquals("房间已解散", dialogMessage());
	}

	@Test
	public void shareToDingTalkSharesTheUrl() throws Exception {
		jni(JniSysHelper.class, "ShareToDingTalk", new String[] {"215", "1", "http://game.test/room/8"});
		// Takes the Intent recorded by the activity's startActivity.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.alibaba.android.rimet", share.getPackage());
		assertEquals("http://game.test/room/8", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareLinkToDingTalkSharesTitleMessageAndUrl() throws Exception {
		// Title, message and url are the third, fourth and sixth elements; the text becomes the
		// message, a newline and then the url.
		jni(JniSysHelper.class, "ShareLinkToDingTalk",
				new String[] {"215", "1", "麻将", "来玩一局", "sign", "http://game.test/room/9"});
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.alibaba.android.rimet", share.getPackage());
		assertEquals("麻将", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("来玩一局\nhttp://game.test/room/9", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aCallOfAnotherKindShowsAndSharesNothing() throws Exception {
		// The same calls with 118 in place of 215 as the first element must show no dialog and
		// start no activity.
		jni(JniSysHelper.class, "ShowDialog", new String[] {"118", "1", "房间已解散"});
		jni(JniSysHelper.class, "ShareLinkToDingTalk", new String[] {"118", "1", "麻将", "来玩一局", "sign", "http://game.test"});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sharingWithoutDingTalkTellsThePlayer() throws Exception {
		// Makes startActivity throw when no activity resolves, which is the case with the DingTalk
		// app not installed, so the catch path shows its message.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		jni(JniSysHelper.class, "ShareToDingTalk", new String[] {"215", "1", "http://game.test/room/8"});
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("请先安装钉钉", dialogMessage());
	}
}
