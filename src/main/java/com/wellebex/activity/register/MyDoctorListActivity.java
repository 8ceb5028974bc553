/*
 * Lists the user's doctors from the data handed to the activity. DoctorDataNew.parseToList turns
 * that data into dataList, and the inner MyDocListAdapter shows it in the mLeft ListView. An empty
 * list hides the ListView and shows the no-data image. Tapping a row turns that doctor into JSON,
 * adds the section id as secId, blank depId and hosDistId, and flag 2. It then opens
 * ExpertDetailActivity titled with the doctor's name. The adapter reads dataList directly, so
 * dataList must be assigned before the adapter is attached.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.activity.doctor.ExpertDetailActivity;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的医生页面
 *
 */
@InjectLayer(R.layout.activity_expert_list)
public class MyDoctorListActivity extends HsBaseActivity {
    @InjectAll
    Views vs;
    private List<DoctorDataNew> dataList;
    private MyDocListAdapter adapter;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject entityData) {
        JSONObject jsonData = CommonManager.parseToData(entityData);
        dataList = DoctorDataNew.parseToList(jsonData);
        // Only a non-null empty list switches to the no-data image; the adapter is still created
        // and attached afterwards.
        if (dataList != null && dataList.size() == 0) {
            vs.mLeft.setVisibility(View.GONE);
            vs.doc_img_no_data.setVisibility(View.VISIBLE);

        }
        adapter = new MyDocListAdapter();
        vs.mLeft.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // getItemAtPosition returns the adapter's getItem value, which is the
                // DoctorDataNew at that row.
                DoctorDataNew doctorDataNew = (DoctorDataNew) parent.getItemAtPosition(position);
                JSONObject json = doctorDataNew.toJson();
                // The section id is copied in under the key secId, and depId and hosDistId are
                // sent as empty strings rather than being left out.
                JsonUtils.put(json, "secId", doctorDataNew.getSectId());
                JsonUtils.put(json, "depId", "");
                JsonUtils.put(json, "hosDistId", "");
                // flag 2 is the same value the normal-schedule button on the registration notice
                // screen uses.
                JsonUtils.put(json, "flag", 2);
                openActivity(makeStyle(ExpertDetailActivity.class, mModuleType, doctorDataNew.getName(), "back", "返回", null, null),
                        json.toString());
            }
        });


    }

    class Views {
        ListView mLeft;
        ImageView doc_img_no_data;
    }

    /**
     * Reads the outer dataList on every call, so changes to that list show after
     * notifyDataSetChanged. The item id is simply the position.
     */
    public class MyDocListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public DoctorDataNew getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is given. Its views are cached in a
            // ViewHolder stored as the view's tag, and recycled rows reuse that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mThis).inflate(R.layout.list_item, null);
                viewHolder.label1 = (TextView) convertView.findViewById(R.id.cate_name);
                viewHolder.label2 = (TextView) convertView.findViewById(R.id.cate_doc_name);
                viewHolder.label3 = (TextView) convertView.findViewById(R.id.cate_doc_skill);
                viewHolder.label4 = (TextView) convertView.findViewById(R.id.cate_doc_money);
                viewHolder.image1 = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.view = convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DoctorDataNew docData = getItem(position);
            if (docData != null) {
                viewHolder.label1.setText(docData.getName());
                String title = docData.getTitle();
                // Empty text is set explicitly so that a recycled row does not keep the previous
                // doctor's title or section.
                if (!TextUtils.isEmpty(title)) {
                    viewHolder.label2.setText(title);
                } else {
                    viewHolder.label2.setText("");
                }
                if (!TextUtils.isEmpty(docData.getSectName())) {
                    viewHolder.label3.setText(docData.getSectName());
                } else {
                    viewHolder.label3.setText("");
                }
                // Only a null value gives the bare "擅长:" prefix; an empty string gives the same
                // visible text through concatenation.
                if (docData.getGoodAt() != null) {
                    viewHolder.label4.setText("擅长:" + docData.getGoodAt());
                } else {
                    viewHolder.label4.setText("擅长:");
                }
                // The avatar view is cast to FlagImageView, so the list_item layout's avatar must
                // be that type. Its flag is cleared before the head photo loads.
                FlagImageView img = (FlagImageView) viewHolder.image1;
                img.setFlag(false);
                ImageUtils.loadDocImage(parent.getContext(), docData.getHeadPhoto(), 5, img);
            }

            return convertView;
        }
    }
}
