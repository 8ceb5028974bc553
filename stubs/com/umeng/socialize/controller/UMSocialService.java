// Stand-in for com.umeng.socialize.controller.UMSocialService of the Umeng share SDK: nothing is sent.
// openShare lists the chosen platforms; picking one shows a Toast with the content set for it.
package com.umeng.socialize.controller;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
	public static class Config {
		final Set<SHARE_MEDIA> platforms = new LinkedHashSet<SHARE_MEDIA>();
		final Set<SHARE_MEDIA> removed = new LinkedHashSet<SHARE_MEDIA>();

		public void removePlatform(SHARE_MEDIA... media) {
			removed.addAll(Arrays.asList(media));
		}

		public void setPlatforms(SHARE_MEDIA... media) {
			platforms.clear();
			platforms.addAll(Arrays.asList(media));
		}

		public void setPlatformOrder(SHARE_MEDIA... media) {
			Set<SHARE_MEDIA> rest = new LinkedHashSet<SHARE_MEDIA>(platforms);
			setPlatforms(media);
			platforms.addAll(rest);
		}

		/**
		 * The handler is ignored in this stub, whereas the Umeng SDK uses it for that platform's
		 * sign-in.
		 */
		public void setSsoHandler(UMSsoHandler handler) {
		}
	}

	private final Config config = new Config();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String text;

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	/** Platform content replaces the default text for its platform; an image alone is not shown. */
	public void setShareMedia(Object media) {
		if (media instanceof BaseShareContent)
			contents.put(((BaseShareContent) media).platform, (BaseShareContent) media);
	}

	public void setAppWebSite(SHARE_MEDIA media, String url) {
	}

	/**
	 * forceLogin is ignored in this stub, whereas in the Umeng SDK true makes the user sign in
	 * before sharing.
	 */
	public void openShare(final Activity activity, boolean forceLogin) {
		Set<SHARE_MEDIA> shown = new LinkedHashSet<SHARE_MEDIA>(config.platforms);
		shown.removeAll(config.removed);
		final SHARE_MEDIA[] items = shown.toArray(new SHARE_MEDIA[0]);
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++)
			names[i] = items[i].name();
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				BaseShareContent c = contents.get(items[which]);
				String msg = c == null ? text : c.title + "\n" + c.text;
				Toast.makeText(activity, items[which].name() + "：" + msg, Toast.LENGTH_LONG).show();
			}
		}).show();
	}
}
