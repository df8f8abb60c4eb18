package org.dordario.im.sdk.api;

import android.content.Intent;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * The API a host app uses to talk to the sg client; instances come from SGAPIFactory.createSGAPI.
 */
public interface ISGAPI {
    /**
     * Register app with sg client.
     * 
     * @param appKey The app key.
     * 
     * @return True If the app is registered successfully. False otherwise.
     * 
     * **/
    boolean registerApp(String appKey);

    /**
     * Unregister app with sg client.
     * 
     * **/
    void unregisterApp();

    /**
     * Open the sg app.
     * 
     * @return True if the operation succeed. False otherwise.
     * 
     * **/
    boolean openSGApp();

    /**
     * Check if the sg app is installed..
     * 
     * @return True if the app is installed. False otherwise.
     * 
     * **/
    boolean isSGAppInstalled();

    /**
     * Get the third party app api supported by the sg app.
     * 
     * @return The api supported by sg.
     * 
     * **/
    int getSGAppSupportAPI();

    /**
     * Check if the sg app supports the third party app api.
     * 
     * @return True if the sg app support api. False otherwise.
     * 
     * **/
    boolean isSGAppSupportAPI();

    /**
     * Request to send to the sg client.
     * 
     * @param req The request parameters.
     * 
     * @return True If send request success. False otherwise.
     * 
     * **/
    boolean sendReq(BaseReq req);

    /**
     * Response from third party app to sg client.
     * 
     * @param resp The responding data.
     * 
     * @return True if send response success. False otherwise.
     */
    boolean sendResp(BaseResp resp);
    
    /**
     * Handle the context received from sg.
     * 
     * @param intent The context received from sg client.
     * @param handler The interface for handling the context.
     * 
     * @return True If handle success. False otherwise.
     * */
    boolean handleIntent(Intent intent, ISGAPIEventHandler handler);
    
    /**
     * Releases what the implementation holds. Call it when the host no longer needs the API, and
     * make no further calls on this instance afterwards.
     */
    void detach();
}
