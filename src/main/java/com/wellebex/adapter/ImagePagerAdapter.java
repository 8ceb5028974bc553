/*
 * Pages banner images in a ViewPager: mBanners sets the page count and supplies local drawables,
 * and bannerUrls supplies a remote image per page where one exists. Each page view is tagged with
 * its position, which getItemPosition compares with MainActivity's current pager index so that
 * only the current page is rebuilt on a data change. Tapping a page reads a link stored in the
 * "ggurl" preferences under "ggurl" plus the position, and when one is found it opens
 * BannerActivity through MainActivity.
 */
package com.wellebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.activity.BannerActivity;
import com.wellebex.activity.MainActivity;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态首页适配器<br>
 * 作用： view加载到pager页面显示<br>
 * 
 */
public class ImagePagerAdapter extends PagerAdapter {

	/**
	 * Remote image URLs by page index; it may be null or shorter than mBanners.
	 */
	private List<String> bannerUrls;
	/**
	 * Local drawable ids; their length sets the page count.
	 */
	private int[] mBanners;
	/**
	 * Must be an Activity, because instantiateItem casts it to one.
	 */
	private Context context;
	/**
	 * Assigned on every instantiateItem call, and read by the click listener to open the
	 * preferences.
	 */
	private Activity activity;
	private MainActivity baseActivity;

	public ImagePagerAdapter(List<String> bannerUrls, int[] mBanners,
			Context context, MainActivity mainActivity) {
		this.bannerUrls = bannerUrls;
		this.mBanners = mBanners;
		this.context = context;
		this.baseActivity = mainActivity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		// The count comes from mBanners alone, so URLs past its length are never shown.
		return mBanners.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		activity = (Activity) context;
		ImageView imageView = (ImageView) activity.getLayoutInflater().inflate(
				R.layout.item_banner_image, view, false);

		String imageUrl = null;

		// A URL list that is null or shorter than mBanners leaves imageUrl null, so the local
		// drawable is used instead.
		try {
			imageUrl = bannerUrls.get(position);
		} catch (Exception e) {
		}

		if (imageUrl != null) {
			// RGB_565 uses 16 bits per pixel instead of ARGB_8888's 32, halving bitmap memory; the
			// banner drawable shows while loading.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							activity.getResources().getDrawable(
									R.drawable.mui_banner))
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
					.cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
		} else {
			imageView.setImageResource(mBanners[position]);
		}

		// getItemPosition reads this tag as an Integer.
		imageView.setTag(position);
		view.addView(imageView, 0);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences sharedPreferences = activity
						.getSharedPreferences("ggurl", Context.MODE_PRIVATE);
				// The default "0" marks that no link is stored; both "0" and an empty string skip
				// navigation.
				String link = sharedPreferences.getString("ggurl" + position,
						"0");
				JSONObject json = new JSONObject();
				try {
					if (!link.equals("0") && !"".equals(link)) {
						// The link is wrapped here and wrapped again in redirectImageUrl, so a
						// link x reaches BannerActivity as {"link":"{\"link\":\"x\"}"}.
						json.put("link", link);
						redirectImageUrl(json.toString());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		return imageView;
	}

	/**
	 * 广告连接跳转
	 */
	private void redirectImageUrl(String url) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "link", url);
		this.baseActivity.openActivity(this.baseActivity.makeStyle(
				BannerActivity.class, 0, " ", "back", "返回", null, null),
				json.toString());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so the key and the view are the
		// same object.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState does nothing with what it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		int currentPage = baseActivity.getCurrentPagerIdx();
		// Every page view carries its position as tag (set in instantiateItem). A POSITION_NONE
		// result makes the ViewPager recreate the current page on notifyDataSetChanged.
		if (currentPage == (Integer) view.getTag()) {
			// Example: with current page 2, the view tagged 2 is destroyed and built again, while
			// the views tagged 1 and 3 stay.
			return PagerAdapter.POSITION_NONE;
		} else {
			return PagerAdapter.POSITION_UNCHANGED;
		}

	}
}
