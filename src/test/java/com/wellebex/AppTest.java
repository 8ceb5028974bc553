package com.wellebex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.activity.MainActivity;
import com.wellebex.activity.SplashActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.MedicalApplication;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import hospitalserver.HospitalServer;

/**
 * Runs the app under Robolectric against the hospital server's stand-in, started on a free port;
 * the app is pointed at it through its own server setting (a debug install's saved host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected HospitalServer server;
	protected Application app;

	@Before
	public void startServer() {
		// Port 0 lets the system pick a free port; getPort() gives the one actually bound, which
		// the app is pointed at below.
		server = HospitalServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// With the debug package installed, the app reads its server from the saved host, so the
		// host and port set below take effect.
		PackageInfo debug = new PackageInfo();
		debug.packageName = "com.wellebex.hundsundebug";
		shadowOf(app.getPackageManager()).installPackage(debug);
		AppConfig.setHostAndPort(app, "127.0.0.1", String.valueOf(server.getPort()),
				Ioc.getIoc().getConfigValue("hospital_id"), null);
		// Runs after the host is saved, so it starts from the test server's address.
		AppConfig.init(app);
		// The cookie store outlives a test; a session cookie from an earlier test's sign-in would
		// leave this test signed in.
		CloudUtils.getCookieStore().removeAll();
		// Each test's clock starts anew, so a tap time kept from an earlier test would make the
		// first taps look like double taps.
		ReflectionHelpers.setStaticField(ToolUtils.class, "lastClickTime", 0L);
	}

	/**
	 * Stops the image loads and lets the replies still on their way reach the test's own screens:
	 * one handed to the main thread after the test would run while the next test sets up, with no
	 * activity thread.
	 */
	@After
	public void stopServer() {
		ImageLoader.getInstance().stop();
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(CloudUtils.class, "executor");
		// Both must hold together: a request thread that is done may still have a reply queued on
		// the main looper.
		await(() -> requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
		// Stopped only after the requests settle, so none of them fails against a closed port.
		server.stop();
	}

	/**
	 * Idles the main looper until the condition holds, while replies arrive from the server; a
	 * condition that throws (views not laid out yet) is tried again until the time is up.
	 */
	protected static void await(BooleanSupplier condition) {
		// Ten seconds from the first try, counted on the wall clock, not the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				if (condition.getAsBoolean()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
			} catch (RuntimeException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			// Runs the replies the request threads have posted, and the sleep gives those threads
			// time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's clock run on, so that delayed work runs and a click is not a double click. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the app from the launcher as on a later run: the splash screens, then the home screen. */
	protected static MainActivity launchHome() {
		// Skips the first-run screens, so the splash leads straight on.
		MedicalApplication.application.setData("first_run", false);
		Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// One second runs the first splash's delayed start, and four more run the second's.
		pass(1000);
		Activity after = next(splash);
		pass(4000);
		return (MainActivity) next(after);
	}

	/** Signs in as the server's user on the sign-in screen the given one has opened. */
	protected static void signIn(Activity from) {
		Activity signin = next(from);
		((EditText) view(signin, "user_signin_account_edit")).setText("13800000000");
		((EditText) view(signin, "user_signin_password_edit")).setText("123456");
		click(signin, "user_signin_signin_button");
		await(signin::isFinishing);
	}

	/** The page the server serves at the given address, as text. */
	protected static String page(String url) throws Exception {
		// toASCIIString percent-encodes non-ASCII characters in the address, which URL would
		// otherwise send as they are.
		try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The given screen opened anew and recreated, as on a rotation. */
	protected static Activity recreated(Activity activity) {
		return Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup().recreate().get();
	}

	/** Starts the activity the given one started last, as Android would. */
	protected static Activity next(Activity from) {
		// The start may come only after a server reply; getNextStartedActivity then takes the
		// intent off the queue.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static View view(Activity activity, String idName) {
		// getIdentifier gives 0 for an unknown name and no view matches it, so the assertion names
		// the missing id.
		View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
		assertNotNull(idName, view);
		return view;
	}

	protected static String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	protected static void click(Activity activity, String idName) {
		click(view(activity, idName));
	}

	protected static void click(View view) {
		// Passes the double-click window before every tap.
		pass(1000);
		view.performClick();
		// Runs what the click posted, so the caller sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
