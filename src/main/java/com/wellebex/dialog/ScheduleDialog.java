/*
 * Lets the user pick one queue number from a grid built from a JSON payload and passes the pick to
 * a callback. A tap on a grid cell marks the position in the adapter, redraws, remembers the
 * chosen entry and previews its time. OK then hands that entry to the listener and closes, or
 * shows a prompt if nothing was chosen; close and cancel just dismiss.
 */
package com.wellebex.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.object.IndexData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;

import java.util.List;

import org.json.JSONObject;

public class ScheduleDialog
	extends Dialog
	implements View.OnClickListener {

    private IndexData indexData;

    private OnOkClickListener onOkClickListener;
    private Context mContext;
    private GridView mGrid;
    private ImageView mcloseView;
    private TextView mPreviewTime;
    private Button mOk,mCancel;

    private List<IndexData> indexs;
    private ScheduleAdapter adapter;

    /**
     * Receives the chosen entry when OK is pressed with a selection.
     */
    public interface OnOkClickListener{
		public void click(IndexData data);
	}


    /**
     * Stores only the listener; it sets no layout and loads no views, context or data.
     */
    public ScheduleDialog(Context context,
    					  OnOkClickListener okClickListener) {
        super(context, R.style.custom_dialog);
        onOkClickListener = okClickListener;
    }

    public ScheduleDialog(Context context, JSONObject dataJson,
    					  OnOkClickListener okClickListener) {
        super(context, R.style.custom_dialog);

        setContentView(R.layout.dialog_schedule);

        onOkClickListener = okClickListener;

        mContext = context;

        mGrid = (GridView) findViewById(R.id.dialog_schedule_grid);
        mcloseView = (ImageView)findViewById(R.id.dialog_close);
        mPreviewTime = (TextView) findViewById(R.id.dialog_schedule_preview_time);
        mOk = (Button) findViewById(R.id.dialog_schedule_ok);
        mCancel = (Button) findViewById(R.id.dialog_schedule_cancel);

        mcloseView.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // List positions match grid positions one to one, which the item click relies on when it
        // reads indexs.get(position).
        indexs = IndexData.parseToList(dataJson);

        adapter = new ScheduleAdapter(mContext,indexs);
        mGrid.setAdapter(adapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The selection is stored before notifyDataSetChanged so the redraw paints
                        // the new cell highlighted and the old one plain; tapping position 3 and
                        // then 5 leaves only 5 highlighted.
                        adapter.setSelection(position);
                        adapter.notifyDataSetChanged();
                        indexData = indexs.get(position);
                        mPreviewTime.setText(indexData.getTime());
                    }
                });

    }

    @Override
    public void onClick(View v) {
    	if(v == mcloseView){
	    	dismiss();
	    }
	    else if(v == mCancel){
	    	dismiss();
	    }else if(v == mOk){
	    	// indexData stays null until a grid cell is tapped, so OK pressed before any tap only
	    	// shows the prompt and leaves the dialog open.
	    	if(indexData==null) {
	    		MessageUtils.showMessage(mContext, "请选择排队号码！");
			}else {
				onOkClickListener.click(indexData);
			        dismiss();
			}
	    }
    }

    /**
     * Grid adapter that draws each entry's index followed by a suffix character and highlights at
     * most one position at a time.
     */
    public class ScheduleAdapter extends CustomListAdapter<IndexData>{

        /**
         * -1 matches no position, so nothing is highlighted until setSelection is called.
         */
        private int selectedPosition = -1;

        public ScheduleAdapter(Context context, List<IndexData> data) {
            super(context, data);
        }

        public void setSelection(int position) {
            selectedPosition = position;
        }

        @SuppressLint("ResourceAsColor")
    	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled cell keeps its ViewHolder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dialog_schedule_grid_item, null);
                holder.label1 = (TextView) convertView.findViewById(R.id.dialog_schedule_item_no);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set text color and background because a recycled cell may still carry
            // the look of the position it showed before.
            if(selectedPosition == position){
                holder.label1.setTextColor(mContext.getResources().getColor(R.color.white_bg));
                holder.label1.setBackgroundResource(R.drawable.image_circle_blue);
            }
            else {
            	holder.label1.setTextColor(mContext.getResources().getColor(R.color.dark_blue));
                holder.label1.setBackgroundResource(R.drawable.selector_nosource);
            }

            IndexData indexData = getItem(position);
            if(indexData != null){
                holder.label1.setText(indexData.getIndex()+"号");
            }
            return convertView;
        }
    }
}
