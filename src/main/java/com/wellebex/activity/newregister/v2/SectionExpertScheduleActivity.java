/*
 * Shows one expert's header and one tab per department, where each tab lists that department's
 * schedule for the expert. renderContentView parses the ids, the doctor and the department list
 * from the incoming JSON. It fills the header and loads the photo, then fills fragmentList with
 * one null slot per department before attaching the adapter. The adapter builds each tab's
 * fragment lazily into its slot. Tapping the header opens the expert detail screen.
 */
package com.wellebex.activity.newregister.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.activity.doctor.ExpertDetailActivity;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.fragment.SectionExpertScheduleListFragment;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SectionExpertScheduleActivity.java
 * @Description: 某一个专家的科室排班列表
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_section_expert_schedule_v2)
public class SectionExpertScheduleActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	// 虚拟院区id
	private String hosDistId;
	// 主版科室id
	private String sectId;
	// 科室id
	private String deptId;
	// 专家
	private DoctorDataNew doctorDataNew;

	private SchedulePagerAdapter schedulePagerAdapter;
	/**
	 * Indexed in parallel with deptList; a null entry marks a page whose fragment has not been
	 * built yet.
	 */
	private ArrayList<HsBaseFragment> fragmentList;
	private List<DepartmentData> deptList;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		setRightText("首页");
		json = CommonManager.parseToData(json);
		try {
			hosDistId = JsonUtils.getStr(json, "hosDistId");
			sectId = JsonUtils.getStr(json, "sectId");
			deptId = JsonUtils.getStr(json, "deptId");
			String docStr = JsonUtils.getStr(json, "doctorData");
			// The doctor arrives as a JSON string; a JSONException here skips everything after it,
			// including the pager setup.
			JSONObject docJson = new JSONObject(docStr);
			doctorDataNew = new DoctorDataNew(docJson);
			// Read from the same data object; its size sets both the page count and the size of
			// fragmentList.
			deptList = DepartmentData.parseDepartmentListData(json);
			// 加载科室名称，专家信息
			vs.expert_name.setText(doctorDataNew.getName());
			String title = doctorDataNew.getTitleShown() == null ? "" : doctorDataNew.getTitleShown();
			vs.expert_title.setText(title);
			String goodAt = doctorDataNew.getResume();
			vs.expert_schedule_goodat.setText(goodAt == null ? "" : goodAt);
			// 多个科室在这里显示暂时为单个科室名称
			vs.expert_dept.setText(doctorDataNew.getSectName());
			// 医生头像
			FlagImageView img = vs.expert_schedule_head_photo;
			img.setFlag(false);
			// Shows the loading placeholder while fetching, the default doctor image for an empty
			// URL or a failed load, and caches the result in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.list_img_loading).showImageForEmptyUri(R.drawable.image_default_doc)
					.showImageOnFail(R.drawable.image_default_doc).cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			ImageLoader.getInstance().displayImage(doctorDataNew.getHeadPhoto(), img, options);

			// 加载viewpager
			initFragmentList();
			schedulePagerAdapter = new SchedulePagerAdapter(getSupportFragmentManager());
			vs.expert_schedule_pager.setAdapter(schedulePagerAdapter);
			// The tab strip takes its titles from getPageTitle of the adapter set on the pager
			// just above.
			vs.expert_schedule_tab.setViewPager(vs.expert_schedule_pager);
			vs.expert_schedule_tab.setTextColorResource(R.color.gray_text);
			vs.expert_schedule_tab.setSelectedTextColorResource(R.color.reg_pager_sliding_selected);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initFragmentList() {
		fragmentList = new ArrayList<HsBaseFragment>();
		// add(i, null) with i equal to the current size appends; for example, 3 departments give
		// [null, null, null].
		for (int i = 0; i < deptList.size(); i++) {
			fragmentList.add(i, null);
		}
	}

	@Override
	protected void clickRightText(View v) {
		CommonManager.gotoMain(mThis);
	}

	/**
	 * Only the doctor header is bound here; the ids are sent under the keys "secId" and "depId",
	 * not the "sectId" and "deptId" names they arrived with.
	 */
	private void click(View v) {
		JSONObject json = doctorDataNew.toJson();
		JsonUtils.put(json, "secId", sectId);
		JsonUtils.put(json, "depId", deptId);
		JsonUtils.put(json, "hosDistId", hosDistId);
		openActivity(
				makeStyle(ExpertDetailActivity.class, mModuleType, doctorDataNew.getName(), "back", "返回", null, null),
				json.toString());
	}

	class Views {
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private RelativeLayout expert_schedule_doc_layout;
		private FlagImageView expert_schedule_head_photo;
		private TextView expert_name;
		private TextView expert_title;
		private TextView expert_schedule_goodat;
		private TextView expert_dept;
		private ViewPager expert_schedule_pager;
		private PagerSlidingTabStrip expert_schedule_tab;
	}

	public class SchedulePagerAdapter extends FragmentPagerAdapter {

		public SchedulePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Builds the fragment once per position with the department id and the doctor JSON as
			// arguments, then caches it so later calls return the same instance.
			if (fragmentList.get(position) == null) {
				Bundle bundle = new Bundle();
				bundle.putString("deptId", deptList.get(position).getDeptId());
				bundle.putString("doc", doctorDataNew.toJson().toString());
				HsBaseFragment fragment = new SectionExpertScheduleListFragment();
				fragment.setArguments(bundle);
				fragmentList.set(position, fragment);
			}
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return deptList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// For positions within range the modulo leaves the position unchanged, e.g. position 1
			// of 3 departments reads index 1.
			return deptList.get(position % deptList.size()).getDeptName();
		}

	}
}
