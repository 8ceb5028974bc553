/*
 * Reacts to server replies whose "kind" reports an expired session, a session taken over
 * elsewhere, or missing authority. needOperation selects those three kinds, and operation then
 * either signs in silently and re-sends the original request through redirect, or signs the user
 * out and sends them to sign-in. operation stores the response's context in a field that redirect
 * reads, so redirect relies on operation having run first.
 */
package com.wellebex.base;

import android.content.Context;
import android.util.Log;

import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.internet.SessionManager;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class HsSessionManager extends SessionManager {
	Context context;

	@Override
	public boolean needOperation(ResponseEntity resEntity) {
		String kind = JsonUtils.getStr(resEntity.getContent(), "kind");
		return "SESSION_TIME_OUT".equals(kind) || "FORCED_EXPIRED".equals(kind) || "NO_AUTHORITY".equals(kind);
	}

	@Override
	public void operation(final ResponseEntity entityAim, final Object objectAim, final InternetConfig configAim) {
		context = entityAim.getContext();
		String kind = JsonUtils.getStr(entityAim.getContent(), "kind");
		if ("SESSION_TIME_OUT".equals(kind)) {
			// Only onSuccess is overridden, and that is where the original request is re-sent.
			UserManager.autoSignin(context, new JsonResultHandler() { //Session超时,先尝试静默登录

				@Override
				protected void onSuccess(int statusCode, JSONObject response) {
					redirect(entityAim, objectAim, configAim);
				}
			});
		} else if ("FORCED_EXPIRED".equals(kind)) { //Session被挤
			UserManager.onSignout(context); //设置退出
			MessageUtils.showMessage(context, JsonUtils.getStr(entityAim.getResponse(), "msg"));
			Log.i("HsSessionManager", "failureHandle:" + "FORCED_EXPIRED");
			CommonManager.gotoSignin(context);
		} else if ("NO_AUTHORITY".equals(kind)) { //无权限

			if (UserManager.isSignin(context)) { //已登录的先尝试静默登录再重发请求
				UserManager.autoSignin(context, new JsonResultHandler() {
					@Override
					protected void onSuccess(int statusCode, JSONObject response) {
						redirect(entityAim, objectAim, configAim);
					}
				});
				return;
			} else {
				// Not signed in: the context is cast to HsBaseActivity, which opens
				// UserSigninActivity with a back-button header and then closes itself.
				UserManager.setUserSignin(context, false);
				((HsBaseActivity) context).openActivity(((HsBaseActivity) context).makeStyle(UserSigninActivity.class, 1, "用户登录", "back", "返回", null, null), null);
				((HsBaseActivity) context).finish();
			}
		}
	}


	public void redirect(ResponseEntity entityAim, Object objectAim, InternetConfig configAim) {
		if (entityAim != null) {
			// request_type 0 re-sends the request as POST and 1 as GET, with the same URL and JSON
			// parameters; any other value sends nothing.
			if (configAim.getRequest_type() == 0) {
				CloudUtils.sendPostRequest(entityAim.getUrl(), entityAim.getParamsJson(), context, objectAim);
			} else if (configAim.getRequest_type() == 1) {
				CloudUtils.sendGetRequest(entityAim.getUrl(), entityAim.getParamsJson(), context, objectAim);
			}
		}
	}
}
