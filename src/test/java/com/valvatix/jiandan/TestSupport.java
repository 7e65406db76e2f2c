/*
 * Helpers shared by the app's tests. waitFor is the central loop: it polls a condition while
 * advancing the main looper's clock, so posted and delayed work runs and real worker threads can
 * finish their network calls. open, code, waitForToast and the start helpers are all built on it.
 * The shadow only records the screens the app asks to start, so follow and open build them as
 * Android would. click returns the latest toast after idling, which is how most refusals are
 * checked. errorPages and crashes change process-wide state: the jiandan.server property, and the
 * default uncaught handler, which crashes restores before returning.
 */
package com.valvatix.jiandan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.SelriLio.Activity_Shop_Comment;
import com.sun.net.httpserver.HttpServer;
import com.baidu.location.LocationClient;

import stubserver.StubServer;

/** Shared steps of the tests: waiting for worker threads, logging in, following started screens, taps and drags. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Runs the main looper (and its clock) until the condition holds; worker threads run for real. */
	public static void waitFor(BooleanSupplier done) {
		// The 20 s deadline is wall time, not looper time. Each pass sleeps 20 ms for the worker
		// threads, then moves the looper clock on 50 ms, so postDelayed work becomes due.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Points the app's server setting at a host that answers every request with an HTML error page; stop it after. */
	public static HttpServer errorPages() {
		try {
			// Port 0 takes any free loopback port; the real port is read back for the property.
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s.createContext("/", ex -> {
				byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
				// The declared length matches the body exactly, so a client reading the response
				// gets the whole HTML page.
				ex.sendResponseHeaders(502, page.length);
				ex.getResponseBody().write(page);
				ex.close();
			});
			s.start();
			// Requests built from jiandan.server go to this host until the property is set again;
			// stopping the server does not reset it.
			System.setProperty("jiandan.server", "http://127.0.0.1:" + s.getAddress().getPort() + "/");
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Runs the step and what it left on the main looper, waits for the worker threads it started in the given package,
	 * and hands back what worker threads threw meanwhile: on a phone, each of these ends the app.
	 */
	public static List<Throwable> crashes(String pkg, Runnable step) {
		// Copy-on-write because the handler runs on the dying worker threads while this thread
		// reads the list.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// Threads alive before the step are excluded, so only threads the step started are
			// joined.
			Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
			step.run();
			shadowOf(Looper.getMainLooper()).idle();
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				String stack = Arrays.toString(t.getValue());
				// A new thread is joined if it has the default Thread-N name and its stack trace
				// is empty or shows a frame from the package; each join waits at most 20 s.
				if (!earlier.contains(t.getKey()) && t.getKey().getName().startsWith("Thread-")
						&& (stack.equals("[]") || stack.contains(pkg + "."))) {
					t.getKey().join(20000);
				}
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		} finally {
			// Restored in finally, so a step that throws does not leave later threads reporting
			// into this list.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return crashes;
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** As a login leaves it: the member id under "id" in USER (the login's own key is hidden). */
	public static void logIn(String id) {
		// commit writes synchronously, so the id is there for the next screen built.
		app().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("id", id).commit();
	}

	/** Gives the device a fix, as the location stand-in hands on to Android's location service. */
	public static void placeDevice(double latitude, double longitude, String city) {
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		// The geocoder shadow answers every lookup with this one address; the location manager
		// then returns the new location as the last known GPS location.
		shadowOf(LocationClient.getGeocoder(app())).setFromLocation(Collections.singletonList(address));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Starts the screen that the given one asked Android to start, as Android would. */
	public static <T extends Activity> T follow(Activity from) {
		return TestSupport.<T>followController(from).get();
	}

	/** As follow, handing back the started screen's controller (to pause and resume it). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> followController(Activity from) {
		// getNextStartedActivity takes the recorded intent off the queue, so each started screen
		// can be followed once. When nothing was started it is null, and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class is loaded from the intent's component name, so only explicit intents can
			// be followed.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the view and runs what the tap left on the main looper: the latest toast. */
	public static String click(View view) {
		view.performClick();
		// idle() runs what the tap posted; work on worker threads is not awaited, so the toast
		// returned may be one left by an earlier step.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	public static String click(Activity a, int id) {
		return click(a.findViewById(id));
	}

	/** Taps the view and starts the screen it asked for (a tap may ask from a worker thread). */
	public static <T extends Activity> T open(Activity a, int id) {
		click(a, id);
		// peek leaves the intent queued for follow to take.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return follow(a);
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Types the text key by key, as a keyboard would. */
	public static void type(Activity a, int id, String s) {
		// Each append fires the text listeners, so a watcher sees every prefix: typing 1234 shows
		// it 1, 12, 123 and then 1234.
		for (char ch : s.toCharArray()) {
			((EditText) a.findViewById(id)).append(String.valueOf(ch));
		}
	}

	/** The code the SMS brings to the phone (the server stand-in's, as the sms/send reply carries none). */
	public static String code(StubServer server, String phone, String smsType) {
		String[] sms = new String[1];
		// Polls the server until it has recorded a code for this phone and sms type; the
		// assignment inside the lambda hands the value out through the array.
		waitFor(() -> (sms[0] = server.sentCode(phone, smsType)) != null);
		return sms[0];
	}

	/** Phone, "get code", the code the SMS brings (sms_type 2, the password screens), then the server's 输入正确. */
	public static void code(StubServer server, Activity a, String phone, int phoneBox, int get, int codeBox) {
		type(a, phoneBox, phone);
		click(a, get);
		type(a, codeBox, code(server, phone, "2"));
		waitFor(() -> text(a, get).equals("输入正确"));
	}

	public static void tapRow(ListView list, int row) {
		// The row index doubles as the id; getChildAt counts only attached children, so the row
		// must be on screen.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	public static void tapDialog(int button) {
		// Acts only on the latest dialog; button is an AlertDialog button constant such as
		// BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A finger drags the pull-to-refresh view by dy from its middle (down > 0 opens the header, up < 0 the
	 * footer), its child first brought to its top or end, as a person would.
	 */
	public static void pull(View pullToRefreshView, int dy) {
		// Index 1 is expected to be the scrolling content whose position decides whether the drag
		// opens the header or the footer.
		View child = ((ViewGroup) pullToRefreshView).getChildAt(1);
		if (child instanceof ListView) {
			ListView list = (ListView) child;
			// An up drag needs the list at its last row and a down drag at its first; for dy =
			// -300 the last row is selected, and the wait lasts until it is the last visible one.
			list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
			waitFor(() -> dy < 0 ? list.getLastVisiblePosition() == list.getCount() - 1 : list.getFirstVisiblePosition() == 0);
		} else {
			// Scrolling non-list content to 100000 is meant to take it past its end, or back to 0
			// for a down drag.
			child.scrollTo(0, dy < 0 ? 100000 : 0);
		}
		long t = SystemClock.uptimeMillis();
		float x = pullToRefreshView.getWidth() / 2f, y = pullToRefreshView.getHeight() / 2f;
		pullToRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of a quarter of dy, 10 ms apart: for dy = 200 the finger moves to y+50,
		// y+100, y+150 and y+200, then lifts at y+dy at 50 ms.
		for (int i = 1; i <= 4; i++) {
			pullToRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
		}
		pullToRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Starts the app and opens the self-centre tab. */
	public static ActivityController<Activity_Main_Page> startSelfCentre() {
		ActivityController<Activity_Main_Page> c = Robolectric.buildActivity(Activity_Main_Page.class).setup();
		c.get().findViewById(R.id.activity_main_page_radioButton_thirdlyPage).performClick();
		// The money text shows up only once the self-centre tab's view is created.
		waitFor(() -> c.get().findViewById(R.id.fragment_self_center_textview_money) != null);
		return c;
	}

	/** Starts the app and opens the jiandan tab; my jiandan shows first. */
	public static Activity_Main_Page startJiandan() {
		Activity_Main_Page main = Robolectric.buildActivity(Activity_Main_Page.class).setup().get();
		main.findViewById(R.id.activity_main_page_radioButton_secondPage).performClick();
		waitFor(() -> main.findViewById(R.id.fragment_jiandan_my_jiandan_listview) != null);
		return main;
	}

	/** The screen asked to open the page of the given shop. */
	public static void toShop(Activity from, String id) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(Activity_Shop_Comment.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("shop_id"));
	}

	/** The texts a person sees on the view tree, one per line. */
	public static String texts(View view) {
		// A view with no on-screen part is skipped together with all its children.
		if (!view.getGlobalVisibleRect(new Rect())) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty text adds no line; any TextView, such as a button or an edit text, is read
			// as a leaf and not descended into.
			return text.length() == 0 ? "" : text + "\n";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
