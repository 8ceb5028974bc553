/*
 * Loads a list of articles from the server and shows them as image-and-title cells in a grid;
 * tapping a cell opens the article detail screen. `initView` inflates the layout and finds the
 * grid. `fillData` starts the request, and its success callback parses the response and hands the
 * list to `loadGridView`, which installs both the adapter and the click listener. `mGridView` must
 * already be assigned by `initView` before the request completes, because `loadGridView` uses it
 * directly.
 */
package com.wellebex.activity.examine;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.media.MediaArticleDetail;
import com.wellebex.adapter.GridAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.PixValue;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检项目
 */
public class TjEnterActivity extends BaseActivity2 {

  /**
   * Assigned in `initView`; `loadGridView` calls methods on it, so it must be set before the
   * request's success callback runs.
   */
  private GridView mGridView;

  @Override
  protected void fillData(JSONObject data) {
    // The incoming data is ignored; the grid's content comes only from the network request.
    requestList();
  }

  /**
   * The listener below captures the same `data` list the adapter shows, so a clicked position
   * indexes the article that was drawn there.
   */
  private void loadGridView(final List<MediaArticleListData> data) {
    mGridView.setAdapter(new GridAdapter(mGridView, data) {

      @Override
      @SuppressLint("NewApi")
      protected View getTypedView(int position, int type, ViewGroup parent) {
        // Inflating with the parent but without attaching gives the root view layout params from
        // the parent, which the height change below relies on.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.grid_image_item, parent, false);
        v.setBackgroundResource(R.drawable.selector_module_bg_right);
        v.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Each cell is as tall as a third of the screen width, e.g. 1080 px wide gives 360 px tall
        // cells.
        lp.height = PixValue.metrics.widthPixels / 3;
        return v;
      }

      @Override
      protected void getTypedViewValue(ViewGroup parent, View typedView,
          int position, int type) {
        LinearLayout v = (LinearLayout) typedView;
        ImageView image = (ImageView) v.findViewById(R.id.knowledge_image);
        TextView title = (TextView) v.findViewById(R.id.knowledge_textview);
        MediaArticleListData mediaArticleListData = (MediaArticleListData) this
            .getItem(position);
        // A null item hides both the image and the title instead of showing an empty cell.
        if (mediaArticleListData != null) {
          // Without an image URL no load is started, and the image view keeps its layout default.
          if (mediaArticleListData.getImageUrl() != null) {
            ImageUtils.loadImage(TjEnterActivity.this,
                mediaArticleListData.getImageUrl(), 0, image);
          }
          title.setText(mediaArticleListData.getTitle());
        } else {
          image.setVisibility(View.GONE);
          title.setVisibility(View.GONE);
        }
      }
    });
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // Reads from the captured list rather than from the adapter.
        MediaArticleListData mediaArticleListData = data.get(position);
        JSONObject json = new JSONObject();
        try {
          // The detail screen receives the article's ID under `news_id`, passed as a JSON string.
          json.put("news_id", mediaArticleListData.getID());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Reuses this screen's module type and title, so the detail screen opens with the same
        // module and title.
        openActivity(
            makeStyle(MediaArticleDetail.class, mModuleType, mTitle, "back",
                "返回", null, null), json.toString());
      }
    });

  }

  @Override
  protected void initView() {
    addMainView(R.layout.activity_knowledge_main);
    mGridView = (GridView) findViewById(R.id.knowledge_grid);
  }

  private void requestList() {
    try {
      // The request is sent with an empty parameter object.
      String reqUrl = UrlConfig.getRequestUrl(mThis,
          3088, new JSONObject());
      CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

        @InjectHttpOk
        private void success(ResponseEntity entity) {
          System.out.println(entity);
          // A transport-level success can still carry a failed result; in that case the server's
          // message is shown and the grid is left unpopulated.
          if (entity.isSuccessResult()) {
            JSONObject json = entity.getResponse();
            List<MediaArticleListData> list = MediaArticleListData
                .parseMediaArticleListData(json);
            loadGridView(list);
          } else {
            MessageUtils.showMessage(mThis, entity.getMessage());
          }
        }

        @InjectHttpErr
        private void fail(ResponseEntity entity) {
          // Network failures show a generic failure string, not the server's message.
          MessageUtils.showMessage(mThis,
              getResources().getString(R.string.request_fail));
        }

      });
    } catch (Exception e) {
      // Errors while building or sending the request are only printed, and the grid stays empty.
      e.printStackTrace();
    }
  }
}
