// Stand-in for com.umeng.socialize.sso.UMSsoHandler of the Umeng share SDK: a platform handler that does nothing.
package com.umeng.socialize.sso;

public class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
