/*
 * Binds a list of DoctorData to list rows of a single layout. getTypedView builds a row and keeps
 * its child views in a ViewHolder set as the view tag, and getTypedViewValue reads that tag back
 * to fill the labels and avatar for the item at the position. The adapter is also its host's item
 * click listener: it attaches itself whenever a data set observer is registered and the inherited
 * mHost is set.
 */
package com.wellebex.adapter;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.fragment.FlagImageView;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.util.TypedAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public final class DoctorListAdapter extends TypedAdapter<DoctorData> implements AdapterView.OnItemClickListener {

    public DoctorListAdapter(List<DoctorData> data) {
        super(data);
    }

    @Override
    protected int getType(int position) {
        // Only one row layout exists, so every position reports type 0 and getTypeCount reports 1.
        return 0;
    }

    @Override
    protected int getTypeCount() {
        return 1;
    }

    @Override
    protected View getTypedView(int position, int type, ViewGroup parent) {

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the adding of the view to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);

        // The holder travels as the view tag, so getTypedViewValue reaches the child views without
        // calling findViewById on each bind.
        ViewHolder h = new ViewHolder();
        h.label1 = (TextView) v.findViewById(R.id.cate_name);
        h.label2 = (TextView) v.findViewById(R.id.cate_doc_name);
        h.label3 = (TextView) v.findViewById(R.id.cate_doc_skill);
        h.label4 = (TextView) v.findViewById(R.id.cate_doc_money);
        h.image1 = (ImageView) v.findViewById(R.id.avatar);
        h.image1.setBackgroundResource(R.drawable.ic_avatar_default);

        v.setTag(h);
        return v;
    }

    @Override
    protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {

        ViewHolder h = (ViewHolder) typedView.getTag();
        DoctorData doc = getItem(position);

        h.label1.setText(doc.getName());

        // Null and empty titles both produce an empty label; the department label below follows
        // the same rule.
        String title = doc.getTitle();
        if (!TextUtils.isEmpty(title)) {
            h.label2.setText(title);
        } else {
            h.label2.setText("");
        }

        if (!TextUtils.isEmpty(doc.getDepName())) {
            h.label3.setText(doc.getDepName());
        } else {
            h.label3.setText("");
        }

        // The prefix is always shown: a null value gives the bare prefix, and any other value,
        // even an empty one, is appended after it.
        if (doc.getGoogAt() != null) {
            h.label4.setText("擅长:" + doc.getGoogAt());
        } else {
            h.label4.setText("擅长:");
        }

        // The avatar view in R.layout.list_item must be a FlagImageView, or this cast throws
        // ClassCastException.
        FlagImageView img = (FlagImageView) h.image1;
        img.setFlag(false);
        ImageUtils.loadDocImage(parent.getContext(), doc.getImage(), 5, img);
    }

    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

    	// The item is read back through the AdapterView, which must hold DoctorData at that
    	// position or the cast fails.
    	DoctorData drData = (DoctorData) parent.getItemAtPosition(position);

        // 组装请求json数据
        JSONObject jsonReq = new JSONObject();
        // The request pairs a numeric type code with the clicked doctor as serialized by toJson.
        JsonUtils.put(jsonReq, "request_type", 776);
        JsonUtils.put(jsonReq, "request_entity", drData.toJson());
    }

    @Override
    public synchronized void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (mHost != null) {
            mHost.setOnItemClickListener(this);
        }
    }
    
}
