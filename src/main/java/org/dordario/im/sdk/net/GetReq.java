/*
 * Supplies GET as the request method for NetBaseReq subclasses.
 */
package org.dordario.im.sdk.net;

public abstract class GetReq extends NetBaseReq {

	@Override
	public TYPE getMethod() {
		return TYPE.GET;
	}

}
