/*
 * Keeps home-page banner images on local storage and decides when to download them again. Each
 * banner i (0-based) has a directory from FileUtils.getImageFilePath("homebanner" + (i + 1));
 * inside it, a subdirectory named by the item's updated time in milliseconds holds the image file.
 * downloadBannerImages compares the newest subdirectory name with the item's updated time to
 * choose whether to fetch, and showBannerImages(int) reads the first file of that newest
 * subdirectory. Banner URLs and the banner count are kept separately in SharedPreferences.
 */
package com.wellebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.FileUtils;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerImageUtils {

	/**
	 * 首页banner图下载方法
	 * 
	 * @param imageUrl  图片路径
	 * @param filePath  保存路径
	 * @param context Context
	 */
	public void downloadImageWall(String imageUrl, String filePath,
			Context context) {
		// The outcome is only printed, so callers get no success or failure signal.
		CloudUtils.downloadBannerImage(context, imageUrl, filePath,
				new TextResultHandler() {

					@Override
					protected void onSuccess(int statusCode, String content) {
						System.out.println(content);
					}

					@Override
					protected void onFailure(int statusCode, String content) {
						System.out.println(content);
					}
				});
	}

	/**
	 * 时间转换Date
	 * 
	 * @param strDate  日期字符串
	 * @return  Date
	 */
	public Date strToDate(String strDate) {
		// Parsed in the device's default time zone; on a parse failure the error is logged and
		// null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 时间转换long
	 * 
	 * @param strDate  日期字符串
	 * @return  long
	 */
	public long strToLong(String strDate) {
		// Throws NumberFormatException unless strDate is a decimal number, so timestamp folder
		// names must be plain digits.
		return Long.parseLong(strDate);
	}

	/**
	 * 获取Json中更新时间
	 * 
	 * @param json  JSONObject
	 * @return  long
	 */
	public long getUpdated(JSONObject json) {
		// 取出更新时间
		String strDate = JsonUtils.getStr(json, "updated");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date getDate = null;
		try {
			getDate = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getDate.getTime();
	}

	/**
	 * 获取图片路径
	 * 
	 * @param path  路径
	 * @return  图片路径
	 */
	public String getImageFilePath(String path) {
		File[] files = new File(path).listFiles();
		String imgFilePath = null;
		// Returns null when the directory is missing, unreadable or empty; with several files,
		// which one comes first depends on listFiles order, which is not sorted.
		if (files != null && files.length >= 1) {
			String imgFileName = files[0].getName();
			imgFilePath = path + "/" + imgFileName;
		}
		return imgFilePath;
	}

	/**
	 * 获取文件列表
	 * 
	 * @param path  文件路径
	 * @return  文件名
	 */
	public String getFiles(String path) {
		List<String> lstFile = new ArrayList<String>();
		File[] files = new File(path).listFiles();
		String fileTimeName = null;
		if (files != null) {
			// With two or more entries only subdirectories are candidates; with exactly one entry
			// its name is returned whether it is a file or a directory.
			if (files.length > 1) {
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					if (f.isDirectory()) {
						lstFile.add(f.getName());
					}
				}
				// 使用系统排序算法排序
				Collections.sort(lstFile, new Comparator<String>() {
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});
				fileTimeName = lstFile.get(lstFile.size() - 1);
			} else if (files.length == 1) {
				fileTimeName = files[0].getName();
			}
		}
		return fileTimeName;
	}

	/**
	 * 设置图片
	 * 
	 * @param i 传入从0开始的
	 * @return  图片
	 */
	public Bitmap showBannerImages(int i) {
		Bitmap bitmap = null;
		// 文件名从1开始编号
		String bannerFileName = "homebanner" + (i + 1);
		String url = FileUtils.getImageFilePath(bannerFileName);
		String fileTimeName = getFiles(url);
		String imagePath = getImageFilePath(url + "/" + fileTimeName);
		// fileTimeName is checked too, because a null name builds a path ending in "/null".
		if (fileTimeName != null && imagePath != null) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(imagePath);
				bitmap = BitmapFactory.decodeStream(fis);
				// Any IOException is swallowed, so callers get null both for a missing and for an
				// unreadable image.
				fis.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/**
	 * 获取图片名
	 * 
	 * @param path  文件路径
	 * @return  第一个文件名
	 */
	public String getImageUrl(String path) {
		File[] files = new File(path).listFiles();
		String imgName = null;
		if (files != null && files.length > 0) {
			imgName = files[0].getName();
		}
		return imgName;
	}

	/**
	 * 首页banner下载方法
	 * 
	 * @param context Context
	 * @param itemsJson  JSONArray
	 */
	public void setBannerImages(Context context, JSONArray itemsJson) {
		if (itemsJson != null) {
			for (int i = 0; i < itemsJson.length(); i++) {
				JSONObject item = JsonUtils.getJson(itemsJson, i);
				// 文件名从1开始编号
				String bannerFileName = "homebanner" + (i + 1);
				// 根据推荐名字得到推荐路径
				FileUtils.getImageFilePath(bannerFileName);
				String directUrl = JsonUtils.getStr(item, "link");
				downloadBannerImages(context, item, i);
				// Each item's link is stored under its 1-based banner number, matching the
				// directory numbering.
				UserManager.setNewBanner(context, directUrl, i + 1);
			}
		}
	}

	/**
	 * banner图片判断下载
	 * 
	 * @param context Context
	 * @param item  JSONObject
	 * @param i 脚标
	 */
	public void downloadBannerImages(Context context, JSONObject item, int i) {
		String newStrDate = JsonUtils.getStr(item, "updated");
		// 文件名从1开始编号
		String bannerFileName = "homebanner" + (i + 1);
		// 根据推荐名字得到推荐路径
		String imags = FileUtils.getImageFilePath(bannerFileName);
		String fileTimeName = getFiles(imags);
		String imagePath = getImageFilePath(imags + "/" + fileTimeName);
		String downloadUrl = JsonUtils.getStr(
				JsonUtils.getJson(item, "image"), "url");
		// A missing updated value skips the item. Example: the newest local folder is "1000" and
		// the item's time parses to 2000 ms, so the last branch fetches into ".../2000"; with a
		// time of 1000 or less, a fetch happens only when that folder holds no file.
		if (newStrDate != null) {
			// 获取到新的时间
			Date newDate = strToDate(newStrDate);
			// No local folder yet, so the image is always fetched into a new timestamp folder.
			if (fileTimeName == null) {
				FileUtils.setRootFilePath(context, bannerFileName,
						newDate.getTime() + "");
				downloadImageWall(downloadUrl,
						imags + "/" + newDate.getTime(), context);
			} else if (strToLong(fileTimeName) >= newDate.getTime()) {
				if (imagePath == null) {
					FileUtils.setRootFilePath(context, bannerFileName,
							newDate.getTime() + "");
					downloadImageWall(downloadUrl,
							imags + "/" + newDate.getTime(), context);
				}
			} else if (strToLong(fileTimeName) < newDate.getTime()) {
				FileUtils.setRootFilePath(context, bannerFileName,
						newDate.getTime() + "");
				downloadImageWall(downloadUrl,
						imags + "/" + newDate.getTime(), context);
			}
		}
	}
	
	/**
	 * 保存图片到本地获取url方式
	 * @param url  图片地址
	 */
	public void saveImageFromUrl(String url) {
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				try {
					// Stores the decoded bitmap in the loader's disk cache under the original URL;
					// failures here and load failures are ignored.
					ImageLoader.getInstance().getDiskCache()
							.save(imageUri, loadedImage);
				} catch (Exception e) {
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		});

	}

	/**
	 * 设置图片
	 * 
	 * @param i 传入从0开始的
	 * @return  图片地址
	 */
	public String showBannerImages(Context context, int i) {
		// Reads a stored image URL keyed by the index as given, not 1-based; null when nothing was
		// stored.
		SharedPreferences sharedPreferences = context.getSharedPreferences("ggurl", Context.MODE_PRIVATE);
		return sharedPreferences.getString("ggimageurl" + i, null);
	}
	
	
	 public static int getBannerCount(Context context){
			SharedPreferences prefs = context. getSharedPreferences("bannsercount", Context.MODE_PRIVATE);
			// Returns 0 when no count has been saved yet.
			return prefs.getInt("LAST_BANNSER_COUNTS" , 0);
		}
		
		public static void  setBannerCount(Context context,int count){
			SharedPreferences prefs = context.getSharedPreferences("bannsercount", Context.MODE_PRIVATE);
			// commit writes synchronously and blocks until the preference is saved.
			prefs.edit().putInt( "LAST_BANNSER_COUNTS",count).commit();
		}
}
