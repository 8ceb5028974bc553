/*
 * Empty subclass of WXCallbackActivity; all its behaviour comes from that base.
 */
package com.wellebex.widget;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
