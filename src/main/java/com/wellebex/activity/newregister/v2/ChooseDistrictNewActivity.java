/*
 * Shows the hospital districts carried in the incoming JSON as a list of names with pictures, with
 * no network request. Tapping a row turns that district back into JSON, adds the flag this screen
 * received, and opens the section type picker with it. The flag thus passes unchanged to the later
 * screens.
 */
package com.wellebex.activity.newregister.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.HosDistrictData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_choose_district_list_v2, parent = R.id.layout_main)
public class ChooseDistrictNewActivity extends HsBaseActivity{

	@InjectAll
	Views vs;
	
	private List<HosDistrictData> listData;
	
	private ChooseDistrictAdapter adapter;
	
	/**
	 * Not used on this screen except to be forwarded with the chosen district.
	 */
	private int flag;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		flag = JsonUtils.getInt(data, "flag");
		
		listData = HosDistrictData.parseToHosDistricListData(data);
		adapter = new ChooseDistrictAdapter(mThis, listData);
		vs.choose_district_list.setAdapter(adapter);
		vs.choose_district_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The district's own JSON is what ChooseDeptTypeActivity reads back as a
				// HosDistrictData.
				HosDistrictData data = adapter.getItem(position);
				JSONObject districtJson = data.toJson();
				JsonUtils.put(districtJson, "flag", flag);
				openActivity(makeStyle(ChooseDeptTypeActivity.class
							, mModuleType, "科室选择", "back", "返回", null, null)
					, districtJson.toString());
			}
			
		});
	}
	
	class Views {
		private ListView choose_district_list;
	}
	
	/**
	 * Builds one row per district; rows are reused through a ViewHolder kept in the view's tag.
	 */
	public class ChooseDistrictAdapter extends CustomListAdapter<HosDistrictData> {

		public ChooseDistrictAdapter(Context context,
				List<HosDistrictData> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given. The holder stored as its tag
            // spares the findViewById lookups on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_choose_district_list_item_v2, null);
                holder.label1 = (TextView) convertView.findViewById(R.id.choose_district_item_name);
                holder.image1 = (ImageView) convertView.findViewById(R.id.choose_district_item_image);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            HosDistrictData itemData = getItem(position);
            // A null item leaves the row as it was inflated or last filled.
            if (null != itemData) {
            	holder.label1.setText(itemData.getDistName());
            	// Only positions 0 and 1 load a picture, each from the district's picUrl. Each has
            	// its own drawable shown while loading, for an empty URL and on failure. Rows from
            	// position 2 on make no image call.
            	if(position == 0){
            		// Loaded pictures are cached in memory and on disk, and EXIF orientation is
            		// taken into account.
            		DisplayImageOptions options = new DisplayImageOptions.Builder()
    							.showImageOnLoading(R.drawable.image_hosdist_photo_01)
    							.showImageForEmptyUri(R.drawable.image_hosdist_photo_01)
    							.showImageOnFail(R.drawable.image_hosdist_photo_01)
    							.cacheInMemory(true)
    							.cacheOnDisk(true)
    							.considerExifParams(true).build();
    				ImageLoader.getInstance().displayImage(itemData.getPicUrl(), holder.image1, options);
    			}else if(position == 1){
    				DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.image_hosdist_photo_02)
							.showImageForEmptyUri(R.drawable.image_hosdist_photo_02)
							.showImageOnFail(R.drawable.image_hosdist_photo_02)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.considerExifParams(true).build();
    				ImageLoader.getInstance().displayImage(itemData.getPicUrl(), holder.image1, options);
            	}	
            }
            return convertView;
		}
	}
}
