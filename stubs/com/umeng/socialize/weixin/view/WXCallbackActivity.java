// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of the Umeng share SDK: a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
