/*
 * Loads a patient list from the server, shows it and lets the user act on each row: a tap opens
 * the patient description screen with the chosen patient and the department from the previous
 * page, a long press deletes the patient after a confirmation dialog, and the right title button
 * opens the add-patient screen. The request sent in renderContentView fills the shared datas list
 * through operateSuccess, which also binds the adapter and the row listeners. onActivityResult
 * later merges added or edited patients into that same list. Subclasses supply
 * setListViewLongClick and toTargetActivity.
 */
package com.wellebex.activity.diagnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_patientl_list)
public abstract class PatientListBackupActivity extends HsBaseActivity {
    @InjectAll
    Views vs;
    /**
     * Stays null until the list request succeeds; onActivityResult checks for null so that results
     * arriving before then are ignored.
     */
    List<PatientData> datas = null;
    private PatientListAdapter patientAdapter;
    /**
     * Department JSON taken from the previous page's bundle and sent on, unchanged, with the
     * tapped patient.
     */
    private JSONObject depEntity;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject prePageBundle) {
        // Read before the request goes out, so it is already set when any row can be tapped.
        depEntity = JsonUtils.getJson(CommonManager.parseToData(prePageBundle), "depEntity");
        try {
            // Request code 1029 with empty parameters fetches the patient list; the handler's
            // annotated methods receive the success or failure response.
            String reqUrl = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity r) {
                    System.out.println(r);
                    if (r.isSuccessResult()) {
                        operateSuccess(r.getResponse());
                    } else {
                        MessageUtils.showMessage(mThis, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, the stack trace is printed and the list
            // is never bound, leaving datas null.
            e.printStackTrace();
        }
    }

    private void operateSuccess(JSONObject response) {
        datas = PatientData.parsePatientData(response);
        // An empty or null result only shows a message; the adapter is still created and bound
        // with whatever was parsed.
        if (datas == null || datas.size() == 0) {
            MessageUtils.showMessage(mThis, "没有就诊人数据!");
        }
        vs.patient_name_list.setAdapter(patientAdapter = new PatientListAdapter(this, datas));
        vs.patient_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PatientListAdapter adapter = (PatientListAdapter) parent.getAdapter();
                PatientData p = adapter.getItem(position);
                JSONObject params = new JSONObject();
                try {
                    // If put throws, the trace is printed and the screen still opens with whatever
                    // keys were already added.
                    params.put("patEntity", p.toJson());
                    params.put("depEntity", depEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openActivity(makeStyle(PatientDescActivity.class, getModuleType(), "就诊人自述", "back", "返回", null, null), params.toString());
                // Finishing here removes this list from the back stack once a patient is chosen.
                finish();
            }
        });
        vs.patient_name_list.setLongClickable(true);
        vs.patient_name_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The adapter, row data and position are final so the dialog and the delete
                // callback can capture them after this method returns.
                final PatientListAdapter adapter = (PatientListAdapter) parent.getAdapter();
                final PatientData data = adapter.getItem(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(PatientListBackupActivity.this);
                builder.setMessage("是否要删除就诊人:" + data.getName() + "信息？");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Request code 1030 carries the patient's own JSON as its parameters
                            // and is sent as a DELETE.
                            String reqUrl = UrlConfig.getRequestUrl(mThis, 1030, data.toJson());
                            CloudUtils.sendDeleteRequest(reqUrl, true, mThis, new JsonResultHandler() {
                                @InjectHttpOk
                                private void success(ResponseEntity r) {
                                    System.out.println(r);
                                    if (r.isSuccessResult()) {
                                        // Removes the row at the position captured when the long
                                        // press happened, and only after the server reports
                                        // success.
                                        adapter.delItem(position);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        MessageUtils.showMessage(mThis, r.getMessage());
                                    }
                                }

                                @InjectHttpErr
                                private void fail(ResponseEntity r) {
                                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same gesture.
                return true;
            }
        });
        // Called after both listeners are set, so a subclass may replace or extend them.
        setListViewLongClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (datas == null) {
            return;
        }
        // Request code 1 matches the add screen opened by clickRightButton; only the id and name
        // of the new patient are copied into a PatientData before it is appended.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            PatientDataNew added = (PatientDataNew) data.getSerializableExtra("data");
            PatientData p = new PatientData();
            p.setId(added.getPatId());
            p.setName(added.getPatientName());
            datas.add(p);
            patientAdapter.notifyDataSetChanged();
        }
        // A request-code 2 result updates card, phone and sex on every list entry whose id equals
        // the returned patient's id; other fields stay as they were.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            PatientData p = (PatientData) data.getSerializableExtra("data");
            for (PatientData patientData : datas) {
                if (patientData.getId().equals(p.getId())) {
                    patientData.setCard(p.getCard());
                    patientData.setPhone(p.getPhone());
                    patientData.setSex(p.sex);
                }
            }
            patientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holder for the injected list view used by operateSuccess.
     */
    class Views {
        public ListView patient_name_list;
    }

    /**
     * Subclass hook, run at the end of operateSuccess once the adapter and default listeners are
     * in place.
     */
    public abstract void setListViewLongClick();

    @Override
    public void clickRightButton(View v) {
        openActivityForResult(1, makeStyle(AddPatientActivity.class, 0, "添加就诊人", "back", "返回", null, null), null);
    }

    public class PatientListAdapter extends CustomListAdapter<PatientData> {
        private TextView patientTextView;
        private ImageView patientImage;

        public PatientListAdapter(Context context, List<PatientData> data) {
            super(context, data);
        }

        /**
         * Removes by position using the int overload of remove; nothing happens when the adapter
         * has no list.
         */
        public void delItem(int index) {
            if (mData != null) {
                mData.remove(index);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when given one and inflates a new row only otherwise.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_patient_list, null);
            }
            // The two view fields are reassigned on every call, so they only ever point at the row
            // being bound right now.
            patientTextView = (TextView) convertView.findViewById(R.id.patient_name);
            patientImage = (ImageView) convertView.findViewById(R.id.patient_confirm_imaage);
            PatientData patient = getItem(position);
            // A PatientDataNew shows its patient name and any other PatientData shows getName.
            patientTextView.setText(patient instanceof PatientDataNew ? ((PatientDataNew) patient).getPatientName() : patient.getName());

            // A patient without a verify flag (the 1029 list) or with flag "0" hides the badge and
            // "1" shows it. Any other value leaves whatever visibility the recycled row view already had.
            if (!(patient instanceof PatientDataNew) || "0".equals(((PatientDataNew) patient).getIsVerify())) {
                patientImage.setVisibility(View.INVISIBLE);
            } else if ("1".equals(((PatientDataNew) patient).getIsVerify())) {
                patientImage.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Abstract hook for subclasses; it is not called anywhere in this class.
     */
    public abstract void toTargetActivity(PatientData p);
}
