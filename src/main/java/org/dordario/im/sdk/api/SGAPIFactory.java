package org.dordario.im.sdk.api;

import android.content.Context;

public class SGAPIFactory {
	/**
	 * Get the interface instance for interacting with the sg client in one's app.
	 * 
	 * @param context The host application's context.
	 * @param appKey The app key.
	 * 
	 * @return The sg api interface 
	 * 
	 * **/
    public static ISGAPI createSGAPI(Context context, String appKey) {
    	// Each call builds a new instance, so callers must keep their own reference rather than
    	// expect a shared one.
    	return new ISGAPIImpl(context, appKey);
    }

    /**
     * Only static factory use is allowed; reflective construction fails too.
     */
    private SGAPIFactory() {
        throw new RuntimeException(this.getClass().getSimpleName()  + " should not be instantiated");
    }
}
