package com.solvirix.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared steps of the tests and of the start run: the backend stand-in, waiting, navigation. */
public final class TestSupport {
	private static BackendServer server;

	private TestSupport() {
	}

	/** Starts the backend stand-in once (a free port on 127.0.0.1) and points the app at it. */
	public static synchronized String startBackend() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		AppCommon.SERVER_URL = server.getBaseUrl();
		return AppCommon.SERVER_URL;
	}

	/** Runs the main looper (and its delayed messages) until the condition holds, 15 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** Starts the activity that {@code from} asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The device knows no position and the app forgets every fix (Loc keeps them across the tests
	 * of a JVM) and stops its updates, so the next activity start starts them again.
	 */
	public static void resetLocation() {
		com.baidu.location.LocationClient.setDevicePosition(null);
		com.solvirix.hd.location.LocBaidu.loc = null;
		com.solvirix.hd.location.Loc loc = com.solvirix.hd.location.Loc.getInstance();
		AppCommon.GLOBAL_ON_FOREGROUND = false;
		loc.update(null, null);
		loc.tmpGpsLoc = loc.tmpNetworkLoc = null;
		try {
			for (String name : new String[] { "lastLoc", "lastbdloc" }) {
				java.lang.reflect.Field f = loc.getClass().getDeclaredField(name);
				f.setAccessible(true);
				f.set(loc, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown TextViews (buttons included) under the view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
