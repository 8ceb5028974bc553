/*
 * Renders a flat list of JSON objects that mixes header rows (doc_title, sec_title or dep_title,
 * plus a keyword under "guanjian") with result rows for doctors, sections and departments (docId,
 * sectId or deptId). The first of these six keys present, checked in that order, decides how a row
 * is shown. Header rows store their keyword in headerKeyword, and later result rows colour that
 * keyword red in their names, so results depend on the header bound before them. Each call
 * inflates a new row.
 */
package com.wellebex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.fragment.FlagImageView;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

@SuppressLint("ViewHolder")
public class SearchAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor's argument.
	 */
	private List<JSONObject> searchlist = new ArrayList<JSONObject>();

	private LayoutInflater mInflater;
	private Context context;
	private FinalBitmap fb;
	private String searchTxt;
	/**
	 * Shared across getView calls: written by header rows and read by the result rows bound after
	 * them.
	 */
	private String headerKeyword;
	/**
	 * Start index of the highlighted keyword in the current name.
	 */
	private int indexFore;
 
	public SearchAdapter(Context context, List<JSONObject> searchlist,
			String searchTxt) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.searchlist = searchlist;
		this.searchTxt = searchTxt;
	}

	@Override
	public int getCount() {
		return searchlist.size();
	}

	@Override
	public Object getItem(int position) {
		return searchlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		JSONObject json = searchlist.get(position);

		String doc_title = JsonUtils.getStr(json, "doc_title");
		String sec_title = JsonUtils.getStr(json, "sec_title");
		String dep_title = JsonUtils.getStr(json, "dep_title");
		String docId = JsonUtils.getStr(json, "docId");
		String sectId = JsonUtils.getStr(json, "sectId");
		String deptId = JsonUtils.getStr(json, "deptId");

		// convertView is ignored and a new holder and row are built on every call, so nothing
		// carries over from recycling; SuppressLint("ViewHolder") silences the lint warning about
		// this.
		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.list_item_new, null);
		fb = FinalBitmap.create(context);
		holder.label5 = (TextView) convertView.findViewById(R.id.cate_doc_sc1);
		holder.label2 = (TextView) convertView.findViewById(R.id.cate_doc_name);
		holder.label3 = (TextView) convertView
				.findViewById(R.id.cate_doc_skill);
		holder.label4 = (TextView) convertView
				.findViewById(R.id.cate_doc_sc_content);
		holder.image1 = (FlagImageView) convertView.findViewById(R.id.avatar);
		holder.image1.setBackgroundResource(R.drawable.ic_avatar_default);

		holder.titleshow = (TextView) convertView
				.findViewById(R.id.titleshow);
		holder.mtitle = (RelativeLayout) convertView
				.findViewById(R.id.title);

		holder.mcontent = (RelativeLayout) convertView
				.findViewById(R.id.content);

		// Only doctor rows show the content panel; headers and section and department results all
		// use the title panel; an object with none of the six keys keeps the layout's default
		// visibility.
		if (doc_title != null) {
			holder.mtitle.setVisibility(View.VISIBLE);
			holder.mcontent.setVisibility(View.GONE);
		} else if (sec_title != null) {
			holder.mtitle.setVisibility(View.VISIBLE);
			holder.mcontent.setVisibility(View.GONE);
		} else if (dep_title != null) {
			holder.mtitle.setVisibility(View.VISIBLE);
			holder.mcontent.setVisibility(View.GONE);
		} else if (docId != null) {
			holder.mtitle.setVisibility(View.GONE);
			holder.mcontent.setVisibility(View.VISIBLE);
		} else if (sectId != null) {
			holder.mtitle.setVisibility(View.VISIBLE);
			holder.mcontent.setVisibility(View.GONE);
		} else if (deptId != null) {
			holder.mtitle.setVisibility(View.VISIBLE);
			holder.mcontent.setVisibility(View.GONE);
		}

		if (doc_title != null) {

			// Headers use text size 18, while section and department results use 22.
			holder.titleshow.setTextSize(18);
			// The keyword is taken from a header and then used by the result rows after it. This
			// relies on a header being bound before its results, because headerKeyword is still null
			// before the first header is bound.
			headerKeyword = JsonUtils.getStr(json, "guanjian");
			holder.titleshow.setText(doc_title);
		} else if (sec_title != null) {

			holder.titleshow.setTextSize(18);
			headerKeyword = JsonUtils.getStr(json, "guanjian");
			holder.titleshow.setText(sec_title);
		} else if (dep_title != null) {

			holder.titleshow.setTextSize(18);
			headerKeyword = JsonUtils.getStr(json, "guanjian");
			holder.titleshow.setText(dep_title);
		} else if (docId != null) {
			DoctorDataNew doctorDataNew = new DoctorDataNew(json);

			String name = doctorDataNew.getName();

			SpannableStringBuilder style = new SpannableStringBuilder(name);
			// If the keyword is not found, the start falls back to 0 and nothing is coloured.
			if (name.indexOf(headerKeyword) == -1) {

				indexFore = 0;
			} else {
				indexFore = name.indexOf(headerKeyword);
			}

			// The keyword is coloured only where the name contains it; the same pattern repeats
			// for sections and departments below.
			if (name.indexOf(headerKeyword) != -1) {
				// Example: name "Zhang Wei" with keyword "Wei" gives indexFore 6, so characters 6
				// to 9 are drawn red.
				style.setSpan(new ForegroundColorSpan(Color.RED), indexFore, name
						.indexOf(headerKeyword) + headerKeyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.label2.setText(style);

			String good_at = doctorDataNew.getGoodAt();
			// A missing specialty shows the placeholder text instead of an empty label.
			if (good_at != null) {
				holder.label4.setText(good_at);
			} else {
				holder.label4.setText("暂无");
			}

			String title = doctorDataNew.getTitle();
			holder.label3.setText(title);
			// The extra label is hidden for doctor rows.
			holder.label5.setVisibility(View.GONE);

			String url = doctorDataNew.getHeadPhoto();
			FlagImageView img = holder.image1;
			img.setFlag(false);

			// A loading image shows first, a default doctor image covers empty URLs and failed
			// loads, and considerExifParams applies the photo's EXIF orientation.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.list_img_loading)
					.showImageForEmptyUri(R.drawable.image_default_doc)
					.showImageOnFail(R.drawable.image_default_doc)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.build();
			// ImageLoader must have been initialised before this call, as universal-image-loader
			// requires.
			ImageLoader.getInstance().displayImage(url, img, options);

		} else if (sectId != null) {

			SectionData sectionData = new SectionData(json);
			// Section results are drawn in the title panel selected above, at a larger size than
			// headers.
			holder.titleshow.setTextSize(22);

			String name = sectionData.getSectName();

			SpannableStringBuilder style = new SpannableStringBuilder(name);
			if (name.indexOf(headerKeyword) == -1) {

				indexFore = 0;
			} else {
				indexFore = name.indexOf(headerKeyword);
			}

			if (name.indexOf(headerKeyword) != -1) {
				style.setSpan(new ForegroundColorSpan(Color.RED), indexFore, name
						.indexOf(headerKeyword) + headerKeyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.titleshow.setText(style);
		} else if (deptId != null) {

			// Department results follow the same path as sections: title panel, size 22, keyword
			// in red.
			DepartmentData departmentData = new DepartmentData(json);

			
			holder.titleshow.setTextSize(22);

			String name = departmentData.getDeptName();

			SpannableStringBuilder style = new SpannableStringBuilder(name);
			if (name.indexOf(headerKeyword) == -1) {

				indexFore = 0;
			} else {
				indexFore = name.indexOf(headerKeyword);
			}

			if (name.indexOf(headerKeyword) != -1) {
				style.setSpan(new ForegroundColorSpan(Color.RED), indexFore, name
						.indexOf(headerKeyword) + headerKeyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.titleshow.setText(style);
		}

		return convertView;
	}

	private static class ViewHolder {

		FlagImageView image1;
		TextView label2;
		TextView label3;
		TextView label4;
		TextView label5;
		TextView titleshow;
		RelativeLayout mtitle;
		RelativeLayout mcontent;
	}
}
