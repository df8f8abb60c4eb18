/*
 * Creates a payment order on a remote gateway off the UI thread and keeps the trade number it
 * returns in orderNo. onPreExecute shows a blocking dialog and onPostExecute dismisses it. In
 * between, doInBackground runs getRequestSn, which POSTs the body built by getParams and signed by
 * getMd5Sign and md5, then parses the reply. Any exception on that path makes the task return
 * false.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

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
	// 控制宝付支付的提示语提示的dialog
	private AlertDialog dialog;
	// 宝付回调需要的orderId
	private String orderNo = null;
	private AppActivity mainActivity;

	public GainRequestSnTask(AppActivity activity) {
		super();
		this.mainActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		// AlertDialog's constructor is protected, so the empty anonymous subclass is what makes it
		// callable here.
		dialog = new AlertDialog(mainActivity){};
		dialog.setMessage("正在创建宝付支付订单");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		try {
			getRequestSn();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		dialog.dismiss();

	}

	private void getRequestSn() throws Exception {
		// The amount is in yuan: getParams multiplies it by 100, so 10 is sent as OrderMoney=1000.
		BigDecimal orderMoney = new BigDecimal(10);
		String serverUrl = "http://paytest.baofoo.com/PayReceive/upsend.aspx";

		String requestData = this.getParams(orderMoney);
		URL myURL = new URL(serverUrl);
		HttpURLConnection con = (HttpURLConnection) myURL.openConnection();
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		con.setUseCaches(false);
		con.setConnectTimeout(30000);
		// The body must be fully written and closed before getInputStream, which sends the POST
		// and waits for the reply.
		con.connect();

		DataOutputStream out = new DataOutputStream(con.getOutputStream());
		out.writeBytes(requestData);
		out.flush();
		out.close();

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				con.getInputStream()));
		// Only the first response line is read. A null line, or one without "respCode", throws
		// below, and the task returns false.
		String line = reader.readLine();
		reader.close();
		con.disconnect();

		// Skips the 8 characters of "tradeNo=" and stops two characters before "respCode". For
		// example, "tradeNo=ABC, respCode=0" yields "ABC".
		orderNo = line.substring(line.indexOf("tradeNo=") + 8, line.indexOf("respCode") - 2);
	}

	private String getParams(BigDecimal orderMoney) throws Exception {
		String MerchantID = "YOUR_MERCHANT_ID" ;
		String Md5Key = "YOUR_MD5_KEY" ;
		String PayID = "YOUR_PAY_ID";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获取当前日期
		String TradeDate = sdf.format(new Date());
		// 获取当前时间为交易流水号
		String TransID = String.valueOf((new Date()).getTime());
		// 将交易金额单位转换为分
		String money = orderMoney.multiply(new BigDecimal("100")).toString();
		String ProductName = "宝付测试商品"; // 商品名称
		String Amount = "1"; // 商品数量
		String ProductLogo = "test"; // 商品图标文件
		String Username =  "baofoo" ; // 购买用户的帐号
		String Email = "test@baofoo.com"; // 用户Email
		String Mobile = "13800138000"; // 用户手机号
		String AdditionalInfo = "附加信息"; // 订单附加消息
		String Merchant_url = "http://www.baofoo.com" ;
		String Return_url = "http://test.baofoo.com/recv/baofoo3/result.html";
		String NoticeType = "0"; // 通知类型

		// md5加密
		String Md5Sign = getMd5Sign(MerchantID, PayID, TradeDate, TransID,
				money, Merchant_url, Return_url, NoticeType, Md5Key);

		// 使用URLEncoder.encode防止乱码
		ProductName = URLEncoder.encode(ProductName, "utf-8");
		ProductLogo = URLEncoder.encode(ProductLogo, "utf-8");
		Username = URLEncoder.encode(Username, "utf-8");
		AdditionalInfo = URLEncoder.encode(AdditionalInfo, "utf-8");
		Merchant_url = URLEncoder.encode(Merchant_url, "utf-8");
		Return_url = URLEncoder.encode(Return_url, "utf-8");

		// 将参数发送的请求里
		StringBuilder sb = new StringBuilder("");
		sb.append("MerchantID=").append(MerchantID);
		sb.append("&PayID=").append(PayID);
		sb.append("&TradeDate=").append(TradeDate);
		sb.append("&TransID=").append(TransID);
		sb.append("&OrderMoney=").append(money);
		sb.append("&ProductName=").append(ProductName);
		sb.append("&Amount=").append(Amount);
		sb.append("&ProductLogo=").append(ProductLogo);
		sb.append("&Username=").append(Username);
		sb.append("&Email=").append(Email);
		sb.append("&Mobile=").append(Mobile);
		sb.append("&AdditionalInfo=").append(AdditionalInfo);
		sb.append("&Merchant_url=").append(Merchant_url);
		sb.append("&Return_url=").append(Return_url);
		sb.append("&NoticeType=").append(NoticeType);
		sb.append("&Md5Sign=").append(Md5Sign);

		Log.i("传输的参数", sb.toString());

		return sb.toString();

	}

	// md5加密
	private String getMd5Sign(String MerchantID, String PayID,
			String TradeDate, String TransID, String OrderMoney,
			String Merchant_url, String Return_url, String NoticeType,
			String Md5Key) throws Exception {
		Log.i("日志", MerchantID + PayID + TradeDate + OrderMoney + Merchant_url
				+ Return_url + NoticeType);
		// Fields are joined with no separator and the key goes last, so the sign matches only a
		// string rebuilt in exactly this order.
		String Md5SignSrc = MerchantID + PayID + TradeDate + TransID
				+ OrderMoney + Merchant_url + Return_url + NoticeType + Md5Key;
		return md5(Md5SignSrc, "utf-8");
	}

	public String md5(String sourceStr, String encoding) throws Exception {
		if (sourceStr == null) {
			return null;
		}

		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(sourceStr.getBytes(encoding));
		byte[] data = md5.digest();// 16位的字节数据

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// The & binds before the |, and the OR fills the upper bytes, so toHexString always
			// gives 8 digits and substring(6) keeps two with any leading zero. For example, 0x05
			// gives "ffffff05" and becomes "05", and -1 becomes "ff", so the result is 32
			// lowercase hex characters.
			String strTemp = Integer.toHexString(0x000000ff & data[i]
					| 0xffffff00).substring(6);
			buf.append(strTemp);
		}
		return buf.toString();
	}

}
