/*
 * Shares the first article through three services from the detail screen's menu, where the share
 * dialog's items 2, 3 and 4 pick the service. When no token is stored, sending starts a sign-in
 * page for a result. The test follows that page's redirect over HTTP, feeds the callback to the
 * page's WebViewClient, and hands the page's result back to the share screen. Afterwards each test
 * reads the service's timeline with the token saved in SpUtil to see what was posted. Within a
 * test, tokens carry over from one send to the next.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.chooseInDialog;
import static com.welnoren.android.TestSupport.click;
import static com.welnoren.android.TestSupport.clickRow;
import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.mainListed;
import static com.welnoren.android.TestSupport.openArticle;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.welnoren.android.bean.APIContants;
import com.welnoren.android.net.NetManger;
import com.welnoren.android.ui.DetailActivity;
import com.welnoren.android.ui.SettingActivity;
import com.welnoren.android.ui.ShareToWeiBoActivity;
import com.welnoren.android.ui.WebViewActivity;
import com.welnoren.android.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
	private static final String LINK = "http://cn.news.example.com/gb/20261214/bus101.asp";
	private DetailActivity detail;

	/** The first article of today, open, with its first image fetched and kept. */
	@Before
	public void openTheFirstArticle() throws Exception {
		detail = openArticle(mainListed(), 0);
		// The test waits until the article's first image is kept on disk, because the posts
		// checked later carry that image. The sleep and the idle then let work posted after the
		// fetch run on the detail screen.
		waitUntil(() -> new File(APIContants.imageCachePath + "picsn101a.jpg").exists());
		Thread.sleep(200);
		shadowOf(detail.getMainLooper()).idle();
	}

	/** Shares the article through the share dialog's item which and opens the share screen. */
	private ShareToWeiBoActivity share(int which) {
		// Menu item 2 opens the share dialog, and its item which picks the service.
		shadowOf(detail).clickMenuItem(2);
		chooseInDialog(which);
		return follow(detail, ShareToWeiBoActivity.class);
	}

	/** Taps send; when the service asks to sign in, signs in on its page as the reader would. */
	private void send(ShareToWeiBoActivity screen, boolean signInExpected) throws Exception {
		click(screen, R.id.send);
		// The sign-in is started for a result, so it appears in the result log. It is also taken
		// from the plain start log so that a later follow does not see it.
		ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(signInExpected, signIn != null);
		if (signIn != null) {
			shadowOf(screen).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), signIn.intent.getComponent().getClassName());
			WebViewActivity page = start(WebViewActivity.class, signIn.intent);
			WebView webView = (WebView) page.findViewById(R.id.webView);
			// The sign-in page's URL is fetched without following redirects, and the Location
			// header of the 302 is the callback the WebViewClient turns into a token.
			String callback = signedIn(shadowOf(webView).getLastLoadedUrl());
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
			// Handling the callback finishes the page with a result, which is passed to the share
			// screen as its activity result.
			assertTrue(page.isFinishing());
			shadowOf(screen).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		}
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
		// Toasts are reset so that the next send waits for its own success toast rather than
		// seeing this one.
		ShadowToast.reset();
	}

	/** The service's sign-in page: where it sends the browser back once the reader signs in. */
	private static String signedIn(String page) throws Exception {
		// As a browser does, the page's address goes out with its spaces escaped.
		HttpURLConnection conn = (HttpURLConnection) new URL(page.replace(" ", "%20")).openConnection();
		// Redirects are turned off, so the 302 and its Location header can be read directly.
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		return conn.getHeaderField("Location");
	}

	/** What the service shows as posted with the token. */
	private static String posted(String timeline) {
		return NetManger.doGet(timeline);
	}

	@Test
	public void sinaAuthorizesOncePostsTextAndImageAndAuthorizesAgainAfterUnbinding() throws Exception {
		ShareToWeiBoActivity screen = share(2);
		assertEquals("Sina", ShareToWeiBoActivity.type);
		assertEquals("央行宣布降息" + LINK, ((EditText) screen.findViewById(R.id.contentText)).getText().toString());
		send(screen, true);
		String token = SpUtil.readSinaToken(context())[0];
		// The second send reuses the token from the first, so no sign-in is started.
		send(share(2), false);
		String posts = posted("https://api.weibo.com/2/statuses/user_timeline.json?access_token=" + token);
		long size = new File(APIContants.imageCachePath + "picsn101a.jpg").length();
		// Each post records the text and the byte size of the kept image, so two identical entries
		// mean both sends carried the text and the image.
		String post = "{\"text\":\"央行宣布降息" + LINK + "\",\"image\":\"" + size + " bytes\"}";
		assertEquals("{\"posts\":[" + post + "," + post + "]}", posts);

		SettingActivity settings = start(SettingActivity.class, new Intent());
		// Settings row 2 unbinds this service, so the third send has to sign in again.
		clickRow((ListView) settings.findViewById(R.id.listview), 2);
		assertNull(SpUtil.readSinaToken(context()));
		send(share(2), true);
	}

	@Test
	public void tencentPostsWithItsTokenAndOpenid() throws Exception {
		ShareToWeiBoActivity screen = share(3);
		((EditText) screen.findViewById(R.id.contentText)).setText("值得一读 " + LINK);
		send(screen, true);
		String[] token = SpUtil.readQQToken(context());
		// This timeline needs both stored parts: the token in [0] and the openid in [1].
		String posts = posted("https://open.t.qq.com/api/statuses/broadcast_timeline?access_token=" + token[0] + "&openid=" + token[1]);
		assertTrue(posts, posts.startsWith("{\"posts\":[{\"text\":\"值得一读 " + LINK + "\",\"image\":\""));
	}

	@Test
	public void renrenTurnsThePinIntoATokenAndPosts() throws Exception {
		send(share(4), true);
		String token = SpUtil.readsohuToken(context());
		// The token the pin was exchanged for starts with this prefix.
		assertTrue(token.startsWith("renren-token-"));
		String feed = "http://api.renren.com/restserver.do?method=feed.get&access_token=" + token;
		// This service records the image's URL rather than its size.
		assertEquals("{\"posts\":[{\"text\":\"央行宣布降息" + LINK + "\",\"image\":\"http://img.news.example/pics/n101a.jpg\"}]}", posted(feed));
	}

	@Test
	public void anEmptyTextIsNotSent() {
		ShareToWeiBoActivity screen = share(2);
		((EditText) screen.findViewById(R.id.contentText)).setText("  ");
		// Text made only of spaces counts as empty: a toast appears, nothing is started, and the
		// screen stays open.
		click(screen, R.id.send);
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(!((Activity) screen).isFinishing());
	}
}
