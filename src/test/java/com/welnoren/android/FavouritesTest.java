/*
 * Robolectric tests for saved items: articles saved from the detail screen, photo sets and videos
 * saved from their own screens, and the DataBaseUtil storage beneath them. Saved items are read
 * back through FavActivity. Its list shows one tab at a time, with articles by default and photos
 * or videos after their tab buttons are tapped, and a tapped row opens the matching viewer. The
 * last test drives DataBaseUtil directly: open, insert, delete, select, then close.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.appStarted;
import static com.welnoren.android.TestSupport.click;
import static com.welnoren.android.TestSupport.clickRow;
import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.mainListed;
import static com.welnoren.android.TestSupport.openArticle;
import static com.welnoren.android.TestSupport.pressDialogButton;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.welnoren.android.bean.News;
import com.welnoren.android.net.ParseManger;
import com.welnoren.android.ui.DetailActivity;
import com.welnoren.android.ui.DetailFavActivity;
import com.welnoren.android.ui.FavActivity;
import com.welnoren.android.ui.PicDetailActivity;
import com.welnoren.android.ui.VideoPlayerActivity;
import com.welnoren.android.util.DataBaseUtil;
import com.welnoren.android.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void anArticleSavedOnceIsListedAndOpensFromFavourites() {
		// Menu item 3 saves the article. Saving it a second time gives the already-saved toast
		// instead of a second entry, and the count of 1 below confirms this.
		DetailActivity detail = openArticle(mainListed(), 0);
		shadowOf(detail).clickMenuItem(3);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		shadowOf(detail).clickMenuItem(3);
		assertEquals("该新闻已经保存", ShadowToast.getTextOfLatestToast());

		FavActivity fav = start(FavActivity.class, new Intent());
		ListView list = (ListView) fav.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(textOf(list.getAdapter().getView(0, null, list)).contains("央行宣布降息"));
		clickRow(list, 0);
		// A saved article opens in DetailFavActivity, whose body comes from what was stored.
		DetailFavActivity saved = follow(fav, DetailFavActivity.class);
		String body = shadowOf((android.webkit.WebView) saved.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("中国人民银行周一宣布"));

		// OK in the font dialog without a tap keeps the size it shows checked
		shadowOf(saved).clickMenuItem(1);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// No size was chosen in this test, so the checked entry is the default and OK stores "3".
		assertEquals("3", SpUtil.readFontSize(context()));
	}

	@Test
	public void photosAndVideosSavedFromTheirScreensHaveTheirOwnTabs() throws Exception {
		// This class has no @Before, so the app state that the other classes set in their @Before
		// steps is started here.
		appStarted(true);
		// The photo set is made by parsing a one-item JSON list with ParseManger.getTodayList,
		// which gives a News with id p1 and two positioned images.
		News photos = ParseManger.getTodayList("{\"items\":[{\"id\":\"p1\",\"title\":\"冬日雪景\",\"images\":["
				+ "{\"src\":\"http://img.news.example/pics/s1.jpg\",\"position\":1},"
				+ "{\"src\":\"http://img.news.example/pics/s2.jpg\",\"position\":2}]}]}").getArrayList().get(0);
		PicDetailActivity pic = start(PicDetailActivity.class, new Intent().putExtra("news", photos));
		// The photo screen saves on Menu.FIRST + 1 and the video screen on item 2. Only the video
		// save's toast is checked.
		shadowOf(pic).clickMenuItem(Menu.FIRST + 1);
		News video = new News();
		video.setId("v1");
		video.setTitle("发布会视频");
		video.setMp4Url("http://video.news.example/v1.mp4");
		video.setImages(new ArrayList<>());
		VideoPlayerActivity player = start(VideoPlayerActivity.class, new Intent().putExtra("news", video));
		shadowOf(player).clickMenuItem(2);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		FavActivity fav = start(FavActivity.class, new Intent());
		ListView list = (ListView) fav.findViewById(R.id.listview);
		// Only a photo set and a video were saved, so the default article tab has no adapter and
		// shows the empty toast.
		assertNull(list.getAdapter());
		assertEquals("您目前没有保存信息", ShadowToast.getTextOfLatestToast());

		click(fav, R.id.pic_lay);
		// The selected tab's label changes to the txt_press colour.
		assertEquals(fav.getResources().getColor(R.color.txt_press), ((android.widget.TextView) fav.findViewById(R.id.pic_txt)).getCurrentTextColor());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(textOf(list.getAdapter().getView(0, null, list)).contains("冬日雪景"));
		clickRow(list, 0);
		PicDetailActivity reopened = follow(fav, PicDetailActivity.class);
		// The reopened photo set starts on the first of its two images.
		assertEquals("1/2", ((android.widget.TextView) reopened.findViewById(R.id.curr_page)).getText().toString());

		click(fav, R.id.video_lay);
		assertTrue(textOf(list.getAdapter().getView(0, null, list)).contains("发布会视频"));
		clickRow(list, 0);
		follow(fav, VideoPlayerActivity.class);

		click(fav, R.id.artice_lay);
		// Going back to the articles tab removes the adapter again, because no article was saved
		// in this test.
		assertNull(list.getAdapter());
	}

	@Test
	public void picturesSavedAgainAfterRemovalOrClearingKeepTheirImagesOnce() throws Exception {
		News photos = ParseManger.getTodayList("{\"items\":[{\"id\":\"p1\",\"title\":\"冬日雪景\",\"images\":["
				+ "{\"src\":\"http://img.news.example/pics/s1.jpg\",\"position\":1},"
				+ "{\"src\":\"http://img.news.example/pics/s2.jpg\",\"position\":2}]}]}").getArrayList().get(0);
		DataBaseUtil db = new DataBaseUtil(context()).open();
		// Each re-insert, after deleteByNewsId and after deleteAll, must leave exactly the set's
		// two images. Leftover rows would double the count, and lost rows would reduce it.
		db.insertData(photos, "2");
		db.deleteByNewsId("p1");
		db.insertData(photos, "2");
		assertEquals(2, db.selectAllData().get(0).getImages().size());
		db.deleteAll();
		db.insertData(photos, "2");
		assertEquals(2, db.selectAllData().get(0).getImages().size());
		// Closes the database opened at the start of the test.
		db.closeDataBase();
	}
}
