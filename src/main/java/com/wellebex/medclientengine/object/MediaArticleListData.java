/*
 * Turns a JSON article listing into serializable value objects. The constructor copies the fields
 * of one item object, and the static parser walks the "items" array, building one instance per
 * element.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaArticleListData implements Serializable {
  private static final long serialVersionUID = 9193206124712140311L;
  private String mID;
  private String mTitle;
  private String mName;
  private String mImageUrl;
  private String mSummary;
  private String mCreatedTime;

  public MediaArticleListData(JSONObject obj) {
    mID = JsonUtils.getStr(obj, "id");
    mTitle = JsonUtils.getStr(obj, "title");
    mName = JsonUtils.getStr(obj, "name");
    // The image URL comes from the nested "image" object; when that lookup yields null, the URL
    // field stays null.
    JSONObject objImage = JsonUtils.getJson(obj, "image");
    if (null != objImage) {
      mImageUrl = JsonUtils.getStr(objImage, "url");
    }
    mSummary = JsonUtils.getStr(obj, "summary");
    // The created-time field is filled from the "updated" key.
    mCreatedTime = JsonUtils.getStr(obj, "updated");
  }

  public String getID() {
    return mID;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getName() {
    return mName;
  }

  public String getImageUrl() {
    return mImageUrl;
  }

  public String getSummary() {
    return mSummary;
  }

  public String getCreatedTime() {
    return mCreatedTime;
  }

  /**
   * Returns an empty list, never null, when the lookup of "items" yields null. Each element is
   * cast to JSONObject, so an entry that is not an object throws ClassCastException.
   */
  public static List<MediaArticleListData> parseMediaArticleListData(JSONObject obj) {
    List<MediaArticleListData> list = new ArrayList<MediaArticleListData>();
    JSONArray array = JsonUtils.getJsonArray(obj, "items");
    if (null != array) {
      for (int i = 0; i < array.length(); i++) {
        JSONObject jsonObj = (JSONObject) array.opt(i);
        list.add(new MediaArticleListData(jsonObj));
      }
    }
    return list;
  }
}
