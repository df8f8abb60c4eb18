/*
 * Mutable argument holder that JniSysHelper fills and posts as Message.obj.
 */
package org.cocos2dx.lua;

public class CCSArguments {

	public String kind;
	public String type;
	public String title;
	public String message;
	public String sign;
	public String url;
}
