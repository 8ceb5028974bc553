// Stand-in for com.umeng.socialize.sso.EmailHandler of the Umeng share SDK; does nothing.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
