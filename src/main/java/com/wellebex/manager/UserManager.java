/*
 * Signs users up, in and out against the server and keeps the resulting login state through
 * setters inherited from BaseUserManager. Sign-up and password sign-in store the user type,
 * account and password only after the server accepts them. patientSignin switches to anonymSignin
 * when either credential is empty, and autoSignin replays the stored credentials through that same
 * path. onSignin and onSignout write or clear the stored state and then send a broadcast, and
 * postPushData uploads only while signed in. Results reach callers through an optional
 * JsonResultHandler, while transport errors appear only as a toast.
 */
package com.wellebex.manager;

import android.content.Context;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.BaseUserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends BaseUserManager {
    /**
     * Posts nickname, phone and password with request code 515. On success the phone becomes the
     * stored account with user type 1, but onSignin is not called, so the signed-in flag is not
     * set here.
     */
    public static void userSignup(final Context context, final String strNickname, final String strPhone,
                                  final String strPassword, final JsonResultHandler resultHandler) {
        try {
            JSONObject params = new JSONObject();
            params.put("nickname", strNickname);
            params.put("phone", strPhone);
            params.put("password", strPassword);
            String reqUrl = UrlConfig.getRequestUrl(context, 515, new JSONObject());
            CloudUtils.sendPostRequest(reqUrl, params, true, context, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        setUserType(context, 1);
                        setUserAccount(context, strPhone);
                        setPassword(context, strPassword);
                        // resultHandler may be null. In that case the outcome is visible only
                        // through the stored account values.
                        if (resultHandler != null) {
                            resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
                        }
                    } else {
                        if (resultHandler != null) {
                            resultHandler.sendFailureMessage(entity.getStatus(), entity.getContent());
                        }
                    }
                }

                // Network errors produce only a toast, and resultHandler receives nothing in this
                // case.
                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replays the saved account and password as an automatic background attempt, with isZidong
     * true and isForeground false, so the request carries reconnect 1.
     */
    public static void autoSignin(final Context context, final JsonResultHandler resultHandler) {
        patientSignin(context, true, false, getUserAccount(context), getPassword(context), resultHandler);
    }

    /**
     * isZidong marks an automatic attempt and only changes how a rejection is handled, while
     * isForeground only chooses the reconnect value.
     */
    public static void patientSignin(final Context context, boolean isZidong, boolean isForeground,
                                     final String strUserAccount, final String strPassword, final JsonResultHandler resultHandler) {
        // An empty account or password skips this request entirely and signs in anonymously with
        // the same foreground flag and handler.
        if (CommonUtils.isEmptyString(strUserAccount) || CommonUtils.isEmptyString(strPassword)) {
            anonymSignin(context, isForeground, resultHandler);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("username", strUserAccount);
            params.put("password", strPassword);
            if (isForeground) {
                params.put("reconnect", 0);
            } else {
                params.put("reconnect", 1);
            }
            params.put("terminal", AppConfig.getTerminal(context));
            params.put("hspid", AppConfig.getHospitalID(context));
            params.put("version", AppConfig.getAppVersion(context));
            params.put("token", AppConfig.getUserToken(context));
            params.put("host", AppConfig.getHost(context));
            params.put("port", AppConfig.getPort(context));
            
            // Request code 257 is the password sign-in call, and anonymSignin uses 256.
            String reqUrl = UrlConfig.getRequestUrl(context, 257, new JSONObject());
            CloudUtils.sendPostRequest(reqUrl, params, true, context, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    // setUserType(1) runs before onSignin, whose doctor-id branch checks for user
                    // type 3.
                    if (entity.isSuccessResult()) {
                        setUserType(context, 1);
                        setUserAccount(context, strUserAccount);
                        setPassword(context, strPassword);
                        onSignin(context, entity.getContent());
                        if (resultHandler != null) {
                            resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
                        }
                    } else {
                        // an automatic login rejected without a message falls back to anonymous sign-in
                        if (isZidong && entity.getMessage().equals("")) {
                            // The stored credentials are cleared so they are not replayed, and the
                            // caller's handler is then given to the anonymous sign-in instead of
                            // receiving this failure.
                            setUserAccount(context, "");
                            setPassword(context, "");
                            anonymSignin(context, isForeground, resultHandler);
                        } else if (resultHandler != null) {
                            resultHandler.sendFailureMessage(entity.getStatus(), entity.getContent());
                        }
                        // The toast appears for every rejection, including the fallback case,
                        // where it shows the empty message.
                        Toast.makeText(context, entity.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in without credentials using request code 256 and sends only device and app
     * identifiers. It calls sendRequest with its own InternetConfig set to request type 1, rather
     * than the sendPostRequest path used by the other sign-in calls.
     */
    public static void anonymSignin(final Context context, boolean isForeground, final JsonResultHandler resultHandler) {
        try {
            JSONObject params = new JSONObject();
            params.put("hspid", AppConfig.getHospitalID(context));
            params.put("version", AppConfig.getAppVersion(context));
            params.put("token", AppConfig.getUserToken(context));
            params.put("host", AppConfig.getHost(context));
            params.put("port", AppConfig.getPort(context));
            // terminal is converted to a string here, whereas patientSignin puts the raw value.
            params.put("terminal", AppConfig.getTerminal(context) + "");
            String reqUrl = UrlConfig.getRequestUrl(context, 256, new JSONObject());
            InternetConfig nosessionConfig = new InternetConfig();
            nosessionConfig.setRequest_type(1);
            CloudUtils.sendRequest(reqUrl, params, nosessionConfig, true, context, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        if (resultHandler != null) {
                            resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
                        }
                    } else {
                        if (resultHandler != null) {
                            resultHandler.sendFailureMessage(entity.getStatus(), entity.getContent());
                        }
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * onSignout runs right after the request is sent, not from a callback, so local state is
     * cleared whatever the server replies. If building or sending the request throws, onSignout is
     * skipped.
     */
    public static void userSignout(Context context) {
        try {
            String reqUrl = UrlConfig.getRequestUrl(context, 259, new JSONObject());
            CloudUtils.sendGetRequest(reqUrl, false, context, null);
            onSignout(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the user signed in and stores id and nickname from the sign-in response. A doctor id
     * is read from the nested doctor object only when the stored user type is 3 and that object
     * exists. The online broadcast is sent last, after every value is stored.
     */
    public static void onSignin(Context context, JSONObject json) {
        setUserSignin(context, true);

        setUserId(context, JsonUtils.getStr(json, "id"));
        setNickname(context, JsonUtils.getStr(json, "nickname"));

        if (getUserType(context) == 3) {
            JSONObject jsonDoctor = JsonUtils.getJson(json, "doctor");
            if (jsonDoctor != null) {
                String doctorID = JsonUtils.getStr(jsonDoctor, "id");
                setDoctorId(context, doctorID);
            }
        }

        sendOnlineBroadcast(context);
    }

    /**
     * Clears the sign-in flag, user id, password and the remembered last patient and report
     * selections before the offline broadcast. The account name and nickname stay stored.
     */
    public static void onSignout(Context context) {
        setUserSignin(context, false);
        setUserId(context, "");

        setPassword(context, "");

        AppConfig.setLastPatient(context, "", "", "");
        AppConfig.setLastReport(context, "", "");
        AppConfig.setLastReportTwo(context, "", "");
        AppConfig.setLastRegPatient(context, "");
        sendOfflineBroadcast(context);
    }

    /**
     * Uploads push data with request code 9 only while isSignin reports true, and otherwise does
     * nothing. Both handler overrides only call JsonResultHandler's own implementations.
     */
    public static void postPushData(final Context context, JSONObject json) {
        if (isSignin(context)) {
            String reqUrl = UrlConfig.getRequestUrl(context, 9, new JSONObject());
            CloudUtils.sendPostRequest(reqUrl, json, false, context, new JsonResultHandler() {
                @Override
                @InjectHttpOk
                protected void onSuccess(int statusCode, JSONObject json) {
                    super.onSuccess(statusCode, json);
                }

                @Override
                @InjectHttpErr
                protected void onFailure(int statusCode, JSONObject json) {
                    super.onFailure(statusCode, json);
                }
            });
        }
    }


}
