package org.dordario.im.sdk.modelbase;

import android.os.Bundle;

/**
 * A request between the host app and the sg client, carried in an Intent's extras.
 */
public class BaseReq {

	public static final String KEY_TRANSACTION = "_sg_req_transaction";

	/** Ties a response to the request it answers. */
	public String transaction;

	public void toBundle(Bundle bundle) {
		// The key is put even for a null transaction, which is what lets handleIntent spot a
		// request.
		bundle.putString(KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
