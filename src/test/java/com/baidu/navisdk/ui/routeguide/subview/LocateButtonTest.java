/*
 * Builds the guidance screen twice through the navigator launch, once for each locate mode, taps
 * the view tagged locate and reads the view tagged status, then taps again with the route-guide
 * state machine put in space search. guidance keeps the Bundle the launch passes to its listener
 * and starts BNavigatorActivity with it. This only works if onJumpToNavigator has been called by
 * the time launchNavigator returns, because config[0] is read right after. Each status text is
 * compared only with the others, so no exact wording is fixed.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Tool.BNavigatorActivity;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 35: the guidance view's locate button runs l, one branch per locate mode and state. */
@RunWith(RobolectricTestRunner.class)
public class LocateButtonTest {

	@Test
	public void locateButtonFollowsModeAndState() {
		View car = guidance(2);
		String carText = locate(car);
		View other = guidance(1);
		String relocate = locate(other);
		assertNotEquals(carText, relocate);
		assertNotEquals("导航中", carText);
		assertNotEquals("导航中", relocate);

		// Once the state machine is in space search, the same tap must move it to STATE_CAR3D and
		// show a third status, different from both earlier ones.
		RouteGuideFSM.getInstance().setCurrentState(RouteGuideFSM.STATE_SPACE_SEARCH);
		String back = locate(other);
		assertEquals(RouteGuideFSM.STATE_CAR3D, RouteGuideFSM.getInstance().getCurrentState());
		assertNotEquals(relocate, back);
		assertNotEquals(carText, back);
	}

	private static String locate(View guidance) {
		// Views are looked up by tag from the decor view, so the button and the status text may
		// sit anywhere in the window as long as they carry these tags.
		guidance.findViewWithTag("locate").performClick();
		return ((TextView) guidance.findViewWithTag("status")).getText().toString();
	}

	/** The guidance screen as the navi SDK's launch hands it its config. */
	private static View guidance(int locateMode) {
		// A one-slot array lets the anonymous listener hand the Bundle out; it stays null if only
		// onJumpToDownloader is called.
		final Bundle[] config = new Bundle[1];
		BaiduNaviManager.getInstance().initEngine(null, null, null, null);
		// Start, end, the literal 2 and true are the same for every call; only locateMode varies.
		BaiduNaviManager.getInstance().launchNavigator(null, 29.56, 106.55, "当前位置", 29.55, 106.57, "目的地", 2, true,
				locateMode, new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						config[0] = configParams;
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BNavigatorActivity.class).putExtras(config[0]);
		// setup() runs create, start and resume, so the tagged views are attached when the decor
		// view is returned.
		return Robolectric.buildActivity(BNavigatorActivity.class, intent).setup().get().getWindow().getDecorView();
	}
}
