// Stand-in for com.umeng.socialize.sso.SmsHandler of the Umeng share SDK; does nothing.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
