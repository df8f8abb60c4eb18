/*
 * Creates a payment order over HTTP and passes the returned trade number to the UPPayAssistEx
 * payment plugin. onPreExecute shows a progress dialog. doInBackground calls getRequestSn, which
 * builds signed form parameters through getParams, getMd5Sign and md5, posts them, and stores the
 * parsed number in orderNo. onPostExecute reads that field on the UI thread. It either starts
 * payment, offers to install the plugin, or shows an error.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.unionpay.UPPayAssistEx;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GainRequestSnTask extends AsyncTask<Integer, Void, Boolean> {
	private AppActivity mainActivity;
	private AlertDialog dialog;
	/**
	 * Written on the background thread by getRequestSn and read in onPostExecute; it stays null if
	 * parsing never finished.
	 */
	private String orderNo = null;

	public GainRequestSnTask(AppActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected void onPreExecute() {
		// AlertDialog's constructor is protected, so an empty anonymous subclass is used to create
		// it directly.
		dialog = new AlertDialog(mainActivity) {

		};
		dialog.setMessage("正在创建宝付支付订单");
		// Not cancelable, so the user cannot close it while the request runs; onPostExecute
		// dismisses it in every case.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		boolean isErr = false;
		// Any exception from building, sending or parsing the request, including a failed
		// substring, becomes a false result.
		try {
			getRequestSn();
		} catch (Exception e) {
			isErr = true;
		}
		return !isErr;
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		dialog.dismiss();

		if (isSuccess) { // 下单成功
			int ret = UPPayAssistEx.startPay(mainActivity, null, null, orderNo,
					"00");
			if (ret == -1) { // 未安装支付插件
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle("安装提示");
				builder.setMessage("请先安装支付插件");
				// Only the confirm button does anything beyond closing the dialog: it asks the
				// library to install the plugin.
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog instanceof AlertDialog) {
							UPPayAssistEx.installUPPayPlugin(mainActivity);
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog instanceof AlertDialog) {

						}
					}
				});

				builder.create().show();
			}
		} else {
			AlertDialog msgdialog = new AlertDialog(mainActivity) {

			};
			msgdialog.setMessage("创建订单失败");
			msgdialog.show();
		}
	}

	private void getRequestSn() throws Exception {

		BigDecimal orderMoney = new BigDecimal(10);// 订单金额
		String url = "http://paytest.baofoo.com/PayReceive/upsend.aspx";

		String params = getParams(orderMoney);// 得到post参数

		URL myURL = new URL(url);
		HttpURLConnection con = (HttpURLConnection) myURL.openConnection();
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		con.setUseCaches(false);
		// Only connecting is limited to 30 seconds; no read timeout is set, and
		// HttpURLConnection's default read timeout is zero, meaning no limit.
		con.setConnectTimeout(30000);
		con.connect();
		DataOutputStream out = new DataOutputStream(con.getOutputStream());

		out.writeBytes(params);

		out.flush();
		out.close();

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				con.getInputStream()));
		// Only the first response line is read. The tradeNo value is cut from it, from after the
		// 8-character key "tradeNo=" up to two characters before "respCode". A line missing either
		// key makes the substring throw, and the task then reports failure.
		String s = reader.readLine();
		reader.close();
		con.disconnect();

		// 从响应中截取 tradeNo 的值
		orderNo = s.substring(s.indexOf("tradeNo=") + 8,
				s.indexOf("respCode") - 2);
	}

	private String getParams(BigDecimal orderMoney) throws Exception {
		String MerchantID = "YOUR_MERCHANT_ID";// 宝付商户号
		String Md5Key = "YOUR_MD5_KEY";// 密钥
		String PayID = "7105";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String TradeDate = sdf.format(new Date()); // 交易日期(yyyyMMddHHmmss)
		String TransID = String.valueOf(new Date().getTime());// 交易订单号(当前时间毫秒数)
		// BigDecimal 10 times 100 gives "1000" with scale 0, so the amount is sent in fen with no
		// decimal point.
		String money = orderMoney.multiply(new BigDecimal("100")).toString();// 订单金额单位为分
		String ProductName = "宝付测试商品";
		String Amount = "1";
		String ProductLogo = "test";
		String Username = "baofoo";
		String Email = "test@baofoo.com";
		String Mobile = "13800138000";
		String AdditionalInfo = "附加信息";
		String Merchant_url = "http://www.baofoo.com";
		String Return_url = "http://test.baofoo.com/recv/baofoo3/result.html";
		String NoticeType = "0";
		// The signature covers the raw values, so the URL encoding below must stay after this call
		// or the signed text would change.
		String Md5Sign = getMd5Sign(MerchantID, PayID, TradeDate, TransID,
				money, Merchant_url, Return_url, NoticeType, Md5Key);

		// Only these six values are encoded; MerchantID, dates, money, Email, Mobile and the
		// signature are appended as they are.
		ProductName = URLEncoder.encode(ProductName, "utf-8");
		ProductLogo = URLEncoder.encode(ProductLogo, "utf-8");
		Username = URLEncoder.encode(Username, "utf-8");
		AdditionalInfo = URLEncoder.encode(AdditionalInfo, "utf-8");
		Merchant_url = URLEncoder.encode(Merchant_url, "utf-8");
		Return_url = URLEncoder.encode(Return_url, "utf-8");

		StringBuilder s = new StringBuilder("");
		s.append("MerchantID=").append(MerchantID);
		s.append("&PayID=").append(PayID);
		s.append("&TradeDate=").append(TradeDate);
		s.append("&TransID=").append(TransID);
		s.append("&OrderMoney=").append(money);
		s.append("&ProductName=").append(ProductName);
		s.append("&Amount=").append(Amount);
		s.append("&ProductLogo=").append(ProductLogo);
		s.append("&Username=").append(Username);
		s.append("&Email=").append(Email);
		s.append("&Mobile=").append(Mobile);
		s.append("&AdditionalInfo=").append(AdditionalInfo);
		s.append("&Merchant_url=").append(Merchant_url);
		s.append("&Return_url=").append(Return_url);
		s.append("&NoticeType=").append(NoticeType);
		s.append("&Md5Sign=").append(Md5Sign);

		Log.i("传输的参数", s.toString());
		return s.toString();
	}

	/**
	 * 签名MD5方法
	 */
	private String getMd5Sign(String MerchantID, String PayID,
							  String TradeDate, String TransID, String OrderMoney,
							  String Merchant_url, String Return_url, String NoticeType,
							  String Md5Key) throws Exception {

		// The logged text leaves out TransID and Md5Key, so it is not the exact string that gets
		// hashed.
		Log.i(
				"日志",
				MerchantID + PayID + TradeDate + OrderMoney + Merchant_url
						+ Return_url + NoticeType);
		// Joins the nine values with no separator, ending with the key, and hashes their UTF-8
		// bytes.
		return this.md5(MerchantID + PayID + TradeDate + TransID
				+ OrderMoney + Merchant_url + Return_url + NoticeType + Md5Key,
				"utf-8");
	}

	/**
	 * md5加密返回16进制字符串(小写)
	 */
	public String md5(final String content, final String encode)
			throws Exception {

		if (null == content) {
			return null;
		}
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(content.getBytes(encode));
		byte[] digest = md.digest();
		StringBuffer hexString = new StringBuffer();
		String strTemp;
		// (0xFF & b) | 0xFFFFFF00 forces eight hex digits and substring(6) keeps the last two. For
		// example, byte 0x0A gives "ffffff0a" and then "0a", so leading zeros are kept.
		for (int i = 0; i < digest.length; i++) {
			// 补齐为两位十六进制
			strTemp = Integer.toHexString(0xFF & digest[i] | 0xFFFFFF00)
					.substring(6);
			hexString.append(strTemp);
		}
		return hexString.toString();

	}
}
