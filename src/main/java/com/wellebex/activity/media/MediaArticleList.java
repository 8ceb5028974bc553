/*
 * Lists the media articles of one category. renderContentView reads the category number from the
 * "data" JSON, and requestList maps it to a request code and fills the ListView with
 * MediaArticleListAdapter. The response's list_style field, kept in a field, decides both the
 * ListView layout and which row layout the adapter inflates. The hospital-news category takes its
 * own path: it reverses the list, stores the newest item's created time in AppConfig and scrolls
 * to the end. Tapping a row opens MediaArticleDetail with that row's id and title.
 */
package com.wellebex.activity.media;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mediaarticle_list)
public class MediaArticleList extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	
	/**
	 * Key in the incoming data JSON that carries one of the category constants below.
	 */
	public static final String KEY_MEDIA_NAME = "media_name";
	// 媒体文档类型
	public static final int MEDIA_NAME_HOSPITAL_NEWS = 16;
	/**
	 * Each category constant maps to a request code in requestList; a value not listed there sends
	 * no request.
	 */
	public static final int MEDIA_NAME_POSTPARTUM_RECOVERY = 17;
	public static final int MEDIA_NAME_MILK_REPLACER = 18;
	public static final int MEDIA_NAME_NUTRITIOUS_RECIPE = 19;
	public static final int MEDIA_NAME_CANCER_SCREENING = 20;
	public static final int MEDIA_NAME_SPECIAL_DOCTOR = 21;
	public static final int MEDIA_NAME_OBSTETRICS_EDUCATION = 22;
	public static final int MEDIA_DIABETES_LIST = 23;
	public static final int MEDIA_GUIDE = 24;
	public static final int MEDIA_NAME_PROJECT = 35;
	@Override
	public void renderContentView(Bundle params, JSONObject json) {
		try {
			String strData = JsonUtils.getStr(json, "data");
			final JSONObject jsonData = new JSONObject(strData);
			final int nMediaName = JsonUtils.getInt(jsonData, KEY_MEDIA_NAME);
			requestList(nMediaName);
			
			// The click listener casts the adapter, which works because the success handlers only
			// ever set a MediaArticleListAdapter. Until a response arrives there are no rows to
			// tap.
			vs.mediaarticle_list_listview .setOnItemClickListener(new AdapterView.OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MediaArticleListAdapter adapter = (MediaArticleListAdapter) parent.getAdapter();
					MediaArticleListData data = adapter.getItem(position);

					JSONObject json = new JSONObject();
					try {
						// These keys match the ones MediaArticleDetail.renderContentView reads
						// back from its "data" string.
						json.put("news_id", data.getID());
						json.put("title", data.getTitle());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The guide category passes null as the last makeStyle argument; every other
					// category passes "分享", which gives the detail screen its share button.
					if (JsonUtils.getInt(jsonData, KEY_MEDIA_NAME) == MEDIA_GUIDE) {
						openActivity(makeStyle(MediaArticleDetail.class, mModuleType, mTitle, "back", "返回", null, null), json.toString());						
						return;
					} else {
						openActivity(makeStyle(MediaArticleDetail.class, mModuleType, mTitle, "back", "返回", null, "分享"), json.toString());	
					}

				}

			});

			
		} catch (Exception e) {
		
		}

	}

	private String title;
	/**
	 * Set by the success handlers before setAdapter and read by getView. Value 0 selects the
	 * compact row layout with alternating backgrounds; value 1 shows the time row.
	 */
	private int list_style;

	private void requestList(int nMediaName) {
		// Stays 0 for any category not matched by the switch; in that case both branches below
		// skip the request.
		int request_id = 0;
		switch (nMediaName) {
			case MEDIA_NAME_HOSPITAL_NEWS : 
				request_id = 3074; 
				break;
			case MEDIA_NAME_POSTPARTUM_RECOVERY : 
				request_id = 3075; 
				break;
			case MEDIA_NAME_MILK_REPLACER : 
				request_id = 3076; 
				break;
			case MEDIA_NAME_NUTRITIOUS_RECIPE : 
				request_id = 3077; 
				break;
			case MEDIA_NAME_CANCER_SCREENING : 
				request_id = 3078; 
				break;
			case MEDIA_NAME_SPECIAL_DOCTOR : 
				request_id = 3079; 
				break;
			case MEDIA_NAME_OBSTETRICS_EDUCATION : 
				request_id = 3080; 
				break;
			case MEDIA_DIABETES_LIST :
				request_id = 3089;
				break;
			case MEDIA_GUIDE :
				request_id = 3094;
				break;
			case MEDIA_NAME_PROJECT:
				request_id = 3091;
				break;
			default : break;
		}

		// All request codes except the hospital-news one share this plain path; the hospital-news
		// code takes the reversing path in the else branch.
		if (request_id != 0 && request_id != 3074) {
			try {
				JSONObject jsonData = new JSONObject();
				String strURL = UrlConfig.getRequestUrl(mThis, request_id, jsonData);
				CloudUtils.sendGetRequest(strURL, true, mThis, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity entity) {
						if (entity.isSuccessResult()) {
							JSONObject json = entity.getResponse();
							list_style = JsonUtils.getInt(json, "list_style");
							// Style 0 removes the dividers and replaces the list's layout params
							// with match-parent and zero margins.
							if (list_style == 0) {
								vs.mediaarticle_list_listview.setDividerHeight(0);
								vs.mediaarticle_list_listview.getLayoutParams();
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
								params.setMargins(0, 0, 0, 0);
								vs.mediaarticle_list_listview.setLayoutParams(params);
							}
							List<MediaArticleListData> lists = MediaArticleListData.parseMediaArticleListData(json);
							vs.mediaarticle_list_listview.setAdapter(new MediaArticleListAdapter(MediaArticleList.this, lists));
						} else {
							MessageUtils.showMessage(mThis, entity.getMessage());												
						}
					}
					
					@InjectHttpErr
					private void fail(ResponseEntity entity) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}						
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (request_id == 3074) {
				try {
					JSONObject jsonData = new JSONObject();
					String strURL = UrlConfig.getRequestUrl(mThis, 3074, jsonData);
					CloudUtils.sendGetRequest(strURL, true, mThis, new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()) {
								JSONObject json = entity.getResponse();
								list_style = JsonUtils.getInt(json, "list_style");
								if (list_style == 0) {
									vs.mediaarticle_list_listview.setDividerHeight(0);
									vs.mediaarticle_list_listview.getLayoutParams();
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
									params.setMargins(0, 0, 0, 0);
									vs.mediaarticle_list_listview.setLayoutParams(params);
								}
								List<MediaArticleListData> lists = MediaArticleListData.parseMediaArticleListData(json);
								// The response is parsed a second time to get an independent list
								// of the same size. That list can then be overwritten in place
								// while the first is read.
								List<MediaArticleListData> listsTimeShow = MediaArticleListData.parseMediaArticleListData(json);
								if (lists.size() > 0) {
									// 倒序排列，最新的一条放在最后
									int k = lists.size() - 1;
									// Example: lists [A, B, C] start with k = 2, which gives
									// listsTimeShow = [C, B, A].
									for (int i = 0; i < lists.size(); i++) {
										listsTimeShow.set(i, lists.get(k));
										k--;
									}
									// The last reversed entry is the first item of the server's
									// list; its created time is stored as the newest, and the new
									// flag is cleared to 0.
									MediaArticleListData newest = listsTimeShow.get(lists.size()-1);
									AppConfig.setHospitalDynamicNewData(mThis, newest.getCreatedTime());
									AppConfig.setHosDynamicIsNew(mThis, 0);
									vs.mediaarticle_list_listview.setAdapter(new MediaArticleListAdapter(MediaArticleList.this, listsTimeShow));
									// Scrolls to the last row, which holds the item stored as
									// newest just above.
									vs.mediaarticle_list_listview.setSelection(listsTimeShow.size()-1);
									return;
								} else {
									// An empty list shows the server's "msg" and leaves the list
									// without an adapter.
									MessageUtils.showMessage(MediaArticleList.this, JsonUtils.getStr(json, "msg"));
								}
							} else {
								MessageUtils.showMessage(mThis, entity.getMessage());												
							}
						}
						
						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}						
					});
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		}
	}


	private class MediaArticleListAdapter extends CustomListAdapter<MediaArticleListData> {
		public MediaArticleListAdapter(Context context, List<MediaArticleListData> list) {
			super(context, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MediaArticleListData data = getItem(position);
			MediaArticleListItemHolder itemHolder;
			// A row is inflated only when no recycled view exists, and its holder is cached in the
			// tag. Because list_style is set before the adapter exists, every row in one list uses
			// the same layout.
			if(convertView == null) {
				itemHolder = new MediaArticleListItemHolder();
				if (list_style == 0) {
					convertView = mInflater.inflate(R.layout.item_hospitalnewslist2, null);
					itemHolder.textViewTitle = (TextView) convertView.findViewById(R.id.item_hospitalnewslist_title2);
					itemHolder.imageView = (ImageView) convertView.findViewById(R.id.item_hospitalnewslist_image2);
					itemHolder.textViewSummary = (TextView) convertView.findViewById(R.id.item_hospitalnewslist_summary2);
				} else {
					convertView = mInflater.inflate(R.layout.item_hospitalnewslist, null);
					itemHolder.textTime = (TextView) convertView.findViewById(R.id.item_hospitalnewslist_time);
					itemHolder.textViewTitle = (TextView) convertView.findViewById(R.id.item_hospitalnewslist_title);
					itemHolder.imageView = (ImageView) convertView.findViewById(R.id.item_hospitalnewslist_image);
					itemHolder.textViewSummary = (TextView) convertView.findViewById(R.id.item_hospitalnewslist_summary);
				}
				
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (MediaArticleListItemHolder) convertView.getTag();
			}
			
			if(!CommonUtils.isEmptyString(data.getCreatedTime())) {
				String strCreateTime;
				try {
					// Server times are parsed with the seconds pattern and shown to the minute, so
					// a value ending 08:15:30 shows as ending 08:15. If parsing fails, the raw
					// string is shown.
					Date date = mDateFormatJSON.parse(data.getCreatedTime());
					strCreateTime = mDateFormat.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
					strCreateTime = data.getCreatedTime();
				}
				// Only the style-1 layout has a time view; under style 0 textTime stays null, so
				// every access to it is guarded by this check.
				if (list_style == 1) {
					itemHolder.textTime.setVisibility(View.VISIBLE);
					itemHolder.textTime.setText(strCreateTime);
				}
			} else {
				if (list_style == 1) {
					itemHolder.textTime.setVisibility(View.GONE);
				}
			}
			title = data.getTitle();
			itemHolder.textViewTitle.setText(data.getTitle());
			
			// With no image URL the image view is hidden, so a recycled row shows no earlier picture.
			if(!CommonUtils.isEmptyString(data.getImageUrl())) {
				itemHolder.imageView.setVisibility(View.VISIBLE);
				// The options give placeholders for loading, an empty URI and a failed load, and
				// cache in memory and on disk. They are rebuilt for each row that has an image.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_img_loading)
				.showImageForEmptyUri(R.drawable.list_img_null)
				.showImageOnFail(R.drawable.list_img_null)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
				ImageLoader.getInstance().displayImage(data.getImageUrl(), itemHolder.imageView, options);
			} else {
				itemHolder.imageView.setVisibility(View.GONE);
			}
			itemHolder.textViewSummary.setText(data.getSummary());
			if (list_style == 0) {
				// Even positions get the first background color and odd positions the second, in
				// the style-0 layout only.
				if (position%2 == 0) {
					int colorID = convertView.getResources().getColor(R.color.list_item_bg1);
					convertView.setBackgroundColor(colorID);
				} else {
					int colorID = convertView.getResources().getColor(R.color.list_item_bg2);
					convertView.setBackgroundColor(colorID);
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's views so a recycled row is rebound without calling findViewById again.
	 */
	static class MediaArticleListItemHolder {
		TextView textViewTitle;
		TextView textTime;
		TextView textViewSummary;
		ImageView imageView;
	}
	
	class Views {
		public ListView mediaarticle_list_listview;
		public ProgressBar mediaarticle_list_progressbar;
	}
	
	/**
	 * Fixed patterns with Locale.CHINA: the first parses the server's created time, the second
	 * formats it for display without seconds.
	 */
	private static final SimpleDateFormat mDateFormatJSON = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	
}
