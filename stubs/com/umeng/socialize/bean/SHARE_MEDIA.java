// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng share SDK: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, QQ, SINA, TENCENT, RENREN, DOUBAN, EMAIL, WEIXIN, WEIXIN_CIRCLE, SMS
}
