/*
 * Robolectric tests of PushService's polling. When openPush is saved as true, creating the service
 * reads the push feed, posts one notification for the newest item and saves its id under itemId.
 * That notice's intent opens PushDetailActivity on the article. When push is off, nothing is saved
 * or notified.
 */
package com.welnoren.android.util;

import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.welnoren.android.R;
import com.welnoren.android.TestSupport;
import com.welnoren.android.ui.PushDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private final NotificationManager notifications = (NotificationManager) context().getSystemService(NotificationManager.class);

	@Test
	public void withPushOnANewItemIsNotifiedOnceAndOpensItsArticle() {
		TestSupport.appStarted(true);
		SpUtil.saveBoolean(context(), "openPush", true);
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		// The item is marked as announced right after its notice is sent.
		waitUntil(() -> !SpUtil.readString(context(), "itemId").isEmpty());
		// n101 is the itemId the push feed gives for its newest item.
		assertEquals("n101", SpUtil.readString(context(), "itemId"));
		assertEquals(1, shadowOf(notifications).size());
		Notification notice = shadowOf(notifications).getAllNotifications().get(0);

		// A second poll, called directly, must not notify again, because the saved itemId already
		// matches the item.
		notifications.cancelAll();
		service.get().getPushMsg();
		assertEquals(0, shadowOf(notifications).size());
		service.destroy();

		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		PushDetailActivity article = TestSupport.start(PushDetailActivity.class, open);
		// The article reaches the WebView through loadDataWithBaseURL, and its data must hold the
		// item's title and text.
		String body = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("央行宣布降息") && body.contains("中国人民银行周一宣布"));
	}

	@Test
	public void withPushOffNothingIsPolled() throws Exception {
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		// Gives a poll started by create() time to run; openPush was never saved in this test, so
		// none should.
		Thread.sleep(1000);
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("", SpUtil.readString(context(), "itemId"));
		service.destroy();
	}
}
