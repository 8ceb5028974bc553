/*
 * Shows one media article and lets the user share it. renderContentView reads a news id and a
 * title from the "data" JSON string it receives, then requests the article by that id. On success
 * it adds a fragment, chosen by the article's "format" field, into the detail container. The right
 * title-bar button posts a second request for share content. When that returns, ShareMsg fills the
 * share controller with text, an image and a target URL for each platform and opens the share
 * panel. mNewsID and title are set only in renderContentView, and both request paths read them.
 */
package com.wellebex.activity.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.fragment.media.HtmlMediaFragment;
import com.wellebex.medclientuikit.fragment.media.TextMediaFragment;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediaArticle 详细根据类型加载Fragment
 */

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mediaarticle_detail)
public class MediaArticleDetail extends HsBaseActivity {

	@InjectAll
	Views vs;
	@Override
	protected void clickRightButton(View v) {
		// Sends the share request using mNewsID from renderContentView; if that value is null,
		// org.json drops the resId entry from the posted parameters.
		RequestMsg();
	}
	private String mNewsID;
	/**获取intent中的信息
	 * 
	 */
	@Override
	public void renderContentView(Bundle params, JSONObject json) {
		// The "data" value is itself a JSON string and is parsed a second time. Any failure here
		// is swallowed, so no article request is sent.
		String strData = JsonUtils.getStr(json, "data");
		try {
			JSONObject jsondata = new JSONObject(strData);
			mNewsID = JsonUtils.getStr(jsondata, "news_id");
			title = JsonUtils.getStr(jsondata, "title");
			requestMediaArticle();
		} catch (Exception e) {
			
		}

	}
	
	/**
	 * 根据媒体文档类型加载对应的Fragment
	 *
	 */
	private void loadSpecificFragment(JSONObject jsonArticle) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment specificFragment = null;
		// Format 0 gets the text fragment and 2 the HTML fragment; any other value only shows a
		// message and adds nothing to the container.
		int format = JsonUtils.getInt(jsonArticle, "format");
		if(format == 0) {
			specificFragment = new TextMediaFragment();
			
		} else if (format == 2) {
			specificFragment =  new HtmlMediaFragment();
		} else {
			MessageUtils.showMessage(this, "未知文档!");
		}
		
		if(specificFragment != null) {			
			Bundle params = new Bundle();
			// Passes the whole article response to the fragment as a string under "data", the same
			// key convention this activity receives its own input with.
			params.putString("data", jsonArticle.toString());
			specificFragment.setArguments(params);
			fm.beginTransaction().add(R.id.mediaarticle_detail_container, specificFragment).commit();			
		}
	}

	/**
	 * 请求媒体文档数据
	 */
	public void requestMediaArticle() {
		try {
			JSONObject jsonEntity = new JSONObject();
			// The news id travels as "archive_id"; UrlConfig turns the request code and this
			// entity into the GET URL.
			jsonEntity.put("archive_id", mNewsID);
			String strURL = UrlConfig.getRequestUrl(mThis, 3073, jsonEntity);
			CloudUtils.sendGetRequest(strURL, true, mThis, new JsonResultHandler() {
				// The HTTP library routes the response to these private methods by their
				// annotations, not by their names.
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					// A response can arrive yet still report failure; its own message is shown in
					// that case.
					if(entity.isSuccessResult()) {
						JSONObject json = entity.getResponse();
						loadSpecificFragment(json);
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());												
					}
				}
				
				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					// A transport-level error shows the generic request-failure string instead of
					// any server text.
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}						
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**发请求获取分享的url
	 * 
	 */
	public void RequestMsg(){
		try {
			JSONObject shareParams = new JSONObject();
			// jsonEntity stays empty and only feeds URL building; the share fields travel in
			// shareParams as the POST body.
			JSONObject jsonEntity = new JSONObject();
			shareParams.put("shareType", "DNEWS");
			shareParams.put("contentType", "HTML");
			shareParams.put("shareUsId", UserManager.getUserId(mThis));
			shareParams.put("shareUsOs", "Android");
			shareParams.put("hosId", AppConfig.getHospitalID(mThis));
			shareParams.put("resId", mNewsID);
			String strURL = UrlConfig.getRequestUrl(mThis, 345, jsonEntity);
			CloudUtils.sendPostRequest(strURL, shareParams, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				protected void onsuccess(ResponseEntity entity) {
					JSONObject json = entity.getResponse();
					if (entity.isSuccessResult()) {
						// The "shareContent" value is used as the link in the share text and as
						// every platform's target URL; the panel opens only when it is non-null.
						shareUrl = JsonUtils.getStr(json, "shareContent");
						if (shareUrl != null) {
							ShareMsg();
						}
					} else {
						try {
							// getString throws if "msg" is absent; that is caught and printed, so
							// the user then sees no message.
							MessageUtils.showMessage(mThis, json.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@InjectHttpErr
				protected void onfail(ResponseEntity entity) {
					// On an HTTP error the message is read from the error response body's "msg"
					// field.
					String strErr = JsonUtils.getStr(entity.getResponse(), "msg");
					MessageUtils.showMessage(mThis, strErr);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Written by the share request's success handler just before ShareMsg runs, and read
	 * throughout ShareMsg.
	 */
	private String shareUrl;
	public void ShareMsg() {
		// 此处获取是key值
		String appID = Ioc.getIoc().getConfigValue("weixin_key");
		String appSecret = Ioc.getIoc().getConfigValue("weixin_appid");
		// QZONE and QQ are removed first; the same list is then used both for the enabled
		// platforms and for their display order.
		mController.getConfig().removePlatform(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ);
		mController.getConfig().setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS);
		
		String shareText = getResources().getString(R.string.app_name);
		
		// Example: app name "A", title "T" and URL "U" give "A，分享【T】U"; with no title the result
		// is "A，分享U".
		if(title!=null){
			shareText = shareText + "，" + "分享";
			shareText = shareText + "【" + title + "】";
			shareText = shareText + shareUrl;
		}else{
			shareText = shareText + "，" + "分享";
			shareText = shareText + shareUrl;
		}
		
		mController.setShareContent(shareText);
		// This generic text and image are the defaults. Each platform-specific content object set
		// below replaces them with its own text, title, image and URL.
		mController.setShareMedia(new UMImage(mThis, R.drawable.ic_notification));
		UMWXHandler wxHandler = new UMWXHandler(mThis, appID, appSecret);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mThis, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareText);
		// 设置title
		weixinContent.setTitle(getResources().getString(R.string.app_name));
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(shareUrl);
		// 设置分享图片
		weixinContent.setShareImage(new UMImage(mThis, R.drawable.ic_notification));
		mController.setShareMedia(weixinContent);
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareText);
		// 设置朋友圈title
		circleMedia.setTitle(getResources().getString(R.string.app_name));
		circleMedia.setShareImage(new UMImage(mThis, R.drawable.ic_notification));
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		// 设置腾讯微博分享内容
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent(shareText);
		// 设置分享内容跳转URL
		tencent.setTargetUrl(shareUrl);
		tencent.setTitle(getResources().getString(R.string.app_name));
		tencent.setShareImage(new UMImage(mThis, R.drawable.ic_notification));
		mController.setShareMedia(tencent);
		// 设置新浪微博分享
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(shareText);
		sinaContent.setTitle(getResources().getString(R.string.app_name));
		// 设置分享内容跳转URL
		sinaContent.setTargetUrl(shareUrl);
		sinaContent.setShareImage(new UMImage(mThis, R.drawable.ic_notification));
		mController.setShareMedia(sinaContent);
		// 添加人人网SSO授权功能
		mController.setAppWebSite(SHARE_MEDIA.RENREN, shareUrl);
		// SMS and email handlers are registered after the Renren SSO handler. The panel is opened
		// only after every handler and content object is in place.
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(mThis, "", "", "");
		// 设置人人网使用SSO授权登录
		mController.getConfig().setSsoHandler(renrenSsoHandler);
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// 添加email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
		// 打开分享面板
		mController.openShare(mThis, false);
	}
	
	/**
	 * Set from the incoming data in renderContentView; when it is null, ShareMsg leaves out the
	 * bracketed title.
	 */
	String title;	
	/**
	 * The share controller is obtained once per activity instance with this descriptor and is
	 * configured again on every ShareMsg call.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	class Views {
		public ProgressBar mediaarticle_detail_progressbar;
	}

}
