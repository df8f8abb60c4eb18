/*
 * Payment fields that JniPayHelper copies from a string array for platform "2".
 */
package org.cocos2dx.lua;

public class PayMessage {
	public String prepayID;
	public String noncestr;
	public String sign;
	public String timestamp;
	public String platform;
}
