/*
 * main reads the port and starts the server. It then runs the single test through JUnitCore,
 * prints each failure's trace, stops the server and exits with 0 only on success. The test walks
 * the screens by building each started intent as a new activity, with at most ten hops. When the
 * welcome screen starts nothing, the test taps its start button. idle advances the looper clock
 * between steps, and print with collect walks the view tree for texts.
 */
package com.wellebex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

import hospitalserver.HospitalServer;

/**
 * Starts the app as Android would, with Robolectric as its host, against the hospital server's
 * stand-in on the port the app's own configuration (assets/mvc.properties) names: the application
 * is created, the launcher activity starts, and every activity it starts is followed until the
 * home screen shows. Prints that screen's visible texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) throws Exception {
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/assets/mvc.properties")) {
			config.load(in);
		}
		// A missing server_port key makes parseInt throw before anything starts.
		HospitalServer server = HospitalServer.start(Integer.parseInt(config.getProperty("server_port")));
		System.out.println("hospital server stand-in on port " + server.getPort());
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The server is stopped before System.exit, which ends the JVM even if other threads
		// remain.
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
		// At most ten screens are followed, so a chain that never settles still ends and is
		// reported as home.
		for (int i = 0; i < 10; i++) {
			print("screen", activity);
			idle(5000);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The welcome screen waits for a tap, so it is the one screen where the walk acts
			// instead of only waiting.
			if (next == null && activity.getClass().getSimpleName().equals("WelcomeActivity")) {
				View button = activity.findViewById(activity.getResources().getIdentifier("welcome_start_button", "id", activity.getPackageName()));
				System.out.println("tap: welcome_start_button");
				button.performClick();
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			// Each next screen is built from its intent's class name and given that same intent,
			// extras included.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		idle(5000);
		print("home", activity);
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Runs the main looper's clock forward while replies from the server arrive. */
	private static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			// Each 100 ms step of looper time is paired with a 20 ms real sleep, so replies from
			// other threads can post to the main looper. A wait of 5000 ms is 50 steps, about one
			// real second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void print(String what, Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println(what + ": " + activity.getClass().getName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
