/*
 * Lists a hospital's districts and opens the map screen for the one tapped. renderContentView
 * turns the response data into HosDistrictData items, hands them to ChooseDistrictAdapter and
 * routes item clicks through requestSection. requestSection passes the district's JSON to
 * HospitalNavActivity, with the district name as its title. The adapter reuses row views through
 * ViewHolder and loads each district picture with ImageLoader.
 */
package com.wellebex.activity.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_choose_district_list_v2)
public class NavigationMainActivity extends HsBaseActivity {
    @InjectAll
    Views vs;

    private List<HosDistrictData> listData;
    private ChooseDistrictAdapter adapter;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject response) {

        JSONObject jsonData = CommonManager.parseToData(response);

        // The parsed list is shared with the adapter, so click positions index the same items.
        listData = HosDistrictData.parseToHosDistricListData(jsonData);

        adapter = new ChooseDistrictAdapter(mThis, listData);
        vs.choose_district_list.setAdapter(adapter);

        vs.choose_district_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position comes from the list view and maps directly to listData's order.
                HosDistrictData data = adapter.getItem(position);

                requestSection(data);

            }
        });

    }

    /**
     * The whole district serialised back to JSON is the payload; the map screen reads its data,
     * longitude, latitude and distName from it.
     */
    protected void requestSection(HosDistrictData data) {

        openActivity(
                makeStyle(HospitalNavActivity.class, 24,
                        data.getDistName(), "back", "返回", null, null),
                data.toJson().toString());


    }

    class Views {

        private ListView choose_district_list;
    }

    /**
     * 选择院区列表的数据适配器
     *
     */

    public class ChooseDistrictAdapter extends
            CustomListAdapter<HosDistrictData> {
        public ChooseDistrictAdapter(Context context, List<HosDistrictData> data) {
            super(context, data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A row is inflated only when no recycled view is offered. The holder is stored as its
            // tag, so rebinding a recycled row skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(
                        R.layout.activity_choose_district_list_item_v2, null);
                holder.label1 = (TextView) convertView
                        .findViewById(R.id.choose_district_item_name);
                holder.image1 = (ImageView) convertView
                        .findViewById(R.id.choose_district_item_image);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HosDistrictData data = getItem(position);
            // When the item is null, a recycled row keeps the text and picture it showed before.
            if (data != null) {
                holder.label1.setText(data.getDistName());

                DisplayImageOptions options;
                // Only the first two rows get a placeholder; rows from index 2 on get their remote
                // image alone.
                if(position == 0) {
                    // The same drawable stands in while loading, for an empty URL and on failure.
                    // The result is cached in memory and on disk, and EXIF orientation is applied.
                    options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.image_hosdist_photo_01)
                            .showImageForEmptyUri(R.drawable.image_hosdist_photo_01)
                            .showImageOnFail(R.drawable.image_hosdist_photo_01).cacheInMemory(true)
                            .cacheOnDisk(true).considerExifParams(true).build();
                    ImageLoader.getInstance().displayImage(data.getPicUrl(), holder.image1, options);

                }else if(position == 1) {
                    options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.image_hosdist_photo_02)
                            .showImageForEmptyUri(R.drawable.image_hosdist_photo_02)
                            .showImageOnFail(R.drawable.image_hosdist_photo_02).cacheInMemory(true)
                            .cacheOnDisk(true).considerExifParams(true).build();
                    ImageLoader.getInstance().displayImage(data.getPicUrl(), holder.image1, options);
                }else {
                    // Rows from index 2 on use the loader's configured default options, so they
                    // get no district-specific placeholder.
                    ImageLoader.getInstance().displayImage(data.getPicUrl(), holder.image1);
                }
            }
            return convertView;
        }
    }
}
