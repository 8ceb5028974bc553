/*
 * Shows a bottom sheet of bookable queue numbers for one doctor or one department, built from a
 * JSON payload, and passes the chosen number to a callback. The constructor fills the header
 * according to the payload's "flag", parses the entries into indexs and wires the grid. Tapping a
 * cell toggles it as the single selection and enables or disables the booking button to match. The
 * adapter's selection, the indexData field and the button state are the shared state the grid
 * click keeps in step, and the button hands indexData to the listener before closing.
 */
package com.wellebex.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.IndexData;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDialogNew
	extends Dialog
	implements View.OnClickListener {

    private IndexData indexData;
    /**
     * Set from the payload's "flag": 2 makes the header show only a department name, and any other
     * value reads doctor details from "doc".
     */
    private int flag= -1;

    private OnOkClickListener onOkClickListener;
    private Context mContext;
    private ImageView closeView;
    private FlagImageView expertPhoto;
    private TextView mNameView,mTitleView,mDeptView,mDateView,mCost;
    private GridView mGridView;
    private Button mBtn;

    private List<IndexData> indexs;
    private ScheduleAdapter adapter;

    public interface OnOkClickListener{
		public void click(IndexData data);
	}

    private DoctorDataNew doctorDataNew;

    /**
     * Stores only the listener; no layout, context, views or data are set up.
     */
    public ScheduleDialogNew(Context context,
    					  OnOkClickListener okClickListener) {
        super(context, R.style.schedule_dialog);
        onOkClickListener = okClickListener;
    }

    public ScheduleDialogNew(Context context, JSONObject dataJson, OnOkClickListener okClickListener) {
        super(context, R.style.schedule_dialog);
        onOkClickListener = okClickListener;

        setContentView(R.layout.dialog_schedule_new);
        mContext = context;

        // Both the back key and a tap outside the window close the dialog.
        setCancelable(true);
    	setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // With the decor padding removed and a transparent window background, the layout's own
        // background reaches the window edges at the bottom of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
    	window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    	// The window asks for full screen width and half the screen height by integer division, so
    	// a 1080x1920 pixel screen gives 1080x960.
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
    	lp.height = PixValue.metrics.heightPixels/2;
    	lp.width = PixValue.metrics.widthPixels;

        closeView = (ImageView)findViewById(R.id.dialog_close_image);
        expertPhoto = (FlagImageView)findViewById(R.id.dialog_expert_image);
        mNameView = (TextView)findViewById(R.id.expert_name);
        mTitleView = (TextView)findViewById(R.id.expert_title);
        mDeptView = (TextView)findViewById(R.id.expert_dept);
        mDateView = (TextView)findViewById(R.id.dialog_reg_date);
        mCost = (TextView)findViewById(R.id.dialog_cost);
        mGridView = (GridView) findViewById(R.id.dialog_schedule_grid);
        mBtn = (Button) findViewById(R.id.dialog_go_reg);

        closeView.setOnClickListener(this);
        mBtn.setOnClickListener(this);

        // setClickable(false) has to come after setOnClickListener, since setting a click listener
        // makes the view clickable again; the button starts with the disabled look and stays inert
        // until a cell is chosen.
        mBtn.setBackgroundResource(R.drawable.button_bg_pressed);
        mBtn.setClickable(false);

        flag = JsonUtils.getInt(dataJson, "flag");
        if (flag==2) {
        	expertPhoto.setVisibility(View.GONE);
        	mTitleView.setVisibility(View.GONE);
        	mDeptView.setVisibility(View.GONE);
        	String deptName = JsonUtils.getStr(dataJson, "deptName");
        	mNameView.setText(deptName);
		}else {
			// "doc" holds the doctor details as a JSON string that is parsed again here; if it is
			// not valid JSON the exception is only printed and the header texts and photo keep
			// what the layout gave them.
			String doc = JsonUtils.getStr(dataJson, "doc");
			try {
				JSONObject jsonObject = new JSONObject(doc);
				doctorDataNew = new DoctorDataNew(jsonObject);
				mNameView.setText(doctorDataNew.getName());
				mTitleView.setText(doctorDataNew.getTitleShown()==null ? "" : doctorDataNew.getTitleShown());
				mDeptView.setText(doctorDataNew.getSectName());

				expertPhoto.setFlag(false);

				// The loading image shows while fetching, and the default doctor image covers both
				// an empty photo URI and a failed load; loaded photos are kept in the memory and
				// disk caches.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.list_img_loading)
						.showImageForEmptyUri(R.drawable.image_default_doc)
						.showImageOnFail(R.drawable.image_default_doc)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.build();
				ImageLoader.getInstance().displayImage(doctorDataNew.getHeadPhoto(), expertPhoto,options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        String date = JsonUtils.getStr(dataJson, "date");
        // Line breaks in the date become spaces so it reads on one line, so "Mon\nAM" shows as
        // "Mon AM".
        if (!TextUtils.isEmpty(date)) {
        	date = date.replace("\n", " ");
		}
        mDateView.setText("挂号日期："+date);
        String cost = JsonUtils.getStr(dataJson, "cost");
        mCost.setText(cost);

        indexs = IndexData.parseToList(dataJson);

        adapter = new ScheduleAdapter();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                    	// Tapping the selected cell again clears the selection and disables the
                    	// button, while tapping any other cell moves the selection there and
                    	// enables it; tapping 2 and then 2 again leaves nothing selected and the
                    	// button off.
                    	if (adapter.getSelection()==position) {
							adapter.setSelection(-1);
							adapter.notifyDataSetChanged();
							indexData =null;
							mBtn.setBackgroundResource(R.drawable.button_bg_pressed);
							mBtn.setClickable(false);
						}else {
							 adapter.setSelection(position);
		                     adapter.notifyDataSetChanged();
		                     indexData = indexs.get(position);
		                     mBtn.setBackgroundResource(R.drawable.selector_button);
		                     mBtn.setClickable(true);
						}
                    }
                });

    }

    @Override
    public void onClick(View v) {
    	if(v == closeView){
	    	dismiss();
	    }else if(v == mBtn){
	    	// The button is unclickable while nothing is selected, so this prompt is a fallback
	    	// for a null selection.
	    	if(indexData==null) {
	    		MessageUtils.showMessage(mContext, "请选择排队号码！");
			}else {
				onOkClickListener.click(indexData);
			        dismiss();
			}
	    }
    }

    /**
     * Reads the dialog's indexs list and context directly rather than holding its own copy, so
     * each redraw reflects that list as it is then.
     */
    public class ScheduleAdapter extends BaseAdapter{

        private int selectedPosition = -1;

        public void setSelection(int position) {
            selectedPosition = position;
        }

        public int getSelection() {
        	return selectedPosition;
        }

		@Override
		public int getCount() {
			return indexs.size();
		}

		@Override
		public IndexData getItem(int position) {
			return indexs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        @SuppressLint("ResourceAsColor")
    	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_schedule_grid_item_new, null);
                holder.liLayout = (LinearLayout) convertView.findViewById(R.id.dialog_schedule_grid_item_layout);
                holder.label1 = (TextView) convertView.findViewById(R.id.dialog_schedule_item_no);
                holder.label2 = (TextView) convertView.findViewById(R.id.dialog_sche_item_time);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Both backgrounds are set in either branch because a recycled cell may still show the
            // selected look of another position.
            if(selectedPosition == position){
            	holder.liLayout.setBackgroundResource(R.drawable.image_reg_no_selected);
                holder.label1.setBackgroundResource(R.color.reg_no_selected_color);
            }
            else {
            	holder.liLayout.setBackgroundResource(R.drawable.image_reg_no_unselected);
                holder.label1.setBackgroundResource(R.color.reg_no_unselected_color);
            }

            // The first label shows the entry's index with a suffix character and the second shows
            // its time.
            IndexData indexData = getItem(position);
            if(indexData != null){
                holder.label1.setText(indexData.getIndex()+"号");
                holder.label2.setText(indexData.getTime());
            }
            return convertView;
        }
    }
}
