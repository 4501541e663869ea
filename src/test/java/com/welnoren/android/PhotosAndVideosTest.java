/*
 * Robolectric tests for the photo grid and the video list, and the viewers they open:
 * PicDetailActivity for a photo set and VideoPlayerActivity for a video. The photo test pages with
 * a synthesized fling and waits for the progress bar to hide before each check. It then verifies
 * that the image file kept under APIContants.imageCachePath is what the email share attaches, and
 * that the WXAPI log carries the shown image. The video test checks the playback path, both share
 * routes, and that a paused video stays paused through a stop and restart of the player.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.appStarted;
import static com.welnoren.android.TestSupport.chooseInDialog;
import static com.welnoren.android.TestSupport.clickRow;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.textOf;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welnoren.android.bean.APIContants;
import com.welnoren.android.ui.PicDetailActivity;
import com.welnoren.android.ui.PicListActivity;
import com.welnoren.android.ui.VideoListActivity;
import com.welnoren.android.ui.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotosAndVideosTest {

	@Before
	public void loggedIn() {
		appStarted(true);
	}

	@Test
	public void aPhotoSetOpensFromTheGridSwipesToItsNextImageAndSharesTheKeptFile() {
		PicListActivity grid = start(PicListActivity.class, new Intent());
		GridView cells = (GridView) grid.findViewById(R.id.gridView);
		// The grid fills asynchronously, so its adapter is polled before counting cells.
		waitUntil(() -> cells.getAdapter() != null);
		assertEquals(2, cells.getAdapter().getCount());
		assertTrue(textOf(cells.getAdapter().getView(1, null, cells)).contains("城市夜景"));
		cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
		PicDetailActivity slides = follow(grid, PicDetailActivity.class);
		View progress = slides.findViewById(R.id.probar);
		// probar is hidden once the current image has loaded. The wait is repeated after the swipe
		// because the next image loads anew.
		waitUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals("1/3", ((TextView) slides.findViewById(R.id.curr_page)).getText().toString());

		swipeLeft(slides);
		waitUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals("2/3", ((TextView) slides.findViewById(R.id.curr_page)).getText().toString());
		assertEquals("冰封湖面", ((TextView) slides.findViewById(R.id.desc)).getText().toString());
		File kept = new File(APIContants.imageCachePath + "picss201b_F.jpg");
		// The second image's file must exist and be non-empty before sharing, since the email
		// share attaches this file.
		assertTrue(kept.length() > 0);

		shadowOf(slides).clickMenuItem(android.view.Menu.FIRST);
		chooseInDialog(5);
		Intent email = shadowOf(slides).getNextStartedActivity();
		assertEquals(Uri.fromFile(kept), email.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/*", email.getType());

		ShadowLog.clear();
		shadowOf(slides).clickMenuItem(android.view.Menu.FIRST);
		chooseInDialog(1);
		String sent = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
		assertTrue(sent, sent.startsWith("sendReq scene=timeline title=冰封湖面 description=冰封湖面http://cn.news.example.com/gb/20261214/pho201.asp"
				+ " url=http://img.news.example/pics/s201b.jpg thumb="));
	}

	/** A quick flick from right to left, as the gesture detector takes a fling. */
	private static void swipeLeft(PicDetailActivity slides) {
		// All events share down time t. Five moves, 10 ms apart, take x from 300 to 50 by 50 px
		// each. That is 250 px in 50 ms, about 5000 px/s leftward, and the detector reads it as a
		// fling. ACTION_UP lands where the last move ended.
		long t = SystemClock.uptimeMillis();
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		for (int i = 1; i <= 5; i++) {
			slides.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 50, 200, 0));
		}
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 200, 0));
	}

	@Test
	public void aVideoOpensFromTheListInThePlayerAndSharesToWeChat() {
		VideoListActivity videos = start(VideoListActivity.class, new Intent());
		ListView list = (ListView) videos.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		assertTrue(textOf(list.getAdapter().getView(0, null, list)).contains("专访：明年经济展望"));
		clickRow(list, 1);
		VideoPlayerActivity player = follow(videos, VideoPlayerActivity.class);
		// Row 1's video path is handed to the VideoView.
		assertEquals("http://video.news.example/v/v302.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());

		ShadowLog.clear();
		shadowOf(player).clickMenuItem(1);
		// The player's dialog order differs from the photo screen's: entry 4 is the WXAPI session
		// share and entry 3 is email.
		chooseInDialog(4);
		String sent = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
		assertTrue(sent, sent.startsWith("sendReq scene=session title=科技展会直击 description=科技展会直击http://cn.news.example.com/gb/20261213/vid302.asp"
				+ " url=http://video.news.example/v/v302.mp4 thumb="));

		shadowOf(player).clickMenuItem(1);
		chooseInDialog(3);
		Intent email = shadowOf(player).getNextStartedActivity();
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - 科技展会直击"));
		String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("展会上的新产品。") && text.contains("http://video.news.example/v/v302.mp4"));
		// A video email carries its link in the text but has no stream attached.
		assertEquals(null, email.getParcelableExtra(Intent.EXTRA_STREAM));

		// back from the share screen, a paused video stays where it was
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		video.pause();
		// Instrumentation drives pause, stop, restart, start and resume in the order of returning
		// from another screen. The shadow must still report PAUSE afterwards, so resuming must not
		// restart playback.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(player);
		instrumentation.callActivityOnStop(player);
		instrumentation.callActivityOnRestart(player);
		instrumentation.callActivityOnStart(player);
		instrumentation.callActivityOnResume(player);
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
	}
}
