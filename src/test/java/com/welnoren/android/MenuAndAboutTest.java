/*
 * Robolectric tests for the main screen's navigation: the pull-down popup behind the menu button,
 * the back-key exit dialog, and the About screen reached through options item 3. Each test calls
 * appStarted(true) and then starts a fresh MainActivity. follow checks which screen was started
 * from a given activity, and dialog contents are read through the latest dialog's shadow.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.appStarted;
import static com.welnoren.android.TestSupport.chooseInDialog;
import static com.welnoren.android.TestSupport.click;
import static com.welnoren.android.TestSupport.clickRow;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.latestDialog;
import static com.welnoren.android.TestSupport.pressDialogButton;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnoren.android.ui.AboutActivity;
import com.welnoren.android.ui.FavActivity;
import com.welnoren.android.ui.InfoActivity;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.ui.PicListActivity;
import com.welnoren.android.ui.VideoListActivity;
import com.welnoren.android.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAndAboutTest {

	@Before
	public void loggedIn() {
		appStarted(true);
	}

	@Test
	public void thePullDownMenuOpensEachSectionAndBackAsksBeforeExiting() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.menubutton);
		// The popup is taken from the application shadow, which records the most recent
		// PopupWindow shown.
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.video).performClick();
		follow(main, VideoListActivity.class);
		// Choosing a section starts its screen and dismisses the popup.
		assertFalse(popup.isShowing());

		click(main, R.id.menubutton);
		// Each menu press shows the same PopupWindow instance again, which is why the later clicks
		// can keep using popup.
		assertTrue(popup == shadowOf(main.getApplication()).getLatestPopupWindow() && popup.isShowing());
		popup.getContentView().findViewById(R.id.pic).performClick();
		follow(main, PicListActivity.class);
		click(main, R.id.menubutton);
		popup.getContentView().findViewById(R.id.fav).performClick();
		follow(main, FavActivity.class);
		click(main, R.id.menubutton);
		popup.getContentView().findViewById(R.id.article).performClick();
		// The article entry starts MainActivity again rather than only closing the popup.
		follow(main, MainActivity.class);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("退出华尔街日报中文版安卓应用？", shadowOf(latestDialog()).getMessage().toString());
		// The neutral button cancels and leaves main running. The positive button on the second
		// back press finishes it.
		pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutOpensTheDeviceFactsTheTermsPagesAndTheEmailShare() {
		MainActivity main = start(MainActivity.class, new Intent());
		shadowOf(main).clickMenuItem(3);
		AboutActivity about = follow(main, AboutActivity.class);
		ListView rows = (ListView) about.findViewById(R.id.listview);

		// About row 2 opens the device facts, row 3 a dialog whose entry 1 loads the agreement
		// page, row 1 an email share, and row 5 a contact dialog.
		clickRow(rows, 2);
		InfoActivity info = follow(about, InfoActivity.class);
		ListView facts = (ListView) info.findViewById(R.id.listview);
		assertTrue(textOf(facts.getAdapter().getView(0, null, null)).startsWith("版本\n1.0\n"));
		String ip = textOf(facts.getAdapter().getView(3, null, null));
		// The IP row is compared with InfoActivity.getLocalIpAddress(), so the expectation follows
		// whatever address the host reports.
		assertTrue(ip, ip.startsWith("IP地址\n" + InfoActivity.getLocalIpAddress() + "\n"));

		clickRow(rows, 3);
		chooseInDialog(1);
		WebViewActivity terms = follow(about, WebViewActivity.class);
		assertEquals("http://news.example/gb/sysasp/agreement.asp", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());

		clickRow(rows, 1);
		// Row 1 sends an ACTION_SEND intent directly instead of opening another screen.
		Intent email = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("你也一起来用吧！"));

		clickRow(rows, 5);
		assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("support@company.example"));
	}
}
