package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.view.View;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.activity.SplashAfterActivity;
import com.wellebex.activity.WelcomeActivity;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.IndexData;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class FrameworkTest extends AppTest {

	public static class SigninProbe extends UserSigninActivity {
		@InjectAll
		Extra extra;

		class Extra {
			public View user_signin_signin_button;
			public View no_such_view;
		}
	}

	@Test
	public void viewsAreInjectedByIdNameAndAMissingIdLeavesNull() {
		SigninProbe probe = launch(SigninProbe.class, null);
		assertNotNull(probe.extra.user_signin_signin_button);
		assertNull(probe.extra.no_such_view);
	}

	public static class WelcomeProbe extends WelcomeActivity {
		int indexClicks;

		public void click(IndexData index) {
			indexClicks++;
		}
	}

	@Test
	public void aClickIsBoundToTheOverloadThatTakesAView() {
		WelcomeProbe probe = launch(WelcomeProbe.class, null);
		click(probe, "welcome_start_button");
		assertEquals(0, probe.indexClicks);
		assertEquals(SplashAfterActivity.class.getName(), shadowOf(probe).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReplyGoesToInjectHttpOkAndARefusedConnectionToInjectHttpErrOnTheUiThread() throws Exception {
		List<String> calls = new ArrayList<>();
		Object handler = new JsonResultHandler() {
			@InjectHttpOk
			private void ok(ResponseEntity entity) {
				calls.add("ok " + (Looper.myLooper() == Looper.getMainLooper()) + " " + entity.isSuccessResult());
			}

			@InjectHttpErr
			private void err(ResponseEntity entity) {
				calls.add("err " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(app, 3081, new JSONObject()), false, app, handler);
		await(() -> calls.size() == 1);
		assertEquals("ok true true", calls.get(0));

		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		CloudUtils.sendGetRequest("http://127.0.0.1:" + closedPort + "/", false, app, handler);
		await(() -> calls.size() == 2);
		assertEquals("err true", calls.get(1));
	}
}
