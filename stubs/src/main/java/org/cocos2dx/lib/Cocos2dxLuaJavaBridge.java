/*
 * Stand-in for the cocos2d-x engine's bridge from Java to Lua: there is no Lua state here, so it
 * keeps what it was last given, for the result to be seen.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

	public static String lastFunctionName;
	public static String lastValue;

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		lastFunctionName = luaFunctionName;
		lastValue = value;
		// This always returns 0 here, unlike the engine, which returns what the Lua call gives.
		return 0;
	}
}
