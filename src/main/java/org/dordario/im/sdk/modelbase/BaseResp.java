package org.dordario.im.sdk.modelbase;

import android.os.Bundle;

/**
 * A response between the host app and the sg client, carried in an Intent's extras.
 */
public class BaseResp {

	public static final String KEY_TRANSACTION = "_sg_resp_transaction";
	public static final String KEY_ERR_CODE = "_sg_resp_errcode";
	public static final String KEY_ERR_STR = "_sg_resp_errstr";

	/** The transaction of the request that this answers. */
	public String transaction;
	public int errCode;
	public String errStr;

	public void toBundle(Bundle bundle) {
		bundle.putString(KEY_TRANSACTION, transaction);
		// This is always written, so handleIntent can tell any response by this key, even one with
		// a null transaction.
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(KEY_ERR_STR, errStr);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(KEY_TRANSACTION);
		// A missing code reads as 0.
		errCode = bundle.getInt(KEY_ERR_CODE);
		errStr = bundle.getString(KEY_ERR_STR);
	}
}
