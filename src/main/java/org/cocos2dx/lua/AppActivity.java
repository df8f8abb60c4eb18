/*
 * Connects a Lua game running on cocos2d-x to Android services: WeChat payment, an ad panel,
 * battery and network reports back to Lua, link sharing to the DINGTALK_PACKAGE app, and alert
 * dialogs. onCreate registers the WeChat API and then gives JniPayHelper and JniSysHelper each a
 * Handler on the main looper. Every request that reaches those handlers therefore runs on the UI
 * thread. Only the battery and network report goes back to Lua, through runOnGLThread.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.ads.AdService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";// 微信开放平台应用号
	private static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";// 微信支付商户号
	private static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

	/**
	 * Created and registered in onCreate before either helper gets its handler, so any pay message
	 * handled later finds it set.
	 */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		wxApi.registerApp(WX_APP_ID);

		// Bound to the main looper so that dialogs, views and startActivity run on the UI thread,
		// whatever thread the message comes from.
		JniPayHelper.init(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Codes 1, 2 and 3 select pay, ad and status; any other value is ignored.
				if (msg.what == 1) {
					pay((PayMessage) msg.obj);
				} else if (msg.what == 2) {
					AdService.show(AppActivity.this);
				} else if (msg.what == 3) {
					updateElectricityNet();
				}
			}
		});
		JniSysHelper.init(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CCSArguments arg = (CCSArguments) msg.obj;
				// url is tested first, so arguments with both url and message share, using the
				// message as text. Arguments with neither do nothing.
				if (arg.url != null) {
					shareToDingTalk(arg);
				} else if (arg.message != null) {
					showMessage(arg.message);
				}
			}
		});
	}

	// 微信支付
	private void pay(PayMessage wpay) {
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = WX_PARTNER_ID;
		req.prepayId = wpay.prepayID;
		req.nonceStr = wpay.noncestr;
		req.timeStamp = wpay.timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = wpay.sign;
		// sendReq returns false when WeChat cannot be started, and the player is then told so.
		if (!wxApi.sendReq(req)) {
			showMessage("无法调起微信支付，请确认已安装微信");
		}
	}

	// 电量与网络状态回传给 Lua
	private void updateElectricityNet() {
		BatteryManager battery = (BatteryManager) getSystemService(BATTERY_SERVICE);
		int level = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// No active network or a disconnected one gives "none", Wi-Fi gives "wifi", and any other
		// connected type gives "mobile".
		String state = net == null || !net.isConnected() ? "none"
				: net.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		// For example, 57% on Wi-Fi gives "57,wifi".
		final String value = level + "," + state;
		// The Lua call is made on the engine's GL thread, not on this UI thread.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("UpdateElectricityNet", value);
			}
		});
	}

	// 钉钉分享: 链接分享带标题与内容
	private void shareToDingTalk(CCSArguments arg) {
		// setPackage limits the share to that one app, so without it installed startActivity
		// throws and the catch below tells the player.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(DINGTALK_PACKAGE);
		if (arg.title != null) {
			share.putExtra(Intent.EXTRA_SUBJECT, arg.title);
		}
		share.putExtra(Intent.EXTRA_TEXT, arg.message == null ? arg.url : arg.message + "\n" + arg.url);
		try {
			startActivity(share);
		} catch (ActivityNotFoundException e) {
			showMessage("请先安装钉钉");
		}
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
	}
}
