/*
 * Runs the app's home screen: a left drawer menu, an auto-advancing banner pager with dot
 * indicators, a single-page module pager, and header shortcuts for profile, messages and search.
 * onCreate prepares config and posts one UPDATA message; mHandler then fetches banner data, runs a
 * silent upgrade check and refreshes the profile header. Between onResume and onPause the activity
 * listens for toolbar broadcasts and advances the banner every BANNER_TIME ms. Each resume also
 * recomputes the message badge from unread pushes plus a news flag. Network calls go through
 * CloudUtils with JsonResultHandler callbacks whose @InjectHttpOk and @InjectHttpErr methods
 * handle the replies, and menu choices open other screens through openActivity and makeStyle.
 */
package com.wellebex.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.FileUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.leftmenu.AboutActivity;
import com.wellebex.activity.leftmenu.FeedbackActivity;
import com.wellebex.activity.leftmenu.FriendsActivity;
import com.wellebex.activity.leftmenu.StatementActivity;
import com.wellebex.activity.search.SearchActivity;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.adapter.ImagePagerAdapter;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.MakeCallDialog;
import com.wellebex.dialog.UpgradeDialog;
import com.wellebex.fragment.MainUIPageFragmentOne;
import com.wellebex.manager.DBManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.medclientuikit.listener.IMessageListener;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.util.BannerImageUtils;
import com.wellebex.util.ModuleConstants;
import com.wellebex.util.XCloudUtils;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity_mui layout is injected into the base container layout_main, and the fields below
 * are looked up from it by id.
 */
@InjectLayer(parent=R.id.layout_main,value=R.layout.activity_mui)
public class MainActivity extends HsBaseActivity implements IMessageListener, ViewSwitcher.ViewFactory {

	private static final String LOG_TAG = MainActivity.class.getSimpleName();

	class Views {
		@InjectBinder(listeners = { OnItemClick.class }, method = "item_click")public ListView mui_leftdrawer;
		@InjectBinder(listeners = { OnClick.class }, method = "click")public View mui_profile;
		@InjectBinder(listeners = { OnClick.class }, method = "click")public View mui_messages;
		public View mui_drawerlayout;
		public ViewPager mui_modules;
		public View mui_msg_badge;
		public ImageView mui_profile_image;
		public TextView mui_profile_text;
		public View mui_banner_progress;
		public LinearLayout mui_banner_indicator;
		public LinearLayout mui_module_indicator;
	}
	/**
	 * The only message code mHandler acts on; it is sent once, from postUpdate.
	 */
	private static final int UPDATA = 0x01; //获取banner图片更新

	/**
	 * Its length sets the number of banner indicator dots and the wrap point of the autoscroll
	 * runnable. It is static, so a replacement array sized from the banner count outlives this
	 * instance.
	 */
	private static int[] mBanners = { R.drawable.mui_banner, R.drawable.mui_banner1, R.drawable.mui_banner2, R.drawable.mui_banner3 };

	@InjectAll
	Views vs;

	@InjectView
	ViewPager mui_banner_imageswitcher;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long mExitTime = 0;
	private String[] mLeftdrawerItems;
	private MyFragmentPagerAdapter mModulesPagerAdapter;

	/**
	 * Current banner page, shared by the page-change listener, the autoscroll runnable and the
	 * indicator rebuild in getBannerJson.
	 */
	private int mCurrentPosition;
	private ImageView[] mIndicatorImages;
	private ImageView[] mIndicatorModules;
	private BannerImageUtils bannerImageUtils = new BannerImageUtils();
	private ImagePagerAdapter imagePagerAdapter;
	/**
	 * Filled with four entries from showBannerImages and handed to ImagePagerAdapter together with
	 * mBanners.
	 */
	private List<String> bannerBitMap = new ArrayList<String>();
	private String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";//微信的appID
	
	private ToolbarReceiver mReceiver = new ToolbarReceiver();

	/**
	 * Captured in onResume and read later by checkDynamicUpdate's async success handler to decide
	 * whether unread pushes count toward the badge.
	 */
	private Boolean isSignin;
	
	/**
	 * Unread push count read from DBManager in onResume; it counts toward the badge only when
	 * isSignin is true.
	 */
	private int count; //消息数量
	
	/**
	 * Autoscroll interval in milliseconds, used both for the first post in onResume and for each
	 * re-post in the runnable.
	 */
	private static int BANNER_TIME = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Config init and the switch from user type 0 to 1 both happen before super.onCreate.
		AppConfig.init(this);
		if(UserManager.getUserType(this)==0){
			UserManager.setUserType(this, 1);
		}
		super.onCreate(savedInstanceState);
		// sendEmptyMessage only queues UPDATA, so the banner fetch, upgrade check and profile
		// refresh run after onCreate returns, not inside it.
		postUpdate();
	}

	@Override
	public void renderContentView(Bundle bundle, JSONObject contentValues) {
		FileUtils.setRootFilePathWithOutMkdir(mThis);
		// bannerBitMap must be filled before the adapter is built below, because the adapter is
		// given this list.
		getBannerLocal();
		setRightSecondButton(R.drawable.image_search);
		int[] resIds = { R.drawable.mask0, R.drawable.mask1 };
		addMask(resIds);
		// When a particular package is installed on the device, the debug item array is used, so
		// selectItem may see extra labels.
		if(AppConfig.isPackageInstalled(mThis, "com.wellebex.hundsundebug")){
			mLeftdrawerItems = getResources().getStringArray(R.array.mui_leftdrawer_items_debug);
		}else {
			mLeftdrawerItems = getResources().getStringArray(R.array.mui_leftdrawer_items);
		}
		vs.mui_leftdrawer.setAdapter(new ArrayAdapter<String>(this, R.layout.item_mui_leftdrawer, R.id.mui_leftdrawer_item_text,
				mLeftdrawerItems));
		vs.mui_leftdrawer.setOnItemClickListener(new DrawerItemClickListener());
		
		// Sizes mBanners from the count saved by the last successful banner fetch. Indexes 0 to 3
		// get their own drawable and any later index reuses mui_banner3, so a count of 6 gives
		// [mui_banner, mui_banner1, mui_banner2, mui_banner3, mui_banner3, mui_banner3]. A count
		// of 0 keeps the existing array.
		int mCount = BannerImageUtils.getBannerCount(mThis);
		if(mCount>0){
			mBanners = new int[mCount];
			for (int i = 0; i < mCount; i++) {
				if(i == 0){
					mBanners[i] = R.drawable.mui_banner;
				}else if(i == 1){
					mBanners[i] = R.drawable.mui_banner1;
				}else if(i == 2){
					mBanners[i] = R.drawable.mui_banner2;
				}else if(i == 3){
					mBanners[i] = R.drawable.mui_banner3;
				}else{
					mBanners[i] = R.drawable.mui_banner3;
				}
			}
		}

		imagePagerAdapter = new ImagePagerAdapter(bannerBitMap, mBanners, this, this);
		mui_banner_imageswitcher.setAdapter(imagePagerAdapter);
		// One dot per banner with 3 px side margins; the unfocused background set here is replaced
		// at once by setBannerIndicator.
		mIndicatorImages = new ImageView[mBanners.length];
		for (int i = 0; i < mBanners.length; ++i) {
			ImageView mImageView = new ImageView(this);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mParams.rightMargin = 3;
			mParams.leftMargin = 3;
			mIndicatorImages[i] = mImageView;
			mImageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			vs.mui_banner_indicator.addView(mImageView, mParams);
		}

		mCurrentPosition = 0;
		mui_banner_imageswitcher.setCurrentItem(mCurrentPosition);
		// The listener keeps mCurrentPosition in step with manual swipes, so autoscroll carries on
		// from the page the user left visible.
		mui_banner_imageswitcher.setOnPageChangeListener(bannerImageChangedListener);
		setBannerIndicator(mCurrentPosition);

		// The module adapter reports one page, so exactly one module dot is created below.
		mModulesPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		vs.mui_modules.setAdapter(mModulesPagerAdapter);
		vs.mui_modules.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageSelected(int position) {
				setModulesIndicator(position);
				LogUtils.logInfo(LOG_TAG, "OnPageChangeListener::onPageSelected:" + position);
			}
		});

		mIndicatorModules = new ImageView[mModulesPagerAdapter.getCount()];
		for (int i = 0; i < mIndicatorModules.length; ++i) {
			ImageView mImageView = new ImageView(this);
			mIndicatorModules[i] = mImageView;
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mParams.rightMargin = 3;
			mParams.leftMargin = 3;
			mImageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			vs.mui_module_indicator.addView(mImageView, mParams);
		}
		// Highlights the dot of the first module page, which is the page the pager opens on.
		setModulesIndicator(0);
	}

	/**
	 * Clicks that isFastDoubleClick reports as repeats are dropped; the view is matched by
	 * identity against the injected header views.
	 */
	public void click(View view) {
		if (ToolUtils.isFastDoubleClick()) {
			return;
		}
		if (view == vs.mui_profile) {
			requestProfile();
		} else if (view == vs.mui_messages) {
			requestMessages();
		}
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Undoes onResume: the receiver must be unregistered here because it is registered again on
	 * every resume, and removing the runnable stops autoscroll while the screen is not visible.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver);
		handler.removeCallbacks(runnable);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// isSignin and count must be set before checkDynamicUpdate, because its success callback
		// reads both to size the badge.
		isSignin = UserManager.isSignin(this);
		//查询消息的数量
		count = DBManager.getInstance().getMsgPushNoReadCount(this);
		//请求服务器，查看有无动态更新
		checkDynamicUpdate();
		//注册广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ToolbarReceiver.getAction(this));
		// Paired with unregisterReceiver in onPause, so at most one registration is live at a
		// time.
		registerReceiver(mReceiver, mFilter);
		updateProfile();
		// The first banner advance comes one interval after resume; onPause removes it, so each
		// resume starts a single chain.
		handler.postDelayed(runnable, BANNER_TIME);//开启轮播
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the chain again in case it was posted after the last onPause.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread, so the UPDATA work may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sent only once, from postUpdate() during onCreate.
				case UPDATA: 
					getBannerJson();
					requestUpgrade(true);
					updateProfile();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (flag stays true): a second press within 2000 ms sends the task to the
		// background instead of finishing. For example, a press at t=0 shows the hint, one at
		// t=1500 moves the task back, and one at t=2500 would show the hint again. Other keys go
		// to super.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				MessageUtils.showMessage(MainActivity.this, "再按一次返回桌面");
				mExitTime = System.currentTimeMillis();
			} else {
				moveTaskToBack(true);
			}
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	@Override
	protected void clickLeftButton(View v) {
		// Toggles the drawer; the cast requires the mui_drawerlayout view to be a DrawerLayout.
		if (((DrawerLayout) vs.mui_drawerlayout).isDrawerVisible(vs.mui_leftdrawer))
			((DrawerLayout) vs.mui_drawerlayout).closeDrawer(vs.mui_leftdrawer);
		else
			((DrawerLayout) vs.mui_drawerlayout).openDrawer(vs.mui_leftdrawer);
	}

	/**
	 * Lights only the dot at position and darkens the rest; a position outside the array leaves
	 * every dot dark.
	 */
	private void setBannerIndicator(int position) {
		for (int i = 0; i < mIndicatorImages.length; i++) {
			if (i == position)
				mIndicatorImages[i].setBackgroundResource(R.drawable.ic_mui_indicator_light);
			else
				mIndicatorImages[i].setBackgroundResource(R.drawable.ic_mui_indicator_dark);
		}
	}

	public int getCurrentPagerIdx() {
		return mCurrentPosition;
	}

	/**
	 * Only page selection matters here; it records the page and moves the lit dot.
	 */
	ViewPager.OnPageChangeListener bannerImageChangedListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			setBannerIndicator(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};

	/**
	 * getItem builds a fragment only for position 0, which matches getCount returning 1; a larger
	 * count needs matching cases in getItem.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			LogUtils.logInfo(LOG_TAG, "MyFragmentPagerAdapter::getItem:" + position);
			if (position == 0) {
				result = new MainUIPageFragmentOne();
			}
			return result;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	/**
	 * Rebuilds the list from scratch with exactly four entries, for indexes 0 to 3, whatever the
	 * current banner count is.
	 */
	public void getBannerLocal() {
		bannerBitMap.clear();
		for (int i = 0; i < 4; i++) {
			String bannerBitmap = bannerImageUtils.showBannerImages(MainActivity.this, i);
			bannerBitMap.add(bannerBitmap);
		}
	}


	/**
	 * Fetches the banner list; on success it saves each image, stores image URLs and links in
	 * SharedPreferences, saves the count, and rebuilds mBanners, the indicator dots and the pager
	 * adapter.
	 */
	public void getBannerJson() {
		try {
			String reqUrl = UrlConfig.getRequestUrl(mThis, 3081, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {
				@InjectHttpOk
				protected void success(ResponseEntity res) {
					if (res.isSuccessResult()) {
						JSONArray itemArray = JsonUtils.getJsonArray(res.getResponse(), "items");
						if (itemArray != null) {
							// Keys are "image"+i for the image URL and i for the link, so item 2
							// produces "image2" and "2".
							JSONObject GGUrl = new JSONObject(); //存储广告链接的JSON
							for (int i = 0; i < itemArray.length(); i++) {
								JSONObject json = JsonUtils.getJson(itemArray, i);
								JSONObject imageJson = JsonUtils.getJson(json, "image");
								String url = JsonUtils.getStr(imageJson, "url");
								bannerImageUtils.saveImageFromUrl(url);
								try {
									//添加广告图片的URL
									GGUrl.put("image" + i, url);
								} catch (Exception e2) {
								}
								//下面这一段存储的是广告的链接
								String link = JsonUtils.getStr(json, "link");
								// A missing link is stored as the string "0", so every index has a
								// link entry.
								if (link != null) //不为空则添加进JSON
									try {
										GGUrl.put(i + "", link);
									} catch (JSONException e) {
									}
								else
									try {
										GGUrl.put(i + "", "0");
									} catch (JSONException e) {
									}
							}
							//利用SharedPreference进行广告链接的存储
							SharedPreferences shaPref = getSharedPreferences("ggurl", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = shaPref.edit();
							// A null url leaves no "image"+i key in GGUrl, because org.json drops
							// null values; getString then throws and the loop stops at that index.
							// Entries written before it are still committed below.
							try {
								for (int i = 0; i < itemArray.length(); i++) {
									editor.putString("ggimageurl" + i, GGUrl.getString("image" + i));
									editor.putString("ggurl" + i, GGUrl.getString(i + ""));
								}
							} catch (JSONException e1) {
							}
							editor.commit();

							// Saving the count lets the next renderContentView size mBanners to
							// match before any network reply arrives.
							BannerImageUtils.setBannerCount(mThis, itemArray.length());
							getBannerLocal();
							mBanners = new int[itemArray.length()];
							for (int i = 0; i < itemArray.length(); i++) {
								if(i == 0){
									mBanners[i] = R.drawable.mui_banner;
								}else if(i == 1){
									mBanners[i] = R.drawable.mui_banner1;
								}else if(i == 2){
									mBanners[i] = R.drawable.mui_banner2;
								}else if(i == 3){
									mBanners[i] = R.drawable.mui_banner3;
								}else{
									mBanners[i] = R.drawable.mui_banner3;
								}

							}

							//重建轮播指示器
							mIndicatorImages = new ImageView[mBanners.length];
							vs.mui_banner_indicator.removeAllViews();
							for (int i = 0; i < mBanners.length; ++i) {
								ImageView mImageView = new ImageView(MainActivity.this);
								LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
								mParams.rightMargin = 3;
								mParams.leftMargin = 3;
								mIndicatorImages[i] = mImageView;
								mImageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
								vs.mui_banner_indicator.addView(mImageView, mParams);
							}
							// If mCurrentPosition is past the new last index, no dot is lit until
							// the runnable wraps it back to 0.
							setBannerIndicator(mCurrentPosition);


							// A new adapter is built rather than updating the old one, because
							// mBanners and bannerBitMap were both replaced.
							imagePagerAdapter = new ImagePagerAdapter(bannerBitMap, mBanners, MainActivity.this, MainActivity.this);
							mui_banner_imageswitcher.setAdapter(imagePagerAdapter);
							mui_banner_imageswitcher.getAdapter().notifyDataSetChanged();


						}
					} else {
						// A failed result shows the server's msg text; a JSONException from a
						// missing msg is only printed.
						try {
							MessageUtils.showMessage(MainActivity.this, res.getResponse().getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@InjectHttpErr
				protected void onFailure(ResponseEntity res) {
				}
			});
		} catch (Exception e) {
			// This catches errors from building or sending the request; errors in the callbacks
			// are handled inside them.
			MessageUtils.showMessage(this, e.getMessage());
		}

	}


	/**
	 * Drives the banner autoscroll; it is separate from mHandler, which handles only UPDATA.
	 */
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// Re-posting first keeps the cycle going even if a later step throws into the
				// catch below.
				handler.postDelayed(this, BANNER_TIME);
				mCurrentPosition = mCurrentPosition + 1;
				// Wraps after the last page: with four banners the position goes 0, 1, 2, 3, 0.
				if (mCurrentPosition > mBanners.length - 1) {
					mCurrentPosition = 0;
				}
				mui_banner_imageswitcher.setCurrentItem(mCurrentPosition);
				setBannerIndicator(mCurrentPosition);

			} catch (Exception e) {
				LogUtils.logError(LOG_TAG, "定时器出错");
			}
		}

	};


	/**
	 * Signed-in users go to StartActivity with SelectFragment set to HMC_MY; everyone else goes to
	 * the sign-in screen.
	 */
	private void requestProfile() {
		if (UserManager.isSignin(this)) {
			HashMap<String, String> intentExtrasMap_my = new HashMap<String, String>();
			intentExtrasMap_my.put("SelectFragment", "HMC_MY");
			openActivity(makeStyle(StartActivity.class, 0, "个人中心", "back", "返回", null, null), null,intentExtrasMap_my);
		} else {
			openActivity(makeStyle(UserSigninActivity.class, 1, "用户登录", "back", "返回", null, null), null);
		}
	}

	private void requestMessages() {
		openActivity(makeStyle(DynamicMessageActivity.class, 0, "动态消息", "back", "返回", null, null), null, null);
	}

	/**
	 * The colours are the reverse of the banner dots: here the selected page gets the dark
	 * drawable.
	 */
	private void setModulesIndicator(int position) {
		for (int i = 0; i < mIndicatorModules.length; ++i) {
			if (i == position)
				mIndicatorModules[i].setBackgroundResource(R.drawable.ic_module_indicator_dark);
			else
				mIndicatorModules[i].setBackgroundResource(R.drawable.ic_module_indicator_light);
		}
	}

	/**
	 * ViewSwitcher.ViewFactory callback that returns a full-size white ImageView that stretches
	 * its image with FIT_XY.
	 */
	@Override
	public View makeView() {
		ImageView mImageView = new ImageView(this);
		mImageView.setBackgroundColor(Color.argb(255, 255, 255, 255));
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return mImageView;
	}

	//请求服务器检查动态更新
	private void checkDynamicUpdate(){
		AppConfig.setHosDynamicIsNew(mThis,0);
		try {
			String reqUrl = UrlConfig.getRequestUrl(mThis, 3074, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity response) {
					if (response.isSuccessResult()) {
						JSONObject json = response.getResponse();
						// Only the first parsed article is compared with the stored date; an empty
						// list leaves the flag at 0.
						List<MediaArticleListData> infoArticleListArray = MediaArticleListData.parseMediaArticleListData(json);//转换数据
						if(infoArticleListArray.size()>0)//有数据
						{
							MediaArticleListData getTheNewer = infoArticleListArray.get(0);//获取第一条数据
							Date newDynamic = stringToDate(getTheNewer.getCreatedTime());//转换数据类型
							// With no stored date, any fetched article counts as new and sets the
							// flag to 1.
							if(AppConfig.getHospitalDynamicNewData(mThis)!=null){
								Date oldDynamic = stringToDate(AppConfig.getHospitalDynamicNewData(mThis));//转换数据类型
								// A fetched date that doesn't parse counts as not new; a stored one
								// that doesn't parse counts as none.
								if(newDynamic != null && (oldDynamic == null || newDynamic.getTime() > oldDynamic.getTime())){
									AppConfig.setHosDynamicIsNew(mThis,1);
								}else{
									AppConfig.setHosDynamicIsNew(mThis,0);
								}
							}else{
								AppConfig.setHosDynamicIsNew(mThis,1);
							}
						}
						//更新消息和动态数量和
						updateMessageBadge((isSignin?count:0)+AppConfig.getHosDynamicIsNew(mThis));
					} else {
						MessageUtils.showMessage(mThis, response.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			MessageUtils.showMessage(mThis, e.toString());
		}
	}

	/**
	 * Builds a new formatter on each call, using the device's default time zone.
	 */
	private Date stringToDate(String strTime) {
		// Expects "yyyy-MM-dd HH:mm:ss"; returns null when the text is missing or does not match.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = formatter.parse(strTime);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Installed on the drawer list in renderContentView; it forwards the tapped position to
	 * selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Actions are picked by comparing the item text with literal labels, so the string-array
	 * entries must match these literals exactly; an unmatched label only closes the drawer.
	 */
	private void selectItem(int position) {
		if (ToolUtils.isFastDoubleClick()) {
			return;
		}
		String selectedItem = mLeftdrawerItems[position];
		((DrawerLayout) vs.mui_drawerlayout).closeDrawer(vs.mui_leftdrawer);
		if (selectedItem.equals("建议反馈")) {
			requestFeedback();
		} else if (selectedItem.equals("关于我们")) {
			requestAbout();
		} else if (selectedItem.equals("分享到")) {
			requestSharing();
		} else if (selectedItem.equals("免责声明")) {
			requestStatement();
		} else if (selectedItem.equals("软件升级")) {
			requestUpgrade(false);
		} else if(selectedItem.equals("设置")){
			requestSettings();
		} else if(selectedItem.equals("设置服务器")){
			requestHost();
		} else if(selectedItem.equals("热线电话")){
			requestPhone();
		}
	}

	private void requestPhone() {
		MakeCallDialog mDialog = new MakeCallDialog(mThis);
		mDialog.show();
	}

	private void requestHost() {
		openActivity(makeStyle(SetHostActivity.class, 0, "设置服务器", "back", "返回", null, null), null);
	}


	/**
	 * isOnCreate selects a silent check: it runs only if the server's curUpVersion is above the
	 * stored server version, and it shows no message when no url is returned or the result fails.
	 * A manual check skips the version comparison and opens the dialog whenever a url is present.
	 * The network failure toast appears in both modes.
	 */
	private void requestUpgrade(final boolean isOnCreate) {
		try {
			JSONObject param = new JSONObject();
			param.put("os", "Android");

			param.put("curUpVersion", AppConfig.getUpgradeVersion(mThis));

			param.put("hosId", AppConfig.getHospitalID(this));

			param.put("versionType", "0");
			
			
			String reqUrl = UrlConfig.getRequestUrl(mThis, 260, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, param, false, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity response) {
					System.out.println(response);
					if (response.isSuccessResult()) {
						try {
							if (isOnCreate) {
								int oldVersion = AppConfig.getServerVersion(MainActivity.this);
								int newVersion = JsonUtils.getInt(response.getContent(), "curUpVersion");
								// For example, a stored version of 5 with a server version of 5
								// returns quietly, while a server version of 6 goes on to the url
								// check.
								if (newVersion <= oldVersion) {
									System.out.println("返回");
									return;
								}
							}
							String url = JsonUtils.getStr(response.getContent(), "url");
							if (url == null || url.length() <= 0) {
								if (!isOnCreate) {
									MessageUtils.showMessage(MainActivity.this, "在线升级", "客户端已经是最新版本！");
								}
							} else {
								new UpgradeDialog(MainActivity.this, response.getResponse()).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						if (!isOnCreate) {
							MessageUtils.showMessage(MainActivity.this, "客户端已经是最新版本！");
						}

					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response) {
					Toast.makeText(MainActivity.this, "检测升级失败", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void updateMessageInfo(String info) {
		try {
			JSONObject json = new JSONObject(info);
			if(json!=null){
				int count = JsonUtils.getInt(json, "count");
				updateMessageBadge(count); //更新消息和动态数量和
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only shows or hides the badge dot; the number itself is never displayed.
	 */
	private void updateMessageBadge(int count) {
		if(count>0){
			vs.mui_msg_badge.setVisibility(View.VISIBLE);
		}else{
			vs.mui_msg_badge.setVisibility(View.GONE);
		}
	}

	/**
	 * Signed in, it starts two independent async requests for avatar and nickname; otherwise it
	 * restores the default icon at wrap size and the default label.
	 */
	private void updateProfile() {
		if (UserManager.isSignin(this)) {
			requestAvatar();
			requestNickName();
		} else {
			vs.mui_profile_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			vs.mui_profile_image.setBackgroundResource(R.drawable.ic_mui_profile);
			vs.mui_profile_text.setText(R.string.mui_profile);
		}
	}

	/**
	 * Downloads the avatar only when the reply succeeds, content.result is true and image.url
	 * exists.
	 */
	private void requestAvatar() {
		try {
			String reqUrl = UrlConfig.getPatientImageUrl(this);
			CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity response) {
					if (response.isSuccessResult()) {
						if (response.getContent() != null) {
							boolean result = JsonUtils.getBoolean(response.getContent(), "result", false);
							if (result) {
								JSONObject json = JsonUtils.getJson(response.getContent(), "image");
								if (json != null) {
									String url = JsonUtils.getStr(json, "url");
									if (url != null) {
										downloadAvatar(url);
									}
								}
							}
						}
					} else {
						MessageUtils.showMessage(mThis, JsonUtils.getStr(response.getResponse(), "msg"));
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The image is decoded, cropped to a circle and set as the background at a square of the
	 * symptom_title_height dimension; a null at either step leaves the current image unchanged.
	 */
	private void downloadAvatar(String url) {
		XCloudUtils.downloadImage(MainActivity.this, url, new TextResultHandler() {

			@Override
			protected void onFailure(int statusCode, String content) {
			}

			@Override
			protected void onSuccess(int statusCode, String path) {
				Bitmap bmp = ImageUtils.decodeBitmapFromImageFile(path);
				if (bmp == null)
					return;
				bmp = ImageUtils.getCircledBitmap(bmp);
				if (bmp == null) {
					return;
				}
				BitmapDrawable drawable = new BitmapDrawable(bmp);
				vs.mui_profile_image.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.symptom_title_height),
						(int) getResources().getDimension(R.dimen.symptom_title_height)));
				vs.mui_profile_image.setBackgroundDrawable(drawable);
			}
		});
	}

	/**
	 * A reply with no nickname falls back to the default profile label.
	 */
	private void requestNickName() {
		try {
			String reqUrl = UrlConfig.getRequestUrl(mThis, 516, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity response) {
					if (response.isSuccessResult()) {
						String nickname = JsonUtils.getStr(response.getContent(), "nickname");
						if (nickname == null) {
							vs.mui_profile_text.setText(R.string.mui_profile);
						} else {
							vs.mui_profile_text.setText(nickname);
						}
					} else {
						MessageUtils.showMessage(mThis, JsonUtils.getStr(response.getResponse(), "msg"));
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestAbout() {
		// Uses getModuleType() as the style type, where most other screens pass a fixed number.
		openActivity(makeStyle(AboutActivity.class, getModuleType(), "关于我们", "back", "返回", null, null), null);
	}

	private void requestFeedback() {
		openActivity(makeStyle(FeedbackActivity.class, 1, "建议反馈", "back", "返回", null, null), null);
	}

	/**
	 * Opens StartActivity with SelectFragment set to HMC_MORE, the same screen the profile path
	 * opens but on another fragment.
	 */
	private void requestSettings() {
		HashMap<String, String> intentExtrasMap = new HashMap<String, String>();
		intentExtrasMap.put("SelectFragment", "HMC_MORE");
		openActivity(makeStyle(StartActivity.class, 0, "设置", "back", "返回", null, null), null, intentExtrasMap);
	}

	/**
	 * Sends usId (a single space when there is no user id) with hospital id, os and versionType.
	 * On result true it adds appId from the field above and passes the whole reply JSON as text to
	 * FriendsActivity.
	 */
	private void requestSharing() {
		try {

			JSONObject object = new JSONObject();
			if(UserManager.getUserId(this)!=null){
				object.put("usId",UserManager.getUserId(this));
			}else{
				object.put("usId"," ");
			}
			object.put("hosId",AppConfig.getHospitalID(this));
			object.put("os", "Android");
			object.put("versionType","0");
			
			String reqUrl = UrlConfig.getShareServerUrl(mThis);
			CloudUtils.sendGetRequest(reqUrl, object, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity response) {
					System.out.println(response);
					if (response.isSuccessResult()) {
						try {
							JSONObject json = response.getResponse();
							boolean bRet = JsonUtils.getBoolean(json, "result", false);
							if(bRet==true&&json!=null){
								json.put("appId", WEIXIN_APPID);	
								openActivity(makeStyle(FriendsActivity.class, 1, "分享到", "back", "返回", null, null), json.toString());
							}else{
								MessageUtils.showMessage(MainActivity.this, "获取邀请二维码失败！");
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						MessageUtils.showMessage(mThis, response.getMessage());

					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));

				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestStatement() {
		openActivity(makeStyle(StatementActivity.class, getModuleType(), "免责声明", "back", "返回", null, null), null);

	}
	@Override
	protected void clickRightImage(View v) {
		openActivity(makeStyle(SearchActivity.class, ModuleConstants.MODULE_TYPE_SEARCH, "搜索", "back", "返回", null, null), null);
	}
	
	
	/**
	 * Queues the one-shot UPDATA message for mHandler.
	 */
	private void postUpdate() {
		mHandler.sendEmptyMessage(UPDATA);
	}

	



}
