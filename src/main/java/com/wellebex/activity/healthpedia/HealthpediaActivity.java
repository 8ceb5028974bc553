/*
 * Shows one health-encyclopedia article and lets a signed-in user bookmark it or remove the
 * bookmark. renderContentView parses the incoming "data" string into an ArticleData and reads the
 * "format" and "name" fields of its "top" object. It uses them to pick one detail fragment for
 * frame_healthpedia and passes the content to it as a "data" argument. The isStores flag holds the
 * bookmark state: refreshStatus sets it from a GET request after rendering and on every resume.
 * clickRightText reads the flag to send either a delete or a post request, and their success
 * handlers flip the flag and the right-hand label.
 */
package com.wellebex.activity.healthpedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.google.gson.Gson;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.healthpedia.DiseaseDetailFragment;
import com.wellebex.fragment.healthpedia.FirstAidDetailFragment;
import com.wellebex.fragment.healthpedia.HealthNewsFragment;
import com.wellebex.fragment.healthpedia.KnowledgeArticalFragment;
import com.wellebex.fragment.healthpedia.MedicationDetailFragment;
import com.wellebex.fragment.healthpedia.ReportGuideFragment;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.ArticleData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康百科
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_healthpedia)
public class HealthpediaActivity extends HsBaseActivity {

	/**
	 * Values of the "top" object's "format" field that renderContentView handles; any other value
	 * shows no fragment.
	 */
	public static final int CONTENT_FORMAT_TEXT = 0;
	public static final int CONTENT_FORMAT_JSON = 1;
	public static final int CONTENT_FORMAT_HTML = 2;

	/**
	 * 由 JSON 中 top -> name 的值得到的类型
	 */
	private static final int JSON_HEALTHPEDIA_UNKNOW = 0xff;
	/**
	 * Each known top name maps to one of these codes, and each code gets its own fragment in the
	 * switch in renderContentView.
	 */
	private static final int JSON_HEALTHPEDIA_NEWS = 0xf0;
	private static final int JSON_HEALTHPEDIA_DISEASE = 0xf1;
	private static final int JSON_HEALTHPEDIA_MEDICATION = 0xf2;
	private static final int JSON_HEALTHPEDIA_FIRSTAID = 0xf3;
	private static final int JSON_HEALTHPEDIA_REPORTGUIDE = 0xf4;
	/**
	 * Bookmark state of the current article. It starts false and changes only inside the success
	 * handlers of the status, add and remove requests.
	 */
	private boolean isStores = false;

	/**
	 * 根据 name 转换为对应的类型
	 */
	private int getJsonType(String topName) {
		// Starts as unknown, so null or any name not listed below returns the unknown code.
		int result = JSON_HEALTHPEDIA_UNKNOW;
		if (topName != null) {
			// Two spellings of the news heading map to the same code.
			if (topName.equals("健康资迅") || topName.equals("健康资讯"))
				result = JSON_HEALTHPEDIA_NEWS;
			else if (topName.equals("疾病库"))
				result = JSON_HEALTHPEDIA_DISEASE;
			else if (topName.equals("药物库"))
				result = JSON_HEALTHPEDIA_MEDICATION;
			else if (topName.equals("急救库"))
				result = JSON_HEALTHPEDIA_FIRSTAID;
			else if (topName.equals("读懂检验单"))
				result = JSON_HEALTHPEDIA_REPORTGUIDE;
		}
		return result;
	}

	/**
	 * The parsed article record. Gson serialises it as the parameters of every bookmark request
	 * and as the payload sent to the sign-in screen.
	 */
	ArticleData mArticleData = null;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The "data" field holds JSON as a string, so it is parsed again below. If that parse
		// fails, jsonData stays null, no fragment is shown and refreshStatus is not called from
		// here.
		String strData = JsonUtils.getStr(json, "data");
		// 默认显示“收藏”，实际状态由 refreshStatus 从服务器获取
		setRightText("收藏");
		// 取data中的各元素，解析出来
		JSONObject jsonData = null;
		try {
			jsonData = new JSONObject(strData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonData != null) {
			mArticleData = new ArticleData(JsonUtils.getJson(jsonData, "article_data"));
			Bundle bundleData = new Bundle();
			boolean isDataOK = false;
			String content = mArticleData.getContent();
			// Without a "top" object, the format stays text and the type stays unknown, so the
			// text fragment is used.
			int contentFormat = CONTENT_FORMAT_TEXT;
			int jsonType = JSON_HEALTHPEDIA_UNKNOW;
			JSONObject jsonObjectTop = JsonUtils.getJson(jsonData, "top");
			if (jsonObjectTop != null) {
				contentFormat = JsonUtils.getInt(jsonObjectTop, "format");
				jsonType = getJsonType(JsonUtils.getStr(jsonObjectTop, "name"));
			}
			// 根据不同的format选择不同的Fragment
			// ////////////////////////////////////////////////////////
			// 1）JSON类型，解析content，传递JSON
			// 2）Text类型，传递原始的json字符串
			// 3）其他类型不处理
			// ////////////////////////////////////////////////////////
			JSONObject jsonContent = null;
			if (contentFormat == CONTENT_FORMAT_JSON) {
				// JSON content with an unknown top name is rejected before parsing, so no fragment
				// is shown.
				if (jsonType != JSON_HEALTHPEDIA_UNKNOW) {
					try {
						jsonContent = new JSONObject(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonContent != null) {
						// 增加作者信息
						try {
							// The author is the hospital name in brackets, so a hospital named X
							// gives "[X]". If the first put throws, the second is skipped, but the
							// content is still passed on.
							jsonContent.put("healthpedia_author", "[" + mArticleData.getHospital().getName() + "]");
							jsonContent.put("healthpedia_create_time", mArticleData.getCreated());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bundleData.putString("data", jsonContent.toString());
						isDataOK = true;
					}
				} else {
					isDataOK = false;
				}
			}
			else if (contentFormat == CONTENT_FORMAT_TEXT) {
				// Text format hands the fragment the whole incoming json, not just the article
				// content.
				bundleData.putString("data", json.toString());
				isDataOK = true;
			}
			else {
				isDataOK = false;
			}
			if (isDataOK) {
				Fragment fragment = null;
				if (contentFormat == CONTENT_FORMAT_TEXT) {
					// 创建文字显示的Fragment
					fragment = new KnowledgeArticalFragment();
				} else if (contentFormat == CONTENT_FORMAT_JSON) {
					String title = null;
					switch (jsonType) {
					// News and first-aid entries keep the current title.
					case JSON_HEALTHPEDIA_NEWS: // 健康资讯
						// 创建新闻显示的Fragment
						fragment = new HealthNewsFragment();
						break;
					case JSON_HEALTHPEDIA_DISEASE:
						// 创建疾病库显示的Fragment
						title = JsonUtils.getStr(jsonContent, "Name");
						if (title != null) {
							// Titles longer than nine characters keep their first eight plus
							// "...". A 12-character name shows as 8 characters and the ellipsis,
							// while a 9-character name is shown whole.
							if (title.length() > 9)
								title = title.substring(0, 8) + "...";
							setTitle(title);
						}
						fragment = new DiseaseDetailFragment();
						break;
					case JSON_HEALTHPEDIA_MEDICATION:
						// 创建药物库显示的Fragment
						JSONObject jsonObjectDrug = JsonUtils.getJson(jsonContent, "Drug");
						if (jsonObjectDrug != null) {
							title = JsonUtils.getStr(jsonObjectDrug, "ShowName");
							if (title != null) {
								if (title.length() > 9)
									title = title.substring(0, 8) + "...";
								setTitle(title);
							}
						}
						fragment = new MedicationDetailFragment();
						break;
					case JSON_HEALTHPEDIA_FIRSTAID:
						// 创建急救显示的Fragment
						fragment = new FirstAidDetailFragment();
						break;
					case JSON_HEALTHPEDIA_REPORTGUIDE:
						// 创建解读检验单显示的Fragment
						title = JsonUtils.getStr(jsonContent, "ItemName");
						if (title != null) {
							if (title.length() > 9)
								title = title.substring(0, 8) + "...";
							setTitle(title);
						}
						fragment = new ReportGuideFragment();
						break;
					default:
						break;
					}
				}
				// 将Fragment添加到页面
				if (fragment != null) {
					// Every fragment gets its content from the same "data" argument built above.
					fragment.setArguments(bundleData);
					FragmentManager fragmentManager = getSupportFragmentManager();
					// Replaced, not added, so a fragment restored after recreation is not stacked
					// under the new one in frame_healthpedia.
					fragmentManager.beginTransaction().replace(R.id.frame_healthpedia, fragment).commit();
				}
			}
			
			// Runs only once the data string has parsed, and corrects the default "收藏" label with
			// the state held by the server.
			refreshStatus();
			
		}
	}
	
	@Override
	public void clickRightText(View v) {
		// For a signed-in user, isStores decides whether this tap removes or adds the bookmark.
		// The flag and label change only when the server reports success, so a failed or erroring
		// request leaves both as they were.
		if (UserManager.isSignin(HealthpediaActivity.this)) {
			if(isStores)
			{
				try 
				{
					// The remove request carries the article fields only through the URL, while
					// the add request below also sends them as the POST body.
					String reqUrl = UrlConfig.getRequestUrl(mThis, 1040, new JSONObject(new Gson().toJson(mArticleData)));
					CloudUtils.sendDeleteRequest(reqUrl, true,mThis, new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity response){
							System.out.println(response);
							if (response.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "取消收藏成功！");
								isStores = false;
								setRightText("收藏");
							} else
								Toast.makeText(mThis, response.getMessage(), Toast.LENGTH_LONG).show();

						}

						@InjectHttpErr
						private void fail(ResponseEntity response) {
							Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
						}

					});
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				try 
				{
					JSONObject submitParam = new JSONObject(new Gson().toJson(mArticleData));
					String reqUrl = UrlConfig.getRequestUrl(mThis, 1039, submitParam);
					CloudUtils.sendPostRequest(reqUrl, submitParam, true,mThis, new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity response){
							System.out.println(response);
							if (response.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "添加收藏成功！");
								isStores = true;
								setRightText("取消收藏");
							} else
								Toast.makeText(mThis, response.getMessage(), Toast.LENGTH_LONG).show();

						}

						@InjectHttpErr
						private void fail(ResponseEntity response) {
							Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
						}

					});
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else {
			// 未登录时跳转到登录页，并带上文章数据和当前页面
			try {
				JSONObject jsonData = new JSONObject();
				jsonData.put("article_data", new JSONObject(new Gson().toJson(mArticleData)));
				jsonData.put("start_activity", HealthpediaActivity.class.getName());
				openActivity(makeStyle(UserSigninActivity.class, mModuleType, "登录", "back", "返回", null, null),jsonData.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		// The status is read again on every resume, for example on returning from the sign-in
		// screen, so the label follows the current user's bookmark state.
		refreshStatus();
		super.onResume();
	}
	
	/**
	 * Signed-out users always see "收藏" and no request is sent. mArticleData is serialised with
	 * Gson, so it should already be set by renderContentView.
	 */
	private void refreshStatus(){
		if (UserManager.isSignin(HealthpediaActivity.this)) 
		{
			try 
			{
				JSONObject urlParam = new JSONObject(new Gson().toJson(mArticleData));
				String reqUrl = UrlConfig.getRequestUrl(mThis, 1038, urlParam);
				CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {

					@InjectHttpOk
					private void success(ResponseEntity response) {
						System.out.println(response);
						if (response.isSuccessResult()) {
							try {
								// A status of 0 means not bookmarked and any other value counts as
								// bookmarked. An exception here leaves the flag and label
								// unchanged.
								if (JsonUtils.getInt(response.getResponse(), "status") == 0) {
									isStores = false;
									setRightText("收藏");
								} else {
									isStores = true;
									setRightText("取消收藏");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else
							Toast.makeText(mThis, response.getMessage(), Toast.LENGTH_LONG).show();
					}

					@InjectHttpErr
					private void fail(ResponseEntity response) {
						Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			setRightText("收藏");
	}
}
