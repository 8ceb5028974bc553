/*
 * Shows a list of the user's patients and opens the details of a tapped one. onCreateView starts a
 * POST request with code 3848, and a successful reply is parsed into UserMode entries that become
 * the list view's adapter. Tapping a row sends a second POST with code 3849 and that entry's
 * patient id, then opens MyPatientDetail with the reply. The adapter exists only after the first
 * reply, which is also when the list first has rows to tap.
 */
package com.wellebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.healthdoctor.MyPatientDetail;
import com.wellebex.activity.healthdoctor.UserMode;
import com.wellebex.adapter.UserListAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.zeryy.R;

import java.util.List;

import org.json.JSONObject;

public class OftenUserListFragment extends Fragment implements AdapterView.OnItemClickListener{

	UserListAdapter adapter;
	List<UserMode> oftenUserList;
	ListView userListView;
	
	/**
	 * Returns a new instance with no arguments. The fields are per instance, so no state is shared
	 * between instances.
	 */
	public static OftenUserListFragment getFragment(){
		return new OftenUserListFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jz_or_often_user_list, null);
		// Each call to onCreateView sends the list request again, so the rows are fetched anew
		// whenever the view is rebuilt.
		requestMypatient();
		userListView = (ListView) view.findViewById(R.id.lv_often);
		userListView.setOnItemClickListener(this);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// adapter is non-null here because rows exist only once the list reply has set it.
		UserMode mode = adapter.getItem(position);
		requestMypatientDetail(mode);
	}
	
	private void requestMypatient() {
		try {
			JSONObject urlParam = new JSONObject();
			String reqUrl = UrlConfig.getRequestUrl(this.getActivity(), 3848, urlParam);
			Log.d("dizhi", reqUrl);
			CloudUtils.sendPostRequest(reqUrl, true, getActivity(), new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					System.out.println(entity);
					// A non-success reply leaves the list without an adapter, so the list stays
					// empty.
					if (entity.isSuccessResult()) {
						JSONObject json = entity.getResponse();
						oftenUserList=UserMode.parseHSUserListData(json);
						adapter =new UserListAdapter(getActivity(), 
								oftenUserList);
						userListView.setAdapter(adapter);
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(getActivity(), getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void requestMypatientDetail(UserMode mode) {
		try {
			JSONObject urlParam = new JSONObject();
			// The detail request carries only the patient id of the tapped entry.
			urlParam.put("id", mode.getPatId());
			String reqUrl = UrlConfig.getRequestUrl(this.getActivity(), 3849, urlParam);
			CloudUtils.sendPostRequest(reqUrl, true, getActivity(), new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					System.out.println(entity);
					JSONObject json = entity.getResponse();
					Intent intent=new Intent();
					intent.setClass(getActivity(), MyPatientDetail.class);
					Bundle bundle=new Bundle();
					// The reply goes to the detail screen as a JSON string under the patDetail
					// key.
					bundle.putString("patDetail", json.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}

				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(getActivity(), getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
