package org.dordario.im.sdk.net;

import java.util.Map;

/**
 * Base of the requests: the method they are sent with and the arguments they carry.
 */
public abstract class NetBaseReq {

	/**
	 * A request is sent either as GET or as POST.
	 */
	public enum TYPE {
		GET, POST
	}

	public abstract TYPE getMethod();

	public abstract Map<String, String> getRequestArgs();
}
