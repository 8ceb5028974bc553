/*
 * Checks start-up from the launcher: the splash, the welcome pages on a first run, the second
 * splash and the home grid with the server's banners and news. splash and home hold the waits
 * between screens, and the first_run flag decides whether the welcome pages come in between.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellebex.activity.MainActivity;
import com.wellebex.activity.SplashActivity;
import com.wellebex.activity.SplashAfterActivity;
import com.wellebex.activity.WelcomeActivity;
import com.wellebex.application.MedicalApplication;

import org.junit.Test;

public class StartTest extends AppTest {

	private static Activity splash() {
		// Launched with the launcher's action and category, as a tap on the app icon would send.
		Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(view(splash, "splash_rel").isShown());
		pass(1000);
		return splash;
	}

	private static Activity home(Activity splashAfter) {
		assertEquals(SplashAfterActivity.class, splashAfter.getClass());
		// Four seconds must pass on the second splash before it starts the home screen.
		pass(4000);
		Activity main = next(splashAfter);
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}

	@Test
	public void firstRunShowsTheWelcomePagesThenHome() {
		Activity welcome = next(splash());
		assertEquals(WelcomeActivity.class, welcome.getClass());
		click(welcome, "welcome_start_button");
		home(next(welcome));
		// Finishing the welcome pages stores first_run, read back as the text "false".
		assertEquals("false", MedicalApplication.application.getData("first_run", 2));
	}

	@Test
	public void laterRunGoesToTheHomeGridWithTheServersBannersAndNews() throws Exception {
		// Marking the app as run before skips the welcome pages, so the splash goes straight to
		// the second splash.
		MedicalApplication.application.setData("first_run", false);
		Activity main = home(next(splash()));
		assertTrue(view(main, "mui_module_register").isShown());
		// Banner image addresses are saved in the ggurl preferences once the banners arrive.
		await(() -> main.getSharedPreferences("ggurl", 0).getString("ggimageurl0", null) != null);
		await(() -> view(main, "mui_msg_badge").getVisibility() == View.VISIBLE);
		// The first banner is the switcher's child tagged 0; its page opens as a URL, which is
		// fetched to check its headline.
		click(((ViewGroup) view(main, "mui_banner_imageswitcher")).findViewWithTag(0));
		String link = shadowOf((WebView) view(next(main), "banner_webview")).getLastLoadedUrl();
		assertTrue(link, page(link).contains("医院滨江院区新门诊楼启用"));
	}
}
