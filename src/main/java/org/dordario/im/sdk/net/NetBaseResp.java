/*
 * Subclasses consume the raw JSON string; REQ holds status code values.
 */
package org.dordario.im.sdk.net;

public abstract class NetBaseResp {
	public abstract void response(String jsonStr);

	public int code;
	public String msg;

	public interface REQ {
		/**
		 * 请求成功
		 */
		int OK = 200;
		int UNKNOW = -1;
	}
}
