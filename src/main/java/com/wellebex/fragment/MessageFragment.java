/*
 * Shows the stored push messages in a pull-to-refresh list. The rows are loaded from the local
 * database in onCreateView and again on each onResume, and a new adapter is set only when a user
 * is signed in. Pulling the list asks PushService for new pushes, merges them into the head of
 * mPushDataList, and lets ListviewHandler redraw the rows and end the refresh. Tapping a row marks
 * it read and opens its detail screen. A long press deletes it after a confirmation, and both
 * paths broadcast the new unread count.
 */
package com.wellebex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.manager.DBManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.object.ConsultationDetailData;
import com.wellebex.medclientengine.object.PushData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.listview.PullToRefreshBase;
import com.wellebex.medclientuikit.listview.PullToRefreshListView;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.push.PushDetailActivity;
import com.wellebex.push.PushService;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends HsBaseFragment {
	private PullToRefreshListView mPullRefreshListView;
	private ImageView push_list_no_data;
	/**
	 * Backing list of the rows, newest at index 0. It is replaced from the database in
	 * onCreateView and onResume, and changed in place by the two update methods and by delete.
	 */
	private ArrayList<PushData> mPushDataList;
	/**
	 * Created in onCreateView, so updateMessages and the refresh callback must not run before the
	 * view exists.
	 */
	private ListviewHandler mListviewHandler = null;
	
	
	/**
	 * Merges raw JSON messages into the head of the list and then asks the handler to redraw. An
	 * empty array returns before any message is sent, so no running refresh is ended by this call.
	 */
	public void updateMessages(JSONArray messageArray){
		if (messageArray.length() <= 0){
			return ;
		}
		boolean isNew;

		String oldId;
		String newId;
		
		// Walking from the last element and inserting each one at index 0 keeps the array's order.
		// For [A, B, C] with none known, C goes in first, then B before it, then A, giving A, B, C
		// at the top.
		for (int i = messageArray.length() - 1; i >= 0; i--) {
			JSONObject jsonObject = (JSONObject) messageArray.opt(i);
			PushData pushData = new PushData(jsonObject);

			// skip messages already in the list
			isNew = true;
			for (int j = mPushDataList.size()-1; j >= 0; j--) {
				PushData pushObject = mPushDataList.get(j);
				oldId = pushObject.getId();
				// An existing entry counts as known when its id equals the incoming object's
				// psTempId field.
				newId = JsonUtils.getStr(jsonObject, "psTempId");
				if(oldId.equals(newId)){
					isNew = false;
				}
			}
			if (isNew)
				mPushDataList.add(0, pushData);
		}
		
		mListviewHandler.sendEmptyMessage(ListviewHandler.MSG_DATASET_CHANGED);
	}
	
	/**
	 * Does the same merge for parsed PushData, keyed on getId on both sides, but sends no handler
	 * message, so the caller must do that. Items added earlier in the loop are checked too, so
	 * when two incoming entries share an id only the one with the higher index is kept.
	 */
	public void updateMessagesNew(ArrayList<PushData> pushList){
		if(pushList == null || pushList.size() <= 0){
			return ;
		}
		boolean isNew;

		String oldId;
		String newId;
		
		for (int i = pushList.size() - 1; i >= 0; i--) {
			newId = pushList.get(i).getId();
			// skip messages already in the list
			isNew = true;
			for (int j = mPushDataList.size()-1; j >= 0; j--) {
				PushData pushObject = mPushDataList.get(j);
				oldId = pushObject.getId();

				if(oldId.equals(newId)){
					isNew = false;
				}
			}
			if (isNew)
				mPushDataList.add(0, pushList.get(i));
		}
	}
	
	
	/**
	 * Reloads the list from the database on every return to this screen. Without a signed-in user
	 * the list view keeps whatever adapter it already had.
	 */
	@Override
	public void onResume() {
		mPushDataList = DBManager.getInstance().queryMsgPushData(getActivity());
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		if (UserManager.isSignin(getActivity())) {
			actualListView.setAdapter(new PushListAdapter(mParent, mPushDataList));
		}

		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.push_list_listview);
		
		push_list_no_data = (ImageView) view
				.findViewById(R.id.push_list_no_data);
		
		
		// The Handler is created on the thread running onCreateView, so its messages are handled
		// there, whatever thread the push callback runs on.
		mListviewHandler = new ListviewHandler();
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The listener decides how the pull ends: through the handler in
				// onPushDataReceived, or directly in onNoNewPushData.
				PushService.requestPushData(mParent, new PushService.IPushDataResultListener() {

					@Override
					public void onPushDataReceived(ArrayList<PushData> pushList,ArrayList<ConsultationDetailData> speList) {
						
						// A non-empty list is merged and redrawn, while null or empty only stops
						// the refresh indicator. The second check then broadcasts the unread count
						// with the new pushes, or else shows a "no new messages" toast.
						if(pushList != null && pushList.size() > 0){
							updateMessagesNew(pushList);
							mListviewHandler.sendEmptyMessage(ListviewHandler.MSG_DATASET_CHANGED);
						}
						else {
							mListviewHandler.sendEmptyMessage(ListviewHandler.MSG_DATASET_UNCHANGED);
						}
						
						if(pushList != null && pushList.size() > 0){
							ToolUtils.sendMessageBroadcast(mParent,DBManager.getInstance().getMsgPushNoReadCount(mParent),pushList);
						}else{
							MessageUtils.showMessage(mParent, "没有新消息！");
						}
					}
					
					@Override
					public void onNoNewPushData() {
						// Ends the refresh here directly, not through the handler.
						mPullRefreshListView.onRefreshComplete();
						MessageUtils.showMessage(mParent, "没有新消息！");
					}
				});
			}
		});
		
		
		mPushDataList = DBManager.getInstance().queryMsgPushData(getActivity());
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		if (UserManager.isSignin(getActivity())) {
			actualListView.setAdapter(new PushListAdapter(mParent, mPushDataList));
		}
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PushListAdapter listAdapter = (PushListAdapter) parent.getAdapter();
				PushData psData = listAdapter.getItem(position);
				// The read flag is set on the object and then saved, so the database and the
				// unread count that follows agree. notifyDataSetChanged at the end redraws the row
				// without its new marker.
				psData.setRead(true);
				DBManager.getInstance().updatePush(mParent.getApplicationContext(), psData);

				// Passes null where the refresh path passes the new pushes.
				ToolUtils.sendMessageBroadcast(mParent,	DBManager.getInstance().getMsgPushNoReadCount(getActivity()),null);
				JSONObject jsonData = new JSONObject();
				try {
					// The detail screen gets the message as JSON under push_data. If this step
					// throws, the error is printed and no screen opens, but the row is still
					// redrawn.
					jsonData.put("push_data", psData.toJson());
					mParent.openActivity(mParent.makeStyle(PushDetailActivity.class,0,"消息","back","返回",null,null),jsonData.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				listAdapter.notifyDataSetChanged();
			}
		});
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Returning true consumes the long press, so no item click follows it.
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int index, long id) {
				final PushListAdapter listAdapter = (PushListAdapter) parent.getAdapter();
				AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
				builder.setMessage(R.string.delete);
				builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes from the database first, then removes the same index from the
						// list, then redraws and broadcasts the new unread count.
						DBManager.getInstance().deletePush(mParent.getApplicationContext(),mPushDataList.get(index));
						mPushDataList.remove(index);
						listAdapter.notifyDataSetChanged();
						mPullRefreshListView.invalidate();
						ToolUtils.sendMessageBroadcast(mParent, DBManager.getInstance().getMsgPushNoReadCount(getActivity()),null);	
					}
				});
				builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				return true;
			}
		});
		return view;
	}
	
	
	
	/**
	 * Turns the two message codes into list updates on the handler's thread. Any other code only
	 * reaches the base Handler.
	 */
	@SuppressLint("HandlerLeak")
	private class ListviewHandler extends Handler {
		/**
		 * Local codes, compared only inside this handler.
		 */
		public static final int MSG_DATASET_CHANGED = 256; 
		public static final int MSG_DATASET_UNCHANGED = 257;
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_DATASET_CHANGED){
				PushListAdapter listAdapter = (PushListAdapter) mPullRefreshListView.getRefreshableView().getAdapter();
				// With no signed-in user no adapter is set, and there are no rows to refresh.
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				mPullRefreshListView.onRefreshComplete();
			}else if(msg.what == MSG_DATASET_UNCHANGED){
				mPullRefreshListView.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	}

	
	/**
	 * Adapter for the message rows. getView fills a new or recycled item_push_list row from the
	 * PushData at that position.
	 */
	private class PushListAdapter extends CustomListAdapter<PushData> {

		public PushListAdapter(Context context, List<PushData> data) {
			super(context, data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view;
			// Reuses the recycled row when one is given, and inflates a new one only otherwise.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.item_push_list, null);
			} else {
				view = convertView;
			}
			
			TextView txtTitle = (TextView) view.findViewById(R.id.item_push_list_title_text);
			TextView txtDate = (TextView) view.findViewById(R.id.item_push_list_date_text);
			TextView txtContent = (TextView) view.findViewById(R.id.item_push_list_content_text);
			ImageView imgNew = (ImageView) view.findViewById(R.id.item_push_list_new_image);
			
			final PushData psData = this.getItem(position);
			if (psData != null) {
				// Type 4 is a queue call notice. Its content is a JSON object holding "department"
				// and "queueNum", from which the text is built. If it does not parse, the content
				// is shown as it came.
				if (psData.getMsgType() == 4) {
					txtTitle.setText("就诊叫号提醒通知");
					try {
						JSONObject json = new JSONObject(psData.getContent().toString());
						// For content {"department":"D","queueNum":"12"} the text reads
						// 您预约的D已经到第12号. A missing key also throws JSONException and falls to the
						// catch.
						txtContent.setText("您预约的"+json.get("department")
								.toString()+"已经到第"+json.get("queueNum")
								.toString()+"号");
					} catch (JSONException e) {
						e.printStackTrace();
						txtContent.setText(psData.getContent());
					}
				} else {
					txtTitle.setText(psData.getTitle());
					txtContent.setText(psData.getContent());
				}
				txtDate.setText(CommonUtils
						.getStringFromTime(psData.getTime()));
				// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows lay
				// out alike.
				if (psData.isRead()) {
					imgNew.setVisibility(View.INVISIBLE);
				} else {
					imgNew.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}
	}
	
}
