/*
 * Checks app-wide hooks: the Application subclass initialises ImageLoader, the refresh broadcast
 * makes the app send its registration broadcast, and WXEntryActivity both shares a web page with a
 * scaled thumbnail and maps response error codes to toasts. Registration is found by scanning
 * every broadcast the shadow application recorded. Sharing fetches its thumbnail on a worker
 * thread and so needs waitFor, while respond relies on setup() showing its toast synchronously.
 */
package com.valvatix.jiandan;

import static com.valvatix.jiandan.TestSupport.app;
import static com.valvatix.jiandan.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXIntents;
import com.valvatix.jiandan.wxapi.WXEntryActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 1-3: the application's start-up, the WeChat refresh receiver and the WeChat share entry. */
@RunWith(RobolectricTestRunner.class)
public class AppLevelJobsTest {
	/**
	 * Only the share test needs the HTTP server, so the field stays null in the others and stop()
	 * checks for that.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void applicationStartsImageLoader() {
		assertTrue(app() instanceof My_Application);
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheApp() {
		app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// idle() delivers the broadcast to its receiver on the main looper before the recorded
		// broadcasts are searched.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(registration());
	}

	@Test
	public void shareSendsWebPageWithThumbnail() {
		server = StubServer.startForApp();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Building the entry activity with no response extras already registers the app and shows
		// no toast.
		assertNotNull(registration());
		assertNull(ShadowToast.getLatestToast());
		entry.findViewById(R.id.sendText).performClick();
		waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null); // the thumbnail is fetched on a worker thread
		Intent sent = shadowOf(entry).getNextStartedActivity();
		assertEquals(WXIntents.WECHAT_PACKAGE, sent.getComponent().getPackageName());
		assertEquals("http://www.baidu.com", sent.getStringExtra(WXIntents.EXTRA_WEBPAGE_URL));
		assertEquals("http://www.baidu.com", sent.getStringExtra(WXIntents.EXTRA_TITLE));
		byte[] thumb = sent.getByteArrayExtra(WXIntents.EXTRA_THUMB);
		Bitmap scaled = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		// Both sides are expected to be 120 whatever the size of the served image.
		assertEquals(120, scaled.getWidth());
		assertEquals(120, scaled.getHeight());
	}

	@Test
	public void weChatResponseShowsToastPerCode() {
		// -4 and -1 share one toast, while -2 and 0 each have their own; only the differences are
		// asserted, not the texts.
		String denied = respond(-4), cancelled = respond(-2), ok = respond(0), other = respond(-1);
		assertEquals(denied, other);
		assertNotEquals(denied, cancelled);
		assertNotEquals(denied, ok);
		assertNotEquals(cancelled, ok);
	}

	private static String respond(int code) {
		Intent resp = new Intent(app(), WXEntryActivity.class);
		resp.putExtra(WXIntents.EXTRA_ERROR_CODE, code);
		// Reset before each build so that the latest toast belongs to this response alone; it is
		// null if none was shown.
		ShadowToast.reset();
		Robolectric.buildActivity(WXEntryActivity.class, resp).setup();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The broadcast the WeChat API sends to WeChat when the app registers. */
	private static Intent registration() {
		// Returns the first broadcast with both the register action and the WeChat package, or
		// null when none was sent.
		List<Intent> sent = shadowOf((Application) app()).getBroadcastIntents();
		for (Intent intent : sent) {
			if (WXIntents.ACTION_REGISTER_APP.equals(intent.getAction())
					&& WXIntents.WECHAT_PACKAGE.equals(intent.getPackage())) {
				return intent;
			}
		}
		return null;
	}
}
