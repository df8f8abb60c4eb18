package org.dordario.im.sdk.api;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * The event handler interface for interacting with sg client.
 * 
 */
public interface ISGAPIEventHandler {
	/**
	 * Request called from sg client.
	 * 
	 * @param req The request.
	 * **/
    void onReq(BaseReq req);

    /**
     * Response called from sg client.
     * 
     * @param resp The respond.
     * */
    void onResp(BaseResp resp);
}
