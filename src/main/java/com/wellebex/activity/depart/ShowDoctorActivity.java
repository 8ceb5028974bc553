/*
 * Shows one department's doctors as a three-column grid of photos with name and title, and opens
 * follow-up screens from server replies. renderContentView parses the incoming JSON and stores the
 * hospital id and department. It hides the hospital spinner and swaps the injected list view for a
 * grid built here. Tapping a doctor, the right button, or showHospital each sends a GET request
 * built from an entity's JSON and, on a successful reply, opens the next activity with the
 * response as its payload. hospId and depData are set during rendering and read later by these
 * callbacks, so rendering must come first.
 */
package com.wellebex.activity.depart;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.hospital.HospitalIntroActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.HospitalsData;
import com.wellebex.util.TypedAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.BaseUtil;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.doctors)
public class ShowDoctorActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	private String hospId;
	private DepartmentData depData;

	boolean isShowHosName = true;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The parsed result replaces the incoming json, and every read below uses it.
		json = CommonManager.parseToData(json);

		// The hospital id comes from the "dep" object; it is later added to each doctor reply so
		// the doctor screen receives it.
		hospId = JsonUtils.getStr(JsonUtils.getJson(json, "dep"), "hid");
		JSONObject department = JsonUtils.getJson(json, "dep");
		// depData is kept for clickRightButton, which does nothing unless it and its id are
		// non-null.
		depData = new DepartmentData(department);
		isShowHosName = JsonUtils.getBoolean(json, "isShowHosName", false);
		
		List<DoctorData> doctorList = DoctorData.parseDoctorListData(json);

		// 如果医生列表为空，提示该科室没有医生数据
		if (doctorList != null && doctorList.size() == 0) {
			// Only a non-null empty list shows this message; a null list skips it and goes to the
			// adapter unchanged.
			MessageUtils.showMessage(mThis, "该科室没有医生数据！");
		}

		vs.hospital.setVisibility(View.GONE);

		// 用网格替换原有的列表
		final ViewGroup parent = (ViewGroup) vs.cate_list.getParent();
		// The grid reuses the list's layout params, but addView appends it as the parent's last
		// child, so its place among siblings can differ from the list's.
		final GridView doctorGrid = new GridView(mThis);
		doctorGrid.setLayoutParams(vs.cate_list.getLayoutParams());
		parent.removeView(vs.cate_list);
		parent.addView(doctorGrid);

		final ListGridAdapter adapter = new ListGridAdapter(doctorList);
		doctorGrid.setAdapter(adapter);
		doctorGrid.setNumColumns(3);
		// setVerticalSpacing takes pixels, so the gap is 15 px rather than 15 dp.
		doctorGrid.setVerticalSpacing(15);
		doctorGrid.setCacheColorHint(0);
		// A transparent cache hint and an empty ColorDrawable selector mean no press highlight is
		// drawn over items.
		doctorGrid.setSelector(new ColorDrawable());
		doctorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so the cast holds only while the grid is backed
				// by a DoctorData list.
				final DoctorData doc = (DoctorData) parent.getItemAtPosition(position);
				String requestUrl;
				try {
					requestUrl = UrlConfig.getRequestUrl(mThis, 773, doc.toJson());
					CloudUtils.sendGetRequest(requestUrl, true, mThis, new JsonResultHandler() {
						@SuppressWarnings("unused")
						@InjectHttpOk
						private void success(ResponseEntity r) {
							System.out.println(r);
							if (r.isSuccessResult()) {
								JSONObject data = r.getResponse();
								// The hospital id stored at render time is added into the reply
								// before it is forwarded.
								JsonUtils.put(data, "hid", hospId);

								// The title is the doctor's name followed by the word for doctor,
								// and the right button is left empty.
								openActivity(
										makeStyle(DoctorBriefActivity.class,
												mModuleType, doc.getName()+"医生", "back",
												"返回", null, null),
										data.toString());

							} else {
								MessageUtils.showMessage(mThis, r.getMessage());
							}
						}

						@SuppressWarnings("unused")
						@InjectHttpErr
						private void fail(ResponseEntity r) {
							MessageUtils.showMessage(mThis, getResources()
									.getString(R.string.request_fail));
						}

					});
				} catch (Exception e) {
					// Any failure while building the URL or sending is only printed; the user sees
					// no message.
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void clickRightButton(View v) {
		if (depData == null || depData.getID() == null)
			return;
		String requestUrl;
		try {
			// The department's JSON supplies the request parameters; module type 0 is passed to
			// the next screen.
			requestUrl = UrlConfig.getRequestUrl(mThis, 771, depData.toJson());
			CloudUtils.sendGetRequest(requestUrl, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity r) {
					System.out.println(r);
					if (r.isSuccessResult()) {
						JSONObject data = r.getResponse();
						openActivity(
								makeStyle(DepartmentDetailActivity.class, 0,
										depData.getName(), "back", "返回",
										null, null), data.toString());

					} else {
						MessageUtils.showMessage(mThis, r.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(
							R.string.request_fail));
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询医院介绍
	 */
	protected void showHospital(HospitalsData data) {
		String requestUrl;
		try {
			// The hospital's JSON supplies the request parameters; on success the introduction
			// screen opens with module type 5.
			requestUrl = UrlConfig.getRequestUrl(mThis, 3329, data.toJson());
			CloudUtils.sendGetRequest(requestUrl, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity r) {
					System.out.println(r);
					if (r.isSuccessResult()) {
						JSONObject data = r.getResponse();

						openActivity(makeStyle(HospitalIntroActivity.class, 5,
								"医院介绍", "back", "返回", null, null),
								data.toString());

					} else {
						MessageUtils.showMessage(mThis, r.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(
							R.string.request_fail));
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class Views {

		public Spinner hospital;
		public ListView cate_list;
	}

	/**
	 * 医生网格的适配器
	 */
	private final class ListGridAdapter extends TypedAdapter<DoctorData> {

		/**
		 * The doctor list is handed straight to TypedAdapter, which serves items by index.
		 */
		public ListGridAdapter(List<DoctorData> data) {
			super(data);
		}

		@Override
		protected int getTypeCount() {
			// Every cell uses the same layout, so getType always returns 0.
			return 1;
		}

		@Override
		protected int getType(int position) {
			return 0;
		}

		@Override
		protected View getTypedView(int index, int type, ViewGroup parent) {
			// Inflating with the parent but not attaching gives the cell layout params from the
			// grid without adding it twice.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.grid_image_item, parent, false);
			View image = view.findViewById(R.id.knowledge_image);
			// Child views are stored as tags keyed by their own ids so getTypedViewValue can reach
			// them without searching again.
			view.setTag(R.id.knowledge_image, image);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image
					.getLayoutParams();
			// Adds a 5 dp gap between the photo and the text below it.
			params.bottomMargin = (int) PixValue.dip.valueOf(5);

			view.setTag(R.id.knowledge_textview,
					view.findViewById(R.id.knowledge_textview));

			return view;
		}

		@SuppressLint("NewApi")
		@Override
		protected void getTypedViewValue(ViewGroup parent, View v, int index,
				int type) {
			DoctorData data = getItem(index);

			FlagImageView photo = (FlagImageView) v
					.getTag(R.id.knowledge_image);
			TextView txt = (TextView) v.getTag(R.id.knowledge_textview);

			if (data != null) {

				// With a title the text is name, newline, title, and only the title part is
				// styled. For name "A" and title "B", content is "A\nB", start is 1 and length is
				// 3, so "\nB" is drawn at 0.8 size in black at alpha 102 of 255.
				if (!TextUtils.isEmpty(data.getTitle())) {
					// String.valueOf turns a null name into the text "null".
					StringBuilder builder = new StringBuilder(String.valueOf(data.getName()));
					builder.append('\n').append(data.getTitle());
					String content = builder.toString();
					SpannableString ss = new SpannableString(content);
					int start = content.indexOf('\n');
					int length = content.length();
					ss.setSpan(new RelativeSizeSpan(0.8f), start, length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(Color.argb(102, 0, 0, 0)), start,
							length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txt.setText(ss);
				} else {
					txt.setText(data.getName());
				}

				photo.setFlag(false);
				ImageUtils.loadImage(mThis, data.getImage(),
						5, photo);
			} else {
				// A null item clears text, image and background so a reused cell shows nothing
				// stale.
				txt.setText((CharSequence) null);
				photo.setImageBitmap(null);
				photo.setBackground(null);
			}

			// 以测量出的高度作为最小高度
			int[] size = BaseUtil.measure(v);
			// size[1] is the measured height.
			v.setMinimumHeight(size[1]);

		}
	}
}
