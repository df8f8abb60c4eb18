/*
 * Speaks to the client through the package manager, broadcasts and launch Intents, all built on
 * the application context. The constructor registers activity lifecycle callbacks on the
 * Application, and detach removes them and clears the context, so no other call may follow detach.
 * appKey is replaced by registerApp and cleared by unregisterApp. withCaller adds appKey and the
 * host's package to each broadcast and to each request or response launch. sendReq and sendResp
 * launch only a client that declares at least SDK_API, while handleIntent decodes incoming extras
 * by which key they hold.
 */
package org.dordario.im.sdk.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * Talks to the sg client, another app on the device: looks it up through the package manager,
 * tells it of registration by broadcast, and starts it with requests and responses in the extras.
 */
public class ISGAPIImpl implements ISGAPI {

	/** The sg client's package. */
	public static final String SG_PACKAGE_NAME = "org.dordario.im";
	/** The meta-data by which the client declares the API level that it supports. */
	public static final String SG_SUPPORT_API = "org.dordario.im.sdk.SUPPORT_API";
	/** The API level of this SDK. */
	public static final int SDK_API = 1;

	/**
	 * Broadcast to SG_PACKAGE_NAME only, by setPackage.
	 */
	public static final String ACTION_REGISTER = "org.dordario.im.sdk.ACTION_REGISTER";
	public static final String ACTION_UNREGISTER = "org.dordario.im.sdk.ACTION_UNREGISTER";
	/**
	 * Extra keys that withCaller adds to every broadcast and to each request or response launch.
	 */
	public static final String EXTRA_APP_KEY = "_sg_app_key";
	public static final String EXTRA_PACKAGE_NAME = "_sg_package_name";

	private Context context;
	private String appKey;
	private ActivityLifeCallbacks lifeCallbacks;

	/**
	 * The callbacks registered here stay on the Application until detach is called.
	 */
	public ISGAPIImpl(Context context, String appKey) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		lifeCallbacks = new ActivityLifeCallbacks(this.context);
		((Application) this.context).registerActivityLifecycleCallbacks(lifeCallbacks);
	}

	@Override
	public boolean registerApp(String appKey) {
		// Fails without the client installed, and appKey then stays unchanged.
		if (!isSGAppInstalled()) {
			return false;
		}
		// Set before the broadcast so that withCaller sends the new key.
		this.appKey = appKey;
		context.sendBroadcast(withCaller(new Intent(ACTION_REGISTER).setPackage(SG_PACKAGE_NAME)));
		return true;
	}

	@Override
	public void unregisterApp() {
		// Sent even without the client installed, and before appKey is cleared, so the broadcast
		// carries the key being dropped.
		context.sendBroadcast(withCaller(new Intent(ACTION_UNREGISTER).setPackage(SG_PACKAGE_NAME)));
		appKey = null;
	}

	@Override
	public boolean openSGApp() {
		// Opens the client with no caller extras and no API check, so a client older than SDK_API
		// is still opened.
		return launchClient(new Intent());
	}

	@Override
	public boolean isSGAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(SG_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public int getSGAppSupportAPI() {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(SG_PACKAGE_NAME, PackageManager.GET_META_DATA).metaData;
			// Missing meta-data gives 0, and so does a missing key, through Bundle.getInt's
			// default, so 0 covers "unknown" as well as "not installed".
			return metaData == null ? 0 : metaData.getInt(SG_SUPPORT_API);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	@Override
	public boolean isSGAppSupportAPI() {
		return getSGAppSupportAPI() >= SDK_API;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Bundle extras = new Bundle();
		req.toBundle(extras);
		// The API level is checked first, so an older client is not launched at all, although the
		// bundle is always built.
		return isSGAppSupportAPI() && launchClient(withCaller(new Intent().putExtras(extras)));
	}

	@Override
	public boolean sendResp(BaseResp resp) {
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		return isSGAppSupportAPI() && launchClient(withCaller(new Intent().putExtras(extras)));
	}

	@Override
	public boolean handleIntent(Intent intent, ISGAPIEventHandler handler) {
		// A null Intent or one without extras is not handled, and the handler is not called.
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null) {
			return false;
		}
		// The error code is tested first because BaseResp always writes it. Requests and responses
		// use different transaction keys, so a response is never read as a request.
		if (extras.containsKey(BaseResp.KEY_ERR_CODE)) {
			BaseResp resp = new BaseResp();
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}
		if (extras.containsKey(BaseReq.KEY_TRANSACTION)) {
			BaseReq req = new BaseReq();
			req.fromBundle(extras);
			handler.onReq(req);
			return true;
		}
		return false;
	}

	@Override
	public void detach() {
		((Application) context).unregisterActivityLifecycleCallbacks(lifeCallbacks);
		// The unregister call needs context, so context is cleared last.
		lifeCallbacks.detach();
		context = null;
	}

	private Intent withCaller(Intent intent) {
		// After unregisterApp, appKey is null and the key extra is sent as null.
		return intent.putExtra(EXTRA_APP_KEY, appKey).putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
	}

	/** Starts the client's launch Intent with the given extras; false when it has none. */
	private boolean launchClient(Intent extras) {
		// Null when the client has no launcher activity, even though it is installed.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(SG_PACKAGE_NAME);
		if (launch == null) {
			return false;
		}
		// NEW_TASK is needed because the start comes from the application context, not from an
		// Activity.
		context.startActivity(launch.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}
