package com.example.hssuper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.loopj.android.http.AsyncHttpClient;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started in-process on the port of
 * the address that HttpUrl reads from the setting hssuper.backend (a free port unless it is given).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		if (System.getProperty("hssuper.backend") == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				System.setProperty("hssuper.backend", "http://127.0.0.1:" + socket.getLocalPort() + "/");
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected BackendServer backend;

	/** Whether the stand-in runs for this test class. */
	protected boolean backendUp() {
		return true;
	}

	@Before
	public void startBackend() {
		BaseInfoSingle.getInstance().getHashStore().clear();
		BaseInfoSingle.getInstance().setCommunity(null);
		ShopSelectSingle.getInstance().clear(HsContant.CvsTypeId);
		ShopSelectSingle.getInstance().clear(HsContant.FruitTypeId);
		UserInfoSingle.getInstance().setTOKEN(null);
		UserInfoSingle.getInstance().setUser(null);
		// The clock starts again with each test; the last tap belongs to another test.
		ReflectionHelpers.setStaticField(MySmallUtils.class, "lastClickTime", -1L);
		if (backendUp()) {
			backend = BackendServer.start(URI.create(HttpUrl.BASE).getPort());
		}
	}

	@After
	public void stopBackend() {
		// Replies still on their way belong to this test's screens: they arrive now, not in the next
		// test, and no pooled connection to this test's stand-in is left for the next one.
		AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpUtil.class, "client");
		ThreadPoolExecutor requests = (ThreadPoolExecutor) client.getThreadPool();
		waitUntil(() -> requests.getActiveCount() == 0);
		client.getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
		if (backend != null) {
			backend.stop();
		}
	}

	/** Runs the main looper until the condition holds; replies arrive there. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A tap as a person makes it: past MySmallUtils' double-click guard. */
	public static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last started app, to pause and resume it. */
	protected static ActivityController<HomeFragmentActivity> homeController;

	/** The app from its launcher, with the start's community and stores loaded. */
	public static HomeFragmentActivity startApp() {
		homeController = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitUntil(() -> BaseInfoSingle.getInstance().getHashStore().size() == 2);
		return homeController.get();
	}

	/** Starts the screen that the given one asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The visible texts of a view tree, in order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
