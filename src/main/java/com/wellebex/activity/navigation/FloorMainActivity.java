/*
 * Shows one district's floor plan, optionally stamped with a flag, and turns tappable areas on it
 * into links to a detail screen. renderContentView reads pointX, pointY, hosDistId and distName,
 * picks one of two floor plan drawables, and draws the flag through doodle when both coordinates
 * are positive. It then requests that district's hot areas. The success callback stores the
 * returned items in regionItems and builds region from them for the view. onBodyPartClicked later
 * looks a tapped area up in the same regionItems, so taps before the response arrives open
 * nothing.
 */
package com.wellebex.activity.navigation;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.widget.FloorMainView;
import com.wellebex.widget.MoveImageView;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_floor_main)
public class FloorMainActivity extends HsBaseActivity implements FloorMainView.IBodyPartClickListener{

	@InjectAll
	Views vs;
	/**
	 * Plain floor plan chosen by district; it is shown directly when no flag position is given.
	 */
	private Bitmap bitmap;
	private Bitmap flag;
	/**
	 * Copy of the plan with the flag drawn on it, built only when pointX and pointY are both
	 * positive.
	 */
	private Bitmap merge;

	/**
	 * Built once, on the first successful response; it stays null until then.
	 */
	private ArrayList<BodyPartData> region = null;

	final static int NONE = 0;
	final static int DRAG = 1;
	final static int ZOOM = 2;
	Matrix matrix = null;
	Matrix savedMatrix = null;
	int mode = NONE;
	PointF prev = new PointF();
	PointF mid = new PointF();
	float dist = 1f;
	private boolean isFirst = true;
	private JSONArray regionItems;

	/**
	 * Moves the highlight back to the second button before closing this screen.
	 */
	@Override
	protected void clickRightThirdButton(View v) {

		rightSecondButton.setBackgroundColor(getResources().getColor(
				R.color.white_bg));
		rightSecondButton.setTextColor(getResources().getColor(
				R.color.dark_blue));
		rightThirdButton.setBackgroundColor(getResources().getColor(
				R.color.dark_blue));
		rightThirdButton.setTextColor(getResources().getColor(
				R.color.white_bg));
		finish();

	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject response) {

		JSONObject jsonData = CommonManager.parseToData(response);
		int px = JsonUtils.getInt(jsonData, "pointX");
		int py = JsonUtils.getInt(jsonData, "pointY");
		String hosDistId = JsonUtils.getStr(jsonData, "hosDistId");
		String distName = JsonUtils.getStr(jsonData, "distName");
		// Both coordinates must be positive to count as a flag position; in that case the
		// right-hand nav buttons are hidden rather than shown.
		if(px > 0 && py > 0) {
			setRightNavButtonNone();
		} else {
			setRightNavButton();
		}
		// The second button is highlighted here, and the third one is drawn in the plain style.
		rightSecondButton.setBackgroundColor(getResources().getColor(
				R.color.dark_blue));
		rightSecondButton.setTextColor(getResources().getColor(
				R.color.white_bg));
		rightThirdButton.setBackgroundColor(getResources().getColor(
				R.color.white_bg));
		rightThirdButton.setTextColor(getResources().getColor(
				R.color.dark_blue));

		// Only the one district name compared here selects floor_main0; every other name,
		// including null, falls back to floor_main.
		if("滨江院区".equals(distName)) {
			bitmap = ToolUtils.getBitmap(this, R.drawable.floor_main0);
		} else {
			bitmap = ToolUtils.getBitmap(this, R.drawable.floor_main);
		}

		// With pointX 120 and pointY 340, the flag's top-left corner lands at pixel (120, 340) of
		// a copy the size of the plan.
		if (px>0 && py>0){
			flag = BitmapFactory.decodeResource(getResources(),R.drawable.img_flag);
			merge = doodle(bitmap,flag,px,py);
			vs.floor_main_image.setImageBitmapResetBase(merge, true);
		}else{
			vs.floor_main_image.setImageBitmapResetBase(bitmap, true);
		}

		vs.floor_main_image.setClickable(true);
		vs.floor_main_image.setListener(this);
		try {
			JSONObject json = new JSONObject();
			json.put("id", hosDistId);

			// The district id is the only request parameter.
			final String reqUrl = UrlConfig.getRequestUrl(mThis,
					3330, json);

			CloudUtils.sendGetRequest(reqUrl, false, mThis,
					new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity rsp) {

							System.out.println(rsp);
							if (rsp.isSuccessResult()) {

								JSONObject json = rsp.getResponse();
								// regionItems must be set before showPartRegion, because
								// loadPartRegionFromServer iterates it.
								regionItems = JsonUtils.getJsonArray(json, "items");

								showPartRegion();

								return;
							}

							MessageUtils.showMessage(mThis, rsp.getMessage());
						}

						@InjectHttpErr
						private void fail(ResponseEntity rsp) {

							MessageUtils.showMessage(
									mThis,
									getResources().getString(
											R.string.request_fail));
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showPartRegion() {

		// Only the first call fills region from regionItems; later calls hand the existing list to
		// the view again without rereading items.
		if (region == null) {

			region = new ArrayList<BodyPartData>();
			loadPartRegionFromServer(region);
		}

		vs.floor_main_image.setDataList(region);
	}

	/**
	 * Expects regionItems to be non-null. Items whose areaPointStr is null are skipped, so the
	 * list can be shorter than the response.
	 */
	private void loadPartRegionFromServer(ArrayList<BodyPartData> dataList) {

		for (int i=0;i<regionItems.length(); i++){

			JSONObject item = JsonUtils.getJson(regionItems, i);

			if (JsonUtils.getStr(item, "areaPointStr") != null) {

				BodyPartData part = BodyPartData
						.fromString(JsonUtils.getStr(item, "areaPointStr"));
				part.ID = JsonUtils.getStr(item, "hosAreaId");
				part.name = JsonUtils.getStr(item, "hosHotAreaName");

				dataList.add(part);
			}

		}

	}


	@Override
	public void onBodyPartClicked(String bodypart, JSONObject json) {

		BodyPartData bodyPartData = new BodyPartData(json);

		if(regionItems!=null) {
			for (int i=0; i<regionItems.length(); i++){
				JSONObject item = JsonUtils.getJson(regionItems, i);
				// The first item whose hosAreaId equals the tapped area's ID wins. That item's
				// full JSON text is passed on, titled with the name from the click payload. No
				// match opens nothing.
				if(bodyPartData.ID.equals(JsonUtils.getStr(item, "hosAreaId"))) {
					openActivity(makeStyle(FloorDetailActivity.class,
							3, JsonUtils.getStr(json, "name"), "back",  "返回", null, null), item.toString());
					return;
				}
			}
		}

	}

	class Views {

		public MoveImageView press_image;
		public FloorMainView floor_main_image;

	}

	/**
	 * Draws watermark over a fresh ARGB_8888 copy of src, with its top-left corner at (pointX,
	 * pointY), and returns the copy; src is left unchanged.
	 */
	public Bitmap doodle(Bitmap src,Bitmap watermark,int pointX,int pointY){
		// 创建一个空的Bitmap(内存区域),宽高与src相同
		Bitmap merged = Bitmap.createBitmap(src.getWidth(),src.getHeight(),Bitmap.Config.ARGB_8888);
		// 将该内存区域绑定到canvas画图区域上
		Canvas canvas = new Canvas(merged);
		// 在 0，0坐标开始画入src
		canvas.drawBitmap(src, 0, 0,null);
		// 在pointX，pointY坐标画入watermark
		canvas.drawBitmap(watermark,pointX, pointY,null);
		// 保存画布
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// 恢复画布
		canvas.restore();
		// The watermark is recycled here, so the caller's bitmap, including the flag field, cannot
		// be drawn again afterwards.
		watermark.recycle();
		return merged;
	}

	/**
	 * Reads every part element of an XML resource. Each element's coords attribute becomes the
	 * shape, and its id and name attributes are copied onto it.
	 */
	private void loadPartRegion(int resId, ArrayList<BodyPartData> dataList) {

		try {

			XmlResourceParser parser = this.getResources().getXml(resId);

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
					case XmlPullParser.START_TAG: {
						if (parser.getName().equals("part")) {

							BodyPartData part = BodyPartData.fromString(parser
									.getAttributeValue(null, "coords"));
							part.ID = parser.getAttributeValue(null, "id");
							part.name = parser.getAttributeValue(null, "name");

							dataList.add(part);
						}
					}
					break;
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			// An exception ends the parse, but parts added before it stay in dataList.
			e.printStackTrace();
		}

	}

}
