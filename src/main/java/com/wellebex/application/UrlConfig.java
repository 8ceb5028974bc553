/*
 * Builds the request URLs the app sends to its hospital servers. getApiUrl turns a per-service
 * JSON entry from the app's preferences into a "name/version" path segment. The small getters join
 * that segment with the stored hospital server URL, the hospital ID and a fixed path.
 * getRequestUrl resolves host, port and hospital ID from build configuration, or from a debug
 * override when one package is installed, then maps an integer request code and a JSON of
 * parameters to one URL. Every method is static and keeps no state, and each call rereads
 * preferences and configuration, so a change there takes effect on the next call.
 */
package com.wellebex.application;

import android.content.Context;
import android.util.Log;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.object.ArticleData;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static URL builders; callers pass a Context so each method can read the preference
 * store from AppConfig.getPreference and, in getRequestUrl, the installed packages.
 */
public class UrlConfig {
	/**
	 * Turns the preference entry under apiName into a "name/version" segment with no leading or
	 * trailing slash, so callers must supply the slashes around it.
	 */
	public static String getApiUrl(Context context, String apiName) {
		String apiUrl = "";
		// The stored value is a JSON text; a missing key gives the empty default, which then fails
		// to parse below.
		String hsApi = AppConfig.getPreference(context).getString(apiName, "");
		try {
			// If the text is not a JSON object, or lacks "name" or "version", a JSONException is
			// thrown before apiUrl is assigned, so the method returns "" and the caller's URL
			// simply lacks this segment.
			JSONObject jsonObject = new JSONObject(hsApi);
			String apiPrefix = (String) jsonObject.get("name");
			String apiVersion = (String) jsonObject.get("version");
			// For a stored value {"name":"sheet","version":"v2"} the result is "sheet/v2". Both
			// values must be JSON strings, because a failed cast raises a ClassCastException,
			// which the JSONException handler below does not catch.
			apiUrl = apiPrefix + "/" + apiVersion;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apiUrl;
	}

	// 拿到检验单的url
	public static String getAssaySheetUrl(Context context) {
		// The result has the form server URL + "sheet/v2/hospitals/<id>/sheets/assay" with the
		// sample entry above. Nothing is inserted between the server URL and the API segment, so
		// the stored server URL must already end in "/".
		return getHospitalServerUrl(context) + getApiUrl(context, "sheet")
				+ "/hospitals/" + AppConfig.getHospitalID(context)
				+ "/sheets/assay";
	}

	// 拿到图片上传的URL
	/**
	 * 医生图片上传
	 * */
	public static String getDoctorImageUrl(Context context) {
		return getHospitalServerUrl(context)
				+ getApiUrl(context, "hospital_user") + "/hospitals/"
				+ AppConfig.getHospitalID(context) + "/my/upload/image";
	}

	// 拿到二维码路由地址
	public static String getDownloadUrl(Context context, String userID) {

		// This is the only builder here with no API segment. The user ID is appended to the query
		// as is, so it must already be safe to put in a URL.
		return getHospitalServerUrl(context) + "barcode/route?hosId=&usId="
				+ userID;
	}

	// 拿到历史报告的url
	public static String getHistoryReportListUrl(Context context) {
		return getHospitalServerUrl(context) + getApiUrl(context, "sheet")
				+ "/hospitals/" + AppConfig.getHospitalID(context)
				+ "/my/sheets/";
	}

	// 拿到历史报告的url
	public static String getHistoryReportUrl(Context context, String sheetID) {
		return getHospitalServerUrl(context) + getApiUrl(context, "sheet")
				+ "/hospitals/" + AppConfig.getHospitalID(context)
				+ "/my/sheets/" + sheetID;
	}

	// 远程医院服务器地址
	public static String getHospitalServerUrl(Context context) {
		// Every server-relative getter in this class starts from this value. If no server URL has
		// been stored yet, it falls back to "localhost" with no trailing slash, and the next
		// segment is joined directly onto it.
		return AppConfig.getPreference(context).getString("HOS_SERVER_URL",
				"localhost");
	}

	// 拿到影像报告的url
	public static String getImageReportUrl(Context context) {
		return getHospitalServerUrl(context) + getApiUrl(context, "sheet")
				+ "/hospitals/" + AppConfig.getHospitalID(context)
				+ "/sheets/screenage";
	}

	// 拿到知识文章详情url
	public static String getKnowledgeArticleDetailUrl(Context context,
			String boardId, String articleId) {
		return getHospitalServerUrl(context) + getApiUrl(context, "kb")
				+ "/hospitals/" + AppConfig.getHospitalID(context) + "/boards/"
				+ boardId + "/articles/" + articleId;
	}

	/**
	 * 患者图片上传
	 * */
	public static String getPatientImageUrl(Context context) {
		return getHospitalServerUrl(context) + getApiUrl(context, "user")
				+ "/hospitals/" + AppConfig.getHospitalID(context)
				+ "/my/upload/image";
	}

	// 拿到推送服务器地址
	public static String getPushHost(Context context) {
		// Unlike the hospital URLs, this value and the three below are returned as stored, with no
		// API segment or hospital ID added.
		return AppConfig.getPreference(context).getString("PUSH_HOST",
				"localhost");
	}

	// 拿到推送服务器地址
	public static String getPushServerUrl(Context context) {
		return AppConfig.getPreference(context).getString("PUSH_SERVER_URL",
				"localhost");
	}

	// 拿到系统升级服务器地址
	public static String getUpgradeServerUrl(Context context) {
		return AppConfig.getPreference(context).getString(
				"UPGRADE_SERVER_URL", "localhost");
	}

	// 拿到第三方分享服务器地址
	public static String getShareServerUrl(Context context) {
		return AppConfig.getPreference(context).getString("SHARE_SERVER_URL",
				"localhost");
	}

	/**
	 * Maps a request code to a full URL, with parameters taken from json. Three families of shapes
	 * appear: "base/<api>/hospitals/<hosId>/..." paths, "base/<hosId>/<api>/listX?hosId=..." query
	 * URLs built on newUrl, and fixed "v11" or "v3" paths. Codes 0, 9 and 260 ignore the computed
	 * base and use stored server URLs instead. A code without a case returns null.
	 */
	public static String getRequestUrl(Context context, int requestCode,
			JSONObject json) {
		String url = null;
		// By default these three values come from the Ioc configuration under the release keys;
		// the block below may replace all three.
		String hosId = Ioc.getIoc().getConfigValue("hospital_id");
		String host = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		// The override applies only while the debug package is installed. Without it, the release
		// host, port and hospital ID are used regardless of any stored host setting.
		if (AppConfig.isPackageInstalled(context, "com.wellebex.hundsundebug")) {
			String hostAndPort = AppConfig.getHostAndPort(context);
			try {
				// 读取配置文件
				if (!hostAndPort.isEmpty()) {
					// A stored override is a JSON object whose setHost, setPort and setHosId
					// fields replace the values as a set. If the text does not parse, the
					// exception is raised before any assignment, so the release values stay in
					// place.
					JSONObject object = new JSONObject(hostAndPort);
					host = JsonUtils.getStr(object, "setHost");
					port = JsonUtils.getStr(object, "setPort");
					hosId = JsonUtils.getStr(object, "setHosId");
				}
				// 读取编译参数
				else {
					// With no stored override, the debug configuration keys are used; hosId keeps
					// its release key, so only host and port change.
					hosId = Ioc.getIoc().getConfigValue("hospital_id");
					host = Ioc.getIoc().getConfigValue("server_ip_debug");
					port = Ioc.getIoc().getConfigValue("server_port_debug");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Every URL built on baseUrl or newUrl starts here; the added "/" lets the following
		// segment be appended without its own leading slash.
		String baseUrl = CloudUtils.getServerHost(host, port) + "/";
		// The "hos" segment is looked up once and shared by every case that uses api; the cases
		// for other services call getApiUrl themselves. It is computed even when the chosen case
		// does not need it.
		String api = getApiUrl(context, "hos");
		// Many cases put this generic "id" parameter straight into the path, so callers of those
		// codes must include it in json. Values read from json here and below are concatenated
		// without URL encoding.
		String id = JsonUtils.getStr(json, "id");
		// newUrl puts the hospital ID right after the host. For host base "B/" and hosId "7", it
		// is "B/7/", and code 534 then gives "B/7/" + patient segment + "/addPatient".
		String newUrl = baseUrl + hosId + "/";

		switch (requestCode) {
		// 获取推送消息
		case 0:
			// These push codes use the stored hospital server URL rather than the configured host,
			// so they ignore the debug override. The user ID comes from UserManager instead of
			// json.
			url = getHospitalServerUrl(context)
					+ "med_getPush/pushForPhone?usId="
					+ UserManager.getUserId(context);
			break;
		// 确认推送信息
		case 9:
			url = getHospitalServerUrl(context) + "med_getPush/pushSuccess";
			break;
		// 集团用户注册
		case 256:
			// Codes 256, 257 and 258 all yield the same "signin" URL; which operation is meant
			// must be carried in the request itself.
			url = baseUrl + "signin";
			break;
		// 集团用户登录
		case 257:
		case 258:
			url = baseUrl + "signin";
			break;
		// 集团用户注销
		case 259:
			url = baseUrl + "signout";
			break;
		// 获取系统升级
		case 260:
			url = getUpgradeServerUrl(context);
			break;
		case 261:
			url = baseUrl + "barcode/inviteFriend";
			break;
		case 262:
			url = baseUrl + "inviteFriend/barcode";
			break;
		case 345:
			// This path embeds a fixed "v11" version instead of a version from the preference
			// entries, so only a code change can alter it.
			url = baseUrl + hosId + "/share/v11/preShare";

			break;
		// 患者手机验证
		case 512:
			// Example for the user service stored as {"name":"user","version":"v2"}, base "B/" and
			// hosId "7": code 512 gives "B/user/v2/hospitals/7/verify/phone".
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/verify/phone";
			break;
		case 513: // 验证短信验证码
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/verify/phone/" + JsonUtils.getStr(json, "phone");
			break;
		case 514: // 验证手机号码是否已经注册
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/check/phone/" + JsonUtils.getStr(json, "phone");
			break;
		case 515: // 患者注册
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/signup/";
			break;
		case 516: // 患者登陆
		case 517:
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/my";
			break;
		case 518: // 患者更新密码
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/my/password";
			break;
		case 519: // 患者忘记密码发送短信验证码
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/password/phone/" + JsonUtils.getStr(json, "phone");
			break;
		case 520: // 患者忘记密码更新密码
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/password";
			break;
		// 医生登陆
		case 521:
		case 528:
			url = baseUrl + getApiUrl(context, "hospital_user") + "/hospitals/"
					+ hosId + "/my";
			break;
		// 医生更新密码
		case 529:
			url = baseUrl + getApiUrl(context, "hospital_user") + "/hospitals/"
					+ hosId + "/my/password";
			break;
		case 530: // 验证短信验证码
			url = baseUrl + getApiUrl(context, "hospital_user") + "/hospitals/"
					+ hosId + "/verify/phone";
			break;
		case 531: // 验证短信验证码
			url = baseUrl + getApiUrl(context, "hospital_user") + "/hospitals/"
					+ hosId + "/verify/phone/"
					+ JsonUtils.getStr(json, "phone");
			break;
		case 532: // 验证短信验证码
			url = baseUrl + getApiUrl(context, "hospital_user") + "/hospitals/"
					+ hosId + "/check/phone/"
					+ JsonUtils.getStr(json, "phone");
			break;
		case 533: // 医生忘记密码更新密码
			url = baseUrl + getApiUrl(context, "hospital_user") + "/hospitals/"
					+ hosId + "/password";
			break;
		// 病人添加
		case 534:
			// Patient management codes 534 to 544 use the newUrl shape: the hospital ID appears in
			// the path, and again as a hosId query parameter in the listing and lookup calls.
			url = newUrl + getApiUrl(context, "patient") + "/addPatient";
			break;
		case 535:
			url = newUrl + getApiUrl(context, "patient") + "/editPatient";
			break;
		case 536:
			url = newUrl + getApiUrl(context, "patient") + "/listPatients?hosId="
					+ hosId;
			break;
		case 537:
			url = newUrl + getApiUrl(context, "patient") + "/getPatient?hosId="
					+ hosId + "&patId=" + JsonUtils.getStr(json, "patId");
			break;
		case 544:
			url = newUrl + getApiUrl(context, "patient") + "/getDefaultPat?hosId="
					+ hosId;
			break;
		case 545:
			// Card codes 545 to 551 skip the preference-based API segment and build fixed "v11"
			// paths on baseUrl + hosId.
			url = baseUrl + hosId + "/patCard/v11/setDefaultCard";
			break;
		// 卡管理
		case 546:
			url = baseUrl + hosId + "/hos/v11/listHosCards";
			break;
		case 547:
			url = baseUrl + hosId + "/patCard/v11/addPatCard";
			break;
		case 548:
			url = baseUrl + hosId + "/msgVcode/v11/sendMsgVcode?phoneNo="
					+ JsonUtils.getStr(json, "phoneNo") + "&patId="
					+ JsonUtils.getStr(json, "patId");
			break;
		case 549:
			url = baseUrl + hosId + "/patCard/v11/msgVerify";
			break;
		case 550:
			url = baseUrl + hosId + "/patCard/v11/listPatCards?patId="
					+ JsonUtils.getStr(json, "patId");
			break;
		case 551:
			url = baseUrl + hosId + "/patCard/v11/delPatCard?patId="
					+ JsonUtils.getStr(json, "patId") + "&cardType="
					+ JsonUtils.getStr(json, "cardType");
			break;
		// 获取模块信息
		case 768:
			// Codes 768 to 785, and the "my" codes 1024 to 1036, use the shared "hos" segment
			// computed above as api.
			url = baseUrl + api + "/hospitals/" + hosId + "/modules";
			break;
		case 769:
			url = baseUrl + api + "/hospitals/" + hosId;
			break;
		// 获取科室信息
		case 770:
			// The list URLs 770 and 772 end in "/", while their detail forms 771 and 773 append id
			// directly to that slash.
			url = baseUrl + api + "/hospitals/" + hosId + "/departments/";
			break;
		case 771:
			url = baseUrl + api + "/hospitals/" + hosId + "/departments/" + id;
			break;
		// 获取医生列表信息
		case 772:
			url = baseUrl + api + "/hospitals/" + hosId + "/doctors/";
			break;
		// 获取医生详细信息
		case 773:
			url = baseUrl + api + "/hospitals/" + hosId + "/doctors/" + id;
			break;
		// 获取科室下的医生列表
		case 774:
			url = baseUrl + api + "/hospitals/" + hosId + "/departments/" + id
					+ "/doctors";
			break;
		// 获取科室下的排班列表
		case 775:
			url = baseUrl + api + "/hospitals/" + hosId + "/departments/" + id
					+ "/shift/";
			break;
		// 获取科室下坐诊的排班列表
		case 776:
			url = baseUrl + api + "/hospitals/" + hosId + "/departments/"
					+ JsonUtils.getStr(json, "depId") + "/doctors/" + id
					+ "/shift/";
			break;
		// 搜索医生
		case 777:
			url = baseUrl + api + "/hospitals/" + hosId + "/doctors/search";
			break;
		// 预约挂号
		case 778:
			url = baseUrl + api + "/hospitals/" + hosId + "/reg";
			break;
		case 779:
			url = baseUrl + api + "/hospitals/" + hosId + "/opinion";
			break;
		// 获取科室下的出诊医生列表
		case 780:
			url = baseUrl + api + "/hospitals/" + hosId + "/departments/" + id
					+ "/doctors?e=1";
			break;
		case 782:
			url = baseUrl + api + "/hospitals/" + hosId + "/doctors/"
					+ JsonUtils.getStr(json, "did") + "/schedule/"
					+ JsonUtils.getStr(json, "sid");
			break;
		case 783:
			url = baseUrl + api + "/hospitals/" + hosId + "/city";
			break;
		case 784:
			url = baseUrl + api + "/hospitals/" + hosId + "/hospitals?c="
					+ JsonUtils.getStr(json, "city");
			break;
		case 785:
			url = baseUrl + api + "/hospitals/" + hosId + "/departments/"
					+ JsonUtils.getStr(json, "dpid") + "/schedule/"
					+ JsonUtils.getStr(json, "sid");
			break;
		/*************挂号、就诊等新接口 ********************************/
		// 获取医院分院
		case 786:
			// Codes 786 to 793 each look up their own service entry (hosDist, sect, dept, doctor,
			// sch) and put every filter in the query string, so an absent value becomes whatever
			// JsonUtils.getStr returns for it.
			url = newUrl + getApiUrl(context, "hosDist") + "/listHosDists?hosId="
					+ hosId;
			break;
		// 获取医院科类
		case 787:
			url = newUrl + getApiUrl(context, "sect") + "/listSects?hosId="
					+ hosId;
			break;
		// 获取医院科室
		case 788:
			url = newUrl + getApiUrl(context, "dept") + "/listDepts?hosId="
					+ hosId + "&hosDistId="
					+ JsonUtils.getStr(json, "hosDistId") + "&sectId="
					+ JsonUtils.getStr(json, "sectId");

			break;
		// 获取医院医生列表
		case 789:
			url = newUrl + getApiUrl(context, "doctor") + "/listDoctors?hosId="
					+ hosId + "&hosDistId="
					+ JsonUtils.getStr(json, "hosDistId") + "&sectId="
					+ JsonUtils.getStr(json, "sectId") + "&deptId="
					+ JsonUtils.getStr(json, "deptId") + "&e=1&s=0";
			// The e=1 and s=0 flags are fixed for every caller of code 789; only the IDs vary.
			break;

		// 获取排班列表
		case 790:
			// url 最后没有“/”要注意
			url = newUrl + getApiUrl(context, "sch") + "/listSchs?hosId=" + hosId
					+ "&hosDistId=" + JsonUtils.getStr(json, "hosDistId")
					+ "&sectId=" + JsonUtils.getStr(json, "sectId") + "&deptId="
					+ JsonUtils.getStr(json, "deptId") + "&docId="
					+ JsonUtils.getStr(json, "docId") + "&schType="
					+ JsonUtils.getInt(json, "schType");
			break;
		// 获取时间段
		case 791: // url 最后没有“/”要注意
			// This case mixes the two shapes: it starts from newUrl, which already contains hosId,
			// then adds the "hos" segment and "/hospitals/" + hosId again.
			url = newUrl + getApiUrl(context, "hos") + "/hospitals/" + hosId
					+ "/departments/" + JsonUtils.getStr(json, "depId")
					+ "/doctors/" + JsonUtils.getStr(json, "docId")
					+ "/schedule/" + JsonUtils.getStr(json, "scheduleId")
					+ "/intervals";
			break;
		// 获取医生详情
		case 792:
			// url 最后没有“/”要注意
			url = newUrl + getApiUrl(context, "doctor") + "/getDoctor?hosId="
					+ hosId + "&docId=" + JsonUtils.getStr(json, "docId");
			break;
		// 得到挂号途径
		case 793:
			// url 最后没有“/”要注意
			url = newUrl + getApiUrl(context, "sch") + "/listSchNumSrcs?hosId="
					+ hosId + "&schId=" + JsonUtils.getStr(json, "schId")
					+ "&accessSchId="
					+ JsonUtils.getStr(json, "accessSchId");
			break;

		/**********新的一键挂号接口******************************/
		// 获取科室名称
		case 800:
			url = newUrl + getApiUrl(context, "dept") + "/getDept?hosId=" + hosId
					+ "&deptId=" + JsonUtils.getStr(json, "deptId");
			break;
		// 获取专科科类
		case 801:
			// Codes 801 to 804 use fixed "v11" service paths under newUrl, with no preference
			// lookup, so they keep working when those preference entries are absent.
			url = newUrl + "sect/v11/getSectType";
			break;
		// 获取科类详情
		case 802:
			url = newUrl + "sect/v11/getSectionsByType?id="
					+ JsonUtils.getStr(json, "stId") + "&hosDist="
					+ JsonUtils.getStr(json, "hosDist") + "&f=1";
			break;
		// 获取专家信息
		case 803:
			url = newUrl + "dept/v11/listDocDepts?docId="
					+ JsonUtils.getStr(json, "docId");
			break;
		// 获取科室专家
		case 804:
			url = newUrl + "doctor/v11/listSdDoctors?sectId="
					+ JsonUtils.getStr(json, "sectId") + "&hosDistId="
					+ JsonUtils.getStr(json, "hosDistId");
			break;
		// 我的挂号
		case 1024:
		case 1025:
			// 1024 and 1025 share one URL, as do the detail pairs further down, so the distinction
			// between them must lie in how the request is sent.
			url = baseUrl + api + "/hospitals/" + hosId + "/my/regs/";
			break;
		case 1026:
			url = baseUrl + api + "/hospitals/" + hosId + "/my/regs/" + id;
			break;
		case 1027:
			url = baseUrl + api + "/hospitals/" + hosId + "/my/regs/" + id
					+ "/password.png";
			break;
		case 1028:
			url = baseUrl + api + "/hospitals/" + hosId + "/my/regs/" + id;
			break;
		case 1029:
		case 1041:
			url = baseUrl + api + "/hospitals/" + hosId + "/my/patients";
			break;
		case 1030:
		case 1042:
			url = baseUrl + api + "/hospitals/" + hosId + "/my/patients/" + id;
			break;
		case 1031:
		case 1032:
			url = baseUrl + api + "/hospitals/" + hosId + "/my/pregnancy";
			break;
		case 1033:
			url = baseUrl + api + "/hospitals/" + hosId + "/my/stores/doctors";
			break;
		case 1034:
		case 1035:
		case 1036:
			url = baseUrl + api + "/hospitals/" + hosId + "/my/stores/doctors/"
					+ id;
			break;
		case 1037:
			url = baseUrl + getApiUrl(context, "kb") + "/hospitals/" + hosId
					+ "/my/stores/articles";
			break;
		case 1038:
		case 1039:
		case 1040:
			url = baseUrl + getApiUrl(context, "kb") + "/hospitals/" + hosId
					+ "/my/stores/articles/" + id;
			break;
		case 1049:
			url = newUrl + "reg/v11/listRegs?patId="
					+ JsonUtils.getStr(json, "patId");
			break;
		case 1056:
			url = newUrl + "store/v11/listStroedDocs";
			break;
		case 1058:
			url = newUrl + "reg/v11/getReg?regId="
					+ JsonUtils.getStr(json, "regId");
			break;
		/************* 远程 ********************************/
		// 得到知识库列表
		case 1280:
			url = baseUrl + getApiUrl(context, "kb") + "/hospitals/" + hosId
					+ "/boards";
			break;
		// 获取文章列表信息
		case 1281:
			url = baseUrl + getApiUrl(context, "kb") + "/hospitals/" + hosId
					+ "/boards/" + id + "/list";
			break;
		// 得到具体文章内容
		case 1282:
			url = baseUrl + getApiUrl(context, "kb") + "/hospitals/" + hosId
					+ "/boards/" + id + "/articles";
			break;
		// 得到文章收藏内容
		case 1285:
			// Code 1285 reads an article object from json rather than a plain id. The board ID is
			// taken from the nested board when that board has a non-null id, and otherwise from
			// the article's own board ID field.
			ArticleData atcData = new ArticleData(json);
			ArticleData.Board bd = atcData.getBoard();
			String boardid = "";
			if (bd != null && bd.getId() != null) {
				boardid = bd.getId();
			} else {
				boardid = atcData.getBoardId();
			}
			url = baseUrl + getApiUrl(context, "kb") + "/hospitals/" + hosId
					+ "/boards/" + boardid + "/articles/" + atcData.getId();
			break;
		// 获取症状列表
		case 1536:
			url = baseUrl + getApiUrl(context, "diag") + "/hospitals/" + hosId
					+ "/symptoms";
			break;
		// 获取单个症状信息
		case 1537:
			url = baseUrl + getApiUrl(context, "diag") + "/hospitals/" + hosId
					+ "/symptoms/" + id;
			break;
		// 获取症状单个问题
		case 1538:
			url = baseUrl + getApiUrl(context, "diag") + "/hospitals/" + hosId
					+ "/symptoms/" + JsonUtils.getStr(json, "symptomId")
					+ "/questions/" + JsonUtils.getStr(json, "questionToken");
			break;
		// 获取诊断结果
		case 1539:
			// Codes 1536, 1539 and 1543 build the same symptoms URL, and 1537 and 1540 build the
			// same detail URL.
			url = baseUrl + getApiUrl(context, "diag") + "/hospitals/" + hosId
					+ "/symptoms";
			break;
		// 获取标准化症状信息
		case 1540:
			url = baseUrl + getApiUrl(context, "diag") + "/hospitals/" + hosId
					+ "/symptoms/" + id;
			break;
		// 获取疾病详情
		case 1541:
			url = baseUrl + getApiUrl(context, "diag") + "/hospitals/" + hosId
					+ "/sicknesses";
			break;
		case 1542:
			url = baseUrl + getApiUrl(context, "diag") + "/hospitals/" + hosId
					+ "/sicknesses/" + id;
			break;
		case 1543:
			url = baseUrl + getApiUrl(context, "diag") + "/hospitals/" + hosId
					+ "/symptoms";
			break;
		// 以下是获取诊断信息
		case 1553:
			// The diagnosis codes from 1553 fix "diag/v3" in the path instead of reading the
			// "diag" preference entry, so they can point to a different version than codes 1536 to
			// 1543.
			url = baseUrl + "diag/v3/hospitals/" + hosId + "/bodyparts?p=" + id;
			break;
		case 1554:
			url = baseUrl + "diag/v3/hospitals/" + hosId + "/crowds/"
					+ JsonUtils.getStr(json, "crowds") + "/bodyparts/" + id
					+ "/";
			break;
		case 1555:
			url = baseUrl + "diag/v3/hospitals/" + hosId + "/crowds/"
					+ JsonUtils.getStr(json, "crowds") + "/symptoms?p=" + id;
			break;
		case 1556:
			url = baseUrl + "diag/v3/hospitals/" + hosId + "/symptoms/" + id
					+ "/departments";
			break;
		case 1557:
			url = baseUrl + "diag/v3/hospitals/" + hosId + "/crowds/"
					+ JsonUtils.getStr(json, "crowds") + "/bodyparts/" + id
					+ "/symptoms";
			break;
		case 1558:
		case 1560:
			// 1558 and 1560 share this path, and 1559 adds "/update"; all three take the patient
			// ID from the generic "id".
			url = baseUrl + "hospital/v1/hospitals/" + hosId + "/my/patients/" + id
					+ "/patientwords";
			break;
		case 1559:
			url = baseUrl + "hospital/v1/hospitals/" + hosId + "/my/patients/" + id
					+ "/patientwords/update";
			break;
		/************* 报告 ********************************/
		// 得到历史报告
		case 1796:
			// Query keys are abbreviated: "ic", "m" and "n" are copied from json fields of the
			// same names, and t is fixed at 0.
			url = baseUrl + getApiUrl(context, "sheet") + "/hospitals/" + hosId
					+ "/patient/sheets/?ic=" + JsonUtils.getStr(json, "ic")
					+ "&m=" + JsonUtils.getStr(json, "m") + "&n="
					+ JsonUtils.getStr(json, "n")
					+ "&t=0";
			break;
		case 1800:
			// The report codes 1800 and 1801 send the patient and sheet filters only as query
			// parameters; the hospital appears only in the newUrl prefix.
			url = newUrl + getApiUrl(context, "sheet") + "/listPatSheets?sheetType="
					+ JsonUtils.getStr(json, "sheetType") + "&patId="
					+ JsonUtils.getStr(json, "patId") + "&startTime="
					+ JsonUtils.getStr(json, "startTime") + "&endTime="
					+ JsonUtils.getStr(json, "endTime");
			break;
		case 1801:
			url = newUrl + getApiUrl(context, "sheet") + "/getPatSheetHtm?sheetId="
					+ JsonUtils.getStr(json, "sheetId") + "&sheetType="
					+ JsonUtils.getStr(json, "sheetType") + "&patId="
					+ JsonUtils.getStr(json, "patId");
			break;
		// 患者图片上传
		case 2050:
			url = baseUrl + getApiUrl(context, "user") + "/hospitals/" + hosId
					+ "/my/upload/image";
			break;
		// 医生图片上传
		case 2052:
			url = baseUrl + getApiUrl(context, "hospital_user") + "/hospitals/"
					+ hosId + "/my/upload/image";
			break;
		case 2305:
			// The contact paths spell the segment "departmentas", unlike the "departments" used by
			// the hos service above.
			url = baseUrl + getApiUrl(context, "contact") + "/hospitals/" + hosId
					+ "/departmentas";
			break;
		case 2306:
			url = baseUrl + getApiUrl(context, "contact") + "/hospitals/" + hosId
					+ "/departmentas/" + id + "/doctors";
			break;
		case 2307:
			url = baseUrl + getApiUrl(context, "contact") + "/hospitals/" + hosId
					+ "/doctors/" + id;
			break;
		case 2308:
			url = baseUrl + getApiUrl(context, "contact") + "/hospitals/" + hosId
					+ "/search/doctors?q=" + JsonUtils.getStr(json, "name");
			break;
		case 2309:
			url = baseUrl + getApiUrl(context, "contact") + "/hospitals/" + hosId
					+ "/departmentas/" + id + "/search/doctors?q="
					+ JsonUtils.getStr(json, "name");
			break;

		// 疑难病点播
		case 2561:
			// Consultation codes 2561 to 2564 read "doctor_id", "room_id" and "room_type" from
			// json, not the generic "id". 2562 and 2563 produce the same room URL.
			url = baseUrl + getApiUrl(context, "consult") + "/hospitals/" + hosId
					+ "/doctors/" + JsonUtils.getStr(json, "doctor_id") + "/rooms";
			break;
		case 2562:
			url = baseUrl + getApiUrl(context, "consult") + "/hospitals/" + hosId
					+ "/doctors/" + JsonUtils.getStr(json, "doctor_id") + "/rooms/"
					+ JsonUtils.getStr(json, "room_id");
			break;
		case 2563:
			url = baseUrl + getApiUrl(context, "consult") + "/hospitals/" + hosId
					+ "/doctors/" + JsonUtils.getStr(json, "doctor_id") + "/rooms/"
					+ JsonUtils.getStr(json, "room_id");
			break;
		case 2564:
			url = baseUrl + getApiUrl(context, "consult") + "/hospitals/" + hosId
					+ "/doctors/" + JsonUtils.getStr(json, "doctor_id") + "/getaroom/"
					+ JsonUtils.getStr(json, "room_type");
			break;
		case 2565:
			url = baseUrl + getApiUrl(context, "consult") + "/hospitals/" + hosId
					+ "/my/rooms";
			break;
		case 2817: // 忘记密码时通过手机验证
			url = baseUrl + getApiUrl(context, "hospital_user")
					+ "/hospitals/" + hosId + "/password/phone";
			break;
		// 档案及媒体资料
		case 3073:
			// Codes 3074 to 3094 differ only in the fixed media or banner name after the archive
			// segment; only 3073 takes a parameter, "archive_id".
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/archives/" + JsonUtils.getStr(json, "archive_id");
			break;
		case 3074:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/hospitalnews";
			break;
		case 3075:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/postpartum_recovery";
			break;
		case 3076:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/milk_replacer_introduction";
			break;
		case 3077:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/nutritious_recipe";
			break;
		case 3078:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/cancer_screening";
			break;
		case 3079:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/medical_characteristics";
			break;
		case 3080:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/obstetric_health_education";
			break;
		case 3081:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/banner/homebanner";
			break;
		case 3088:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/physical_exam";
			break;
		case 3094:
			url = baseUrl + getApiUrl(context, "archive") + "/hospitals/" + hosId
					+ "/media/medical_guide";
			break;
		case 3328:
			url = baseUrl + api + "/hospitals/" + hosId + "/hospitals?c="
					+ JsonUtils.getStr(json, "city");
			break;
		case 3329:
			url = baseUrl + api + "/hospitals/" + hosId + "/hospitals/" + id;
			break;
		case 3330:
			// This hot-area lookup uses the generic "id" as the hosDistId query value.
			url = baseUrl + hosId + "/hotArea/v11/listHotAreas?hosDistId=" + id;
			break;

		// 登录后是否显示取号
		case 3585:
			// The json field "ic" is sent under the query key "c" here and in the two notify codes
			// that follow.
			url = baseUrl + getApiUrl(context, "queue") + "/hospitals/" + hosId
					+ "/patient/queues/?c=" + JsonUtils.getStr(json, "ic")
					+ "&n=" + JsonUtils.getStr(json, "n");
			break;
		// 根据cID推送取号信息
		case 3586:
			url = baseUrl + getApiUrl(context, "queue") + "/hospitals/" + hosId
					+ "/notify/?c=" + JsonUtils.getStr(json, "ic");
			break;
		// 根据cID修改取号字段
		case 3587:
			// Here "num" fills the n parameter and "queueId" fills q, unlike 3585, which reads "n"
			// directly.
			url = baseUrl + getApiUrl(context, "queue") + "/hospitals/" + hosId
					+ "/notify/?c=" + JsonUtils.getStr(json, "ic") + "&n="
					+ JsonUtils.getStr(json, "num") + "&q="
					+ JsonUtils.getStr(json, "queueId");
			break;
		// 得到影像报告
		case 3841:
			// 3841 and 3842 differ only in the trailing t flag (0 or 1), as do the fee pair 3843
			// and 3844.
			url = baseUrl + getApiUrl(context, "patient") + "/hospitals/" + hosId
					+ "/patient/content.html?ic=" + JsonUtils.getStr(json, "ic")
					+ "&m=" + JsonUtils.getStr(json, "m") + "&n="
					+ JsonUtils.getStr(json, "n") + "&t=0";
			break;
		case 3842:
			url = baseUrl + getApiUrl(context, "patient") + "/hospitals/" + hosId
					+ "/patient/content.html?ic=" + JsonUtils.getStr(json, "ic")
					+ "&m=" + JsonUtils.getStr(json, "m") + "&n="
					+ JsonUtils.getStr(json, "n") + "&t=1";
			break;
		case 3843:
			url = baseUrl + getApiUrl(context, "fees") + "/hospitals/" + hosId
					+ "/patient/fees/content.html?ic="
					+ JsonUtils.getStr(json, "ic") + "&m="
					+ JsonUtils.getStr(json, "m") + "&n="
					+ JsonUtils.getStr(json, "n") + "&t=0";
			break;
		case 3844:
			url = baseUrl + getApiUrl(context, "fees") + "/hospitals/" + hosId
					+ "/patient/fees/content.html?ic="
					+ JsonUtils.getStr(json, "ic") + "&m="
					+ JsonUtils.getStr(json, "m") + "&n="
					+ JsonUtils.getStr(json, "n") + "&t=1";
			break;
		case 3845:
			url = baseUrl + getApiUrl(context, "pd") + "/hospitals/" + hosId
					+ "/my/patients/zwb";
			break;
		case 3847:
			url = baseUrl + getApiUrl(context, "pd") + "/hospitals/" + hosId
					+ "/my/patients/impPdUser";
			break;
		case 3848:
			url = baseUrl + getApiUrl(context, "pd") + "/hospitals/" + hosId
					+ "/my/patients/hs";
			break;
		case 3849:
			url = baseUrl + getApiUrl(context, "pd") + "/hospitals/" + hosId
					+ "/my/patients/" + id;
			break;
		// 实时搜索
		case 4866:
			// The search text sVal goes into the query exactly as given, so spaces or "&" in it
			// would need encoding before it reaches this method.
			url = newUrl + getApiUrl(context, "hosSearch") + "/listHosSearch?sVal="
					+ JsonUtils.getStr(json, "sVal") + "&hosId=" + hosId;
			break;
		// Unknown codes fall through with url still null, and callers receive null.
		default:
			break;
		}
		// Every resolved URL is logged at warn level, including any query values such as phone
		// numbers and patient IDs; a code with no case logs "null".
		Log.w("request url::::", String.valueOf(url));
		return url;
	}

}
