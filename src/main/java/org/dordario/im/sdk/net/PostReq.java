/*
 * POST request base whose arguments are the public reqArgsMap; getRequestArgs returns that same
 * map, not a copy.
 */
package org.dordario.im.sdk.net;

import java.util.HashMap;
import java.util.Map;

public abstract class PostReq extends NetBaseReq {
	public Map<String, String> reqArgsMap = new HashMap<String, String>();

	@Override
	public TYPE getMethod() {
		return TYPE.POST;
	}

	@Override
	public Map<String, String> getRequestArgs() {
		return reqArgsMap;
	}

}
