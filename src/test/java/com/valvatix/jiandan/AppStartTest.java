/*
 * Starts the main activity with a device location and the local server, and waits for the home
 * tab's shop list and activity image. It then switches to the second and third tabs with their
 * radio buttons and back with the pager, checking the pager index each time. show draws the whole
 * window into a bitmap, writes it as target/start-name.png and prints the visible texts. Native
 * graphics mode and the 360 by 640 dp qualifier give it real pixels at a fixed size.
 */
package com.valvatix.jiandan;

import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The app's start, as the README runs it: the launcher against the server stand-in, a picture of each
 * tab under target/ and the texts on it printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {
	private final StubServer server = StubServer.startForApp();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void startShowsTheThreeTabsAndSwitchesThem() throws Exception {
		// The location is set before the activity is built, so it is already in place when the
		// screen first asks for it.
		placeDevice(29.5630, 106.5516, "重庆市");
		Activity_Main_Page main = Robolectric.buildActivity(Activity_Main_Page.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.activity_main_page_viewPager);
		ListView shops = (ListView) main.findViewById(R.id.fragment_first_page_listview);
		ImageView activity = (ImageView) main.findViewById(R.id.fragment_first_page_image_activity4);
		// The shop rows and the activity image both arrive from the server on worker threads.
		waitFor(() -> shops.getAdapter().getCount() > 0 && activity.getDrawable() != null);
		show(main, "home");
		assertEquals(0, pager.getCurrentItem());

		main.findViewById(R.id.activity_main_page_radioButton_secondPage).performClick();
		waitFor(() -> main.findViewById(R.id.fragment_jiandan_my_jiandan_listview) != null);
		assertEquals(1, pager.getCurrentItem());
		show(main, "jiandan");

		main.findViewById(R.id.activity_main_page_radioButton_thirdlyPage).performClick();
		waitFor(() -> pager.getCurrentItem() == 2);
		show(main, "self-centre");
		// Setting the pager directly checks the other direction: the first radio button must
		// follow the page.
		pager.setCurrentItem(0);
		waitFor(() -> ((android.widget.RadioButton) main.findViewById(R.id.activity_main_page_radioButton_firstPage)).isChecked());
	}

	private static void show(Activity_Main_Page main, String name) throws Exception {
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which the Config qualifier fixes.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		ViewPager pager = (ViewPager) main.findViewById(R.id.activity_main_page_viewPager);
		// the pager scrolls to its page as it is drawn
		waitFor(() -> {
			screen.draw(new Canvas(picture));
			// The page is in place once the scroll equals index times width, for example 2000 for
			// page 2 of a pager 1000 wide.
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		});
		// mkdirs creates target when it is missing and leaves an existing directory as it is.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " (target/start-" + name + ".png)\n" + texts(screen));
	}
}
