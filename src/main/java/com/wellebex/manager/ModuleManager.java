/*
 * Routes taps on module views to the screens behind them. clickModels maps a view ID to one static
 * request method. Each method either opens an activity at once through the parent's openActivity
 * and makeStyle, sometimes passing a small JSON object as a string, or first sends a GET request
 * built by UrlConfig and opens the activity only from the success callback. Those callbacks are
 * anonymous JsonResultHandler subclasses whose methods are picked out by the @InjectHttpOk and
 * @InjectHttpErr annotations. A rejected or failed request shows a message on the parent instead
 * of navigating, and no state is kept between calls.
 */
package com.wellebex.manager;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.UnderConstructionActivity;
import com.wellebex.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.activity.depart.DepartListActivity;
import com.wellebex.activity.diagnew.SymptomCheckerBackupActivity;
import com.wellebex.activity.examine.TjEnterActivity;
import com.wellebex.activity.feequery.FeeEnterActivity;
import com.wellebex.activity.gravida.AntenatalStartActivity;
import com.wellebex.activity.healthdoctor.PatientList;
import com.wellebex.activity.healthpedia.KnowledgeMainActivity;
import com.wellebex.activity.hospital.HospitalIntroActivity;
import com.wellebex.activity.media.MediaArticleList;
import com.wellebex.activity.navigation.NavigationMainActivity;
import com.wellebex.activity.newregister.v2.ChooseDistrictNewActivity;
import com.wellebex.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.activity.report.ReportEnterActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.util.ModuleConstants;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * All members are static and take the calling activity as a parameter, so they are used without
 * creating a fragment instance.
 */
public class ModuleManager extends HsBaseFragment {

    /**
     * Dispatches on the clicked view's ID, and an ID not listed falls to the default branch and
     * does nothing. Each case passes mParent straight through, so the target screen is opened from
     * that activity.
     */
    public static void clickModels(int viewId, HsBaseActivity mParent){
        switch (viewId) {
            case R.id.mui_module_register:
                requestRegister(mParent);
                break;
            case R.id.mui_module_healthpedia:
                requestHealthpedia(mParent);
                break;
            case R.id.mui_module_gravida:
                requestGravida(mParent);
                break;
            case R.id.mui_module_medreport:
                requestGetReport(mParent);
                break;
            case R.id.mui_module_hospital_nav:
                requestHospitalToNav(mParent);
                break;
            case R.id.mui_module_tj:
                requestTj(mParent);
                break;
            case R.id.mui_module_card_recharge:
                requestRecharge(mParent);
                break;
            case R.id.mui_module_goodbirth:
                requestCancer(mParent);
                break;
            case R.id.mui_module_cancer:
                requestConsult(mParent);
                break;
            case R.id.mui_module_linecell:
                requestLineCell(mParent);
                break;
            case R.id.mui_module_special_doctor:
                requestSpecialDoctor(mParent);
                break;
            case R.id.mui_module_health_archive:
                requestHealthArchive(mParent);
                break;
            case R.id.mui_module_searchfree:
                requestFee(mParent);
                break;
            case R.id.mui_module_zhiweibing:
                requestZhi(mParent);
                break;
            case R.id.mui_module_dep_doctors:
                requestDepDoctors(mParent);
                break;
            case R.id.mui_module_specialdep:
				requestHospitalIntro(mParent);
                break;
            case R.id.mui_module_medical_guide:
                requestMedicalGuide(mParent);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches data with request code 786. Only when the server reports success does it add
     * "flag":1 to the response and open the district chooser with the serialized result as its
     * extra. requestHospitalToNav sends the same request but forwards the response unchanged to a
     * different screen.
     */
    private static void requestDepDoctors(final HsBaseActivity mParent) {
        String reqUrl = UrlConfig.getRequestUrl(mParent,
                786,new JSONObject());
        CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity entity) {
                // isSuccessResult separates a server-side rejection, shown with the server's own
                // message, from a transport error, which is handled in fail.
                if (entity.isSuccessResult()) {
                    JSONObject json = entity.getResponse();
                    JsonUtils.put(json, "flag", 1);
                    mParent.openActivity(mParent.makeStyle(ChooseDistrictNewActivity.class,
                            ModuleConstants.MODULE_TYPE_DEP,"选择院区","back","返回",null,null),json.toString()
                    );
                } else {
                    MessageUtils.showMessage(mParent, entity.getMessage());
                }
            }

            // Transport errors show the app's generic request_fail string rather than any text
            // from the response.
            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(mParent, mParent.getResources().getString(R.string.request_fail));
            }
        });
    }

    /**
     * Opens the shared article list with media_name 24. requestSpecialDoctor opens the same list
     * with media_name 21, so that value and the title are the only differences between the two
     * calls.
     */
    private static void requestMedicalGuide(HsBaseActivity mParent) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "media_name",24);

        mParent.openActivity(mParent.makeStyle(MediaArticleList.class,
                0,"就医指南", "back","返回", null, null), json.toString());
    }

    /**
     * Opens the patient list with module type 18 and an extra right-hand button keyed btn_scan. No
     * JSON extra is passed.
     */
    private static void requestZhi(HsBaseActivity mParent) {
        mParent.openActivity(mParent.makeStyle(PatientList.class,
                18, "治未病", "back", "返回", "btn_scan", "扫描"),
                null);
    }

    /**
     * Shared target for modules that have no screen of their own. requestHealthArchive and
     * requestRecharge both end here.
     */
    public static void requestUnderConstruction(HsBaseActivity mParent){
        mParent.openActivity(mParent.makeStyle(UnderConstructionActivity.class,
                20,"正在建设中", "back","返回", null, null), null);
    }


    /**
     * The extra is always the fixed object {"flag":1}, the same key requestDepDoctors adds to its
     * server response.
     */
    public static void requestRegister(HsBaseActivity mParent){
        JSONObject jsonReq = new JSONObject();
        JsonUtils.put(jsonReq,"flag", 1);
        mParent.openActivity(mParent.makeStyle(HospitalRegisterIntroActivity.class,
                0,"预约须知",
                "back","返回", null, null),jsonReq.toString());

    }


    public static void requestHealthpedia(HsBaseActivity mParent){
        mParent.openActivity(mParent.makeStyle(KnowledgeMainActivity.class,
                ModuleConstants.MODULE_TYPE_KB,"健康百科", "back","返回", null, null), null);
    }


    /**
     * Delegates to requestHosIntroduce, so the introduction screen opens only after its content
     * has been loaded.
     */
    public static void requestHospitalIntro(HsBaseActivity mParent){
        requestHosIntroduce(ModuleConstants.MODULE_TYPE_HOS,mParent);
    }


    public static void requestGravida(HsBaseActivity mParent){
        mParent.openActivity(mParent.makeStyle(AntenatalStartActivity.class,
                        ModuleConstants.MODULE_TYPE_GRAVIDA,"健康孕妈", "back","返回", null, null),
                null);
    }

    public static void requestGetReport(HsBaseActivity mParent){
        mParent.openActivity(mParent.makeStyle(ReportEnterActivity.class,
                        ModuleConstants.MODULE_TYPE_GETREPORT,"查报告单", "back","返回", null, null),
                null);
    }

    public static void requestCancer(HsBaseActivity mParent){
        mParent.openActivity(mParent.makeStyle(SymptomCheckerBackupActivity.class,
                0,"智能导诊", "back","返回", null, null), null);
    }

    /**
     * Follows the same fetch-then-open pattern as requestDepDoctors but uses request code 770. On
     * success the response gains a module key of 259 before it is serialized, so a response
     * {"a":1} reaches the department list as {"a":1,"module":259}.
     */
    public static void requestConsult(final HsBaseActivity mParent){
        String reqUrl;
        // Any exception while building the URL or sending the request is printed, and the tap then
        // opens nothing.
        try {
            reqUrl = UrlConfig.getRequestUrl(mParent,
                    770, new JSONObject());
            CloudUtils.sendGetRequest(reqUrl, true, mParent,
                    new JsonResultHandler() {
                        @InjectHttpOk
                        protected void onSuccess(ResponseEntity entity) {
                            if (entity.isSuccessResult()) {
                                JSONObject json = entity.getResponse();
                                JsonUtils.put(json, "module", 259);
                                mParent.openActivity(mParent.makeStyle(
                                        DepartListActivity.class,
                                        ModuleConstants.MODULE_TYPE_CONSULATION, "专家咨询", "back",
                                        "返回", null, null), json.toString());
                            } else {
                                MessageUtils.showMessage(mParent, entity.getMessage());
                            }
                        }

                        @InjectHttpErr
                        protected void onFailure(ResponseEntity entity) {
                            MessageUtils.showMessage(mParent, mParent.getResources().getString(R.string.request_fail));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    public static void requestLineCell(HsBaseActivity mParent){
        mParent.openActivity(mParent.makeStyle(CellSystemEnterValiCardActivity.class,
                        ModuleConstants.MODULE_TYPE_LINECELL,"就诊叫号", "back","返回", null, null),
                null);
    }


    public static void requestTj(HsBaseActivity mParent){
        mParent.openActivity(mParent.makeStyle(TjEnterActivity.class,
                ModuleConstants.MODULE_TYPE_TJ, "体检套餐", "back", "返回", null, null), null);
    }

    /**
     * JSONObject.put declares JSONException, hence the try block. If it throws, no screen opens
     * and nothing is shown.
     */
    public static void requestSpecialDoctor(HsBaseActivity mParent){
    	
    	JSONObject jsonData = new JSONObject();
    	
    	try {
			jsonData.put("media_name", 21);
			
			  mParent.openActivity(mParent.makeStyle(MediaArticleList.class,
		        0,"特色医技", "back","返回", null, null), jsonData.toString());
			
		} catch (Exception e) {
		}

    }

    public static void requestHealthArchive(HsBaseActivity mParent){
        requestUnderConstruction(mParent);
    }

    /**
     * Requests code 786 and passes the successful response to the navigation screen as it is, with
     * no flag key added, unlike requestDepDoctors.
     */
    public static void requestHospitalToNav(final HsBaseActivity mParent){
        String reqUrl = UrlConfig.getRequestUrl(mParent, 786, new JSONObject());

        CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity entity) {
                if (entity.isSuccessResult()) {
                    JSONObject json = entity.getResponse();
                    mParent.openActivity(mParent.makeStyle(NavigationMainActivity.class,
                            ModuleConstants.MODULE_TYPE_NAV,"选择院区","back","返回",null,null),json.toString()
                    );
                } else {
                    MessageUtils.showMessage(mParent, entity.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(mParent, mParent.getResources().getString(R.string.request_fail));
            }
        });

    }

    public static void requestRecharge(HsBaseActivity mParent){
        requestUnderConstruction(mParent);
    }

    /**
     * Opens the fee query screen directly, with no request and no extra.
     */
    public static void requestFee(HsBaseActivity mParent) {

    	mParent.openActivity(mParent.makeStyle(FeeEnterActivity.class, ModuleConstants.MODULE_TYPE_SEARCHFREE,
                "费用查询", "back", "返回",	null, null),null);
      }


    /**
     * Loads hospital introduction content with request code 769 before opening the screen.
     */
    private static void requestHosIntroduce(final int module, final HsBaseActivity mParent){
        try {
            String reqUrl = UrlConfig.getRequestUrl(mParent, 769, new JSONObject());
            CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    // If the success response has no body, null is passed as the extra instead of
                    // the string "null".
                    if (entity.isSuccessResult()) {
                        JSONObject jsonData = entity.getResponse();
                        mParent.openActivity(mParent.makeStyle(HospitalIntroActivity.class,
                                ModuleConstants.MODULE_TYPE_HOS,"医院介绍", "back","返回", null, null),
                                jsonData != null ? jsonData.toString() : null);
                    } else {
                        MessageUtils.showMessage(mParent, entity.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    MessageUtils.showMessage(mParent, mParent.getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
