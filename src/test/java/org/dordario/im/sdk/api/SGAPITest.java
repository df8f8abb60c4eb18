/*
 * Tests ISGAPI under Robolectric with an api made by SGAPIFactory for key "key-1". installClient
 * puts the client into Robolectric's package manager with a chosen API level in its meta-data and
 * a launcher activity, or the test leaves it out. The tests check the recorded broadcasts and
 * started activities, the round trip of a request and a response through handleIntent, and how
 * calls are refused without the client or with an older one. The last test counts onForeground and
 * onBackground lines under the SDK's log tag as a plain activity pauses, resumes and lets looper
 * time pass, before and after detach.
 */
package org.dordario.im.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * Drives each ISGAPI call against the sg client, installed through Robolectric's package manager
 * or not.
 */
@RunWith(RobolectricTestRunner.class)
public class SGAPITest {

	private Application app;
	private ShadowApplication shadowApp;
	private ISGAPI api;

	@Before
	public void create() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		// Until registerApp replaces it, "key-1" is the key that withCaller sends.
		api = SGAPIFactory.createSGAPI(app, "key-1");
	}

	/** Installs the sg client, declaring the given API level and a launcher activity. */
	private void installClient(int supportApi) {
		// The meta-data carries supportApi, which is the value getSGAppSupportAPI reads.
		PackageInfo info = new PackageInfo();
		info.packageName = ISGAPIImpl.SG_PACKAGE_NAME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = ISGAPIImpl.SG_PACKAGE_NAME;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putInt(ISGAPIImpl.SG_SUPPORT_API, supportApi);
		shadowOf(app.getPackageManager()).installPackage(info);
		// A launcher activity with a MAIN/LAUNCHER filter gives the client a launch Intent;
		// without one, launchClient would return false.
		ComponentName main = new ComponentName(ISGAPIImpl.SG_PACKAGE_NAME, ISGAPIImpl.SG_PACKAGE_NAME + ".MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void registerAndUnregisterTellTheClient() {
		installClient(1);
		// "key-2" replaces "key-1". The unregister broadcast still carries "key-2" because it is
		// sent before the key is cleared.
		assertTrue(api.registerApp("key-2"));
		api.unregisterApp();
		// Recorded in send order: register first, then unregister.
		List<Intent> told = shadowApp.getBroadcastIntents();
		assertEquals(ISGAPIImpl.ACTION_REGISTER, told.get(0).getAction());
		assertEquals(ISGAPIImpl.SG_PACKAGE_NAME, told.get(0).getPackage());
		assertEquals("key-2", told.get(0).getStringExtra(ISGAPIImpl.EXTRA_APP_KEY));
		assertEquals(app.getPackageName(), told.get(0).getStringExtra(ISGAPIImpl.EXTRA_PACKAGE_NAME));
		assertEquals(ISGAPIImpl.ACTION_UNREGISTER, told.get(1).getAction());
		assertEquals("key-2", told.get(1).getStringExtra(ISGAPIImpl.EXTRA_APP_KEY));
	}

	@Test
	public void everyCallRefusesWithoutTheClient() {
		// Without the client, every query gives false or 0, every call is refused, and no
		// broadcast is sent and no activity started.
		assertFalse(api.isSGAppInstalled());
		assertEquals(0, api.getSGAppSupportAPI());
		assertFalse(api.isSGAppSupportAPI());
		assertFalse(api.registerApp("key-1"));
		assertFalse(api.openSGApp());
		assertFalse(api.sendReq(new BaseReq()));
		assertFalse(api.sendResp(new BaseResp()));
		assertTrue(shadowApp.getBroadcastIntents().isEmpty());
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void anOlderClientIsOpenedButGetsNoRequest() {
		// Level 0 is below SDK_API 1, so sendReq is refused while openSGApp still launches the
		// client.
		installClient(0);
		assertTrue(api.isSGAppInstalled());
		assertFalse(api.isSGAppSupportAPI());
		assertFalse(api.sendReq(new BaseReq()));
		assertTrue(api.openSGApp());
		assertEquals(ISGAPIImpl.SG_PACKAGE_NAME, shadowApp.getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void installedClientIsFoundWithItsApiLevel() {
		// Any level of SDK_API or more counts as supported; here it is 3.
		installClient(3);
		assertTrue(api.isSGAppInstalled());
		assertEquals(3, api.getSGAppSupportAPI());
		assertTrue(api.isSGAppSupportAPI());
	}

	@Test
	public void requestAndResponseReachTheClientAndComeBackThroughHandleIntent() {
		installClient(1);
		BaseReq req = new BaseReq();
		req.transaction = "t-1";
		assertTrue(api.sendReq(req));
		BaseResp resp = new BaseResp();
		resp.transaction = "t-2";
		resp.errCode = -2;
		resp.errStr = "用户取消";
		assertTrue(api.sendResp(resp));

		// Started in call order, so the request comes out first and the response second.
		Intent sentReq = shadowApp.getNextStartedActivity();
		Intent sentResp = shadowApp.getNextStartedActivity();
		assertEquals(ISGAPIImpl.SG_PACKAGE_NAME, sentReq.getComponent().getPackageName());
		// Still "key-1", since registerApp was never called in this test.
		assertEquals("key-1", sentReq.getStringExtra(ISGAPIImpl.EXTRA_APP_KEY));
		assertEquals(app.getPackageName(), sentResp.getStringExtra(ISGAPIImpl.EXTRA_PACKAGE_NAME));

		final Object[] got = new Object[2];
		ISGAPIEventHandler handler = new ISGAPIEventHandler() {
			@Override
			public void onReq(BaseReq req) {
				got[0] = req;
			}

			@Override
			public void onResp(BaseResp resp) {
				got[1] = resp;
			}
		};
		// Feeding the launched Intents back must reach onReq and onResp with every field intact.
		assertTrue(api.handleIntent(sentReq, handler));
		assertTrue(api.handleIntent(sentResp, handler));
		assertEquals("t-1", ((BaseReq) got[0]).transaction);
		assertEquals("t-2", ((BaseResp) got[1]).transaction);
		assertEquals(-2, ((BaseResp) got[1]).errCode);
		assertEquals("用户取消", ((BaseResp) got[1]).errStr);

		// Extras without either known key are refused, and so is an Intent with no extras.
		assertFalse(api.handleIntent(new Intent().putExtra("other", 1), handler));
		assertFalse(api.handleIntent(new Intent(), handler));
	}

	private static int logged(String what) {
		int count = 0;
		// Counts the SDK's log lines that end with the given event name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SUGRAM_SDK")) {
			count += item.msg.endsWith(what) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void foregroundIsTrackedUntilDetach() {
		// A plain activity brought to resumed; after 900 ms exactly one onForeground is logged.
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		Duration wait = Duration.ofMillis(900);
		shadowOf(Looper.getMainLooper()).idleFor(wait);
		assertEquals(1, logged("onForeground"));

		// A pause of 500 ms followed by a resume logs no onBackground.
		screen.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		screen.resume();
		shadowOf(Looper.getMainLooper()).idleFor(wait);
		assertEquals(0, logged("onBackground"));

		// A pause held for 900 ms logs one onBackground, and the resume that follows logs a second
		// onForeground.
		screen.pause();
		shadowOf(Looper.getMainLooper()).idleFor(wait);
		assertEquals(1, logged("onBackground"));
		screen.resume();
		shadowOf(Looper.getMainLooper()).idleFor(wait);
		assertEquals(2, logged("onForeground"));

		// After detach a further pause logs nothing, so the onBackground count stays at 1.
		api.detach();
		screen.pause();
		shadowOf(Looper.getMainLooper()).idleFor(wait);
		assertEquals(1, logged("onBackground"));
	}
}
