// Stand-in for com.umeng.socialize.sso.RenrenSsoHandler of the Umeng share SDK; does nothing.
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {
	public RenrenSsoHandler(Context context, String appId, String appKey, String appSecret) {
	}
}
