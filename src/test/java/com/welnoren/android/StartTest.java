/*
 * Checks the launch path and the guide. The manifest's launcher must be WelcomeActivity, which
 * sets the image cache path and then, after a delay, opens the guide on the first run or the main
 * screen on later runs. The guide is also checked on its own: Back leaves it for main, and swiping
 * through its pages moves the dots until the last page opens main. The frist preference is the
 * shared state that decides between the first-run and later-run paths.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welnoren.android.bean.APIContants;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.ui.UserGuideActivity;
import com.welnoren.android.util.ScrollLayout;
import com.welnoren.android.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Besides starting the splash, this checks that it is the launcher and that it sets
	 * imageCachePath. Clearing the field first means that check fails if the splash does not set
	 * it.
	 */
	private WelcomeActivity splash() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		APIContants.imageCachePath = null;
		WelcomeActivity welcome = start(WelcomeActivity.class, launch);
		assertEquals(context().getFilesDir().getAbsolutePath() + "/", APIContants.imageCachePath);
		return welcome;
	}

	@Test
	public void firstRunShowsTheGuideOnceThenBackOpensMain() {
		WelcomeActivity welcome = splash();
		// Nothing is started right away. The next screen waits on a timer, which one second of
		// main-looper time fires.
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		UserGuideActivity guide = follow(welcome, UserGuideActivity.class);
		assertTrue(welcome.isFinishing());
		// The first run stores frist, so a later launch skips the guide, which is what
		// laterRunGoesStraightToMain sets up by hand.
		assertTrue(SpUtil.readBoolean(context(), "frist"));

		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		follow(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunGoesStraightToMain() {
		SpUtil.saveBoolean(context(), "frist", true);
		WelcomeActivity welcome = splash();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		follow(welcome, MainActivity.class);
	}

	@Test
	public void backOnTheSplashOpensNothing() {
		// The splash is built without an intent. Back finishes it, then a full destroy followed by
		// two seconds of looper time shows that the delayed start never happens once the splash is
		// gone.
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.get().isFinishing());
		WelcomeActivity welcome = splash.pause().stop().destroy().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void swipingTheGuideMovesTheDotsAndTheBlankPageOpensMain() {
		Intent intent = new Intent(context(), UserGuideActivity.class).putExtra("welcome", true);
		UserGuideActivity guide = start(UserGuideActivity.class, intent);
		ScrollLayout pages = (ScrollLayout) guide.findViewById(R.id.scrollLayout);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.linear);
		// There are four pages, and the dot of the current page is the disabled one, so on page 0,
		// dot 0 is disabled.
		assertEquals(4, pages.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());

		swipeLeft(pages);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// The HorizontalScrollView01 view is visible on page 1 and gone on page 2.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.HorizontalScrollView01).getVisibility());
		swipeLeft(pages);
		assertFalse(dots.getChildAt(2).isEnabled());
		assertEquals(View.GONE, guide.findViewById(R.id.HorizontalScrollView01).getVisibility());
		// Reaching the third page starts nothing. Only the swipe onto the fourth page, the last
		// child, opens main.
		assertNull(shadowOf(guide).peekNextStartedActivity());

		swipeLeft(pages);
		follow(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
	}

	/** A finger drawn slowly from right to left over two thirds of the page. */
	private static void swipeLeft(View view) {
		// The looper is idled first so layout has run and the view has a width, because the swipe
		// positions are fractions of that width.
		ShadowLooper.idleMainLooper();
		int width = view.getWidth();
		assertTrue(width > 0);
		long t = SystemClock.uptimeMillis();
		// Down at 90% of the width, then moves to 50% and 20% over one second. For a view 720 px
		// wide, that is a leftward drag from 648 to 144.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, width * 0.5f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, width * 0.2f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, width * 0.2f, 100, 0));
		// One second of looper time lets whatever the view posted after the up event run before
		// the caller checks the page.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
