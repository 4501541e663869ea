/*
 * Drives the settings screen, reached from the main screen's menu, and checks what each of its
 * rows leaves behind in preferences, in the database or on screen. The @Before method puts the app
 * in the state the splash leaves for a reader who has seen the guide, then opens settings, so
 * every test starts with settings as the open activity. The tests rely on fixed row positions: 0
 * memory, 1 push, 2 to 4 the three unbind rows, and 5 the delete-saved row.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.appStarted;
import static com.welnoren.android.TestSupport.chooseInDialog;
import static com.welnoren.android.TestSupport.clickRow;
import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.pressDialogButton;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welnoren.android.bean.News;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.ui.MemoryActivity;
import com.welnoren.android.ui.SettingActivity;
import com.welnoren.android.util.DataBaseUtil;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private SettingActivity settings;
	private ListView rows;

	@Before
	public void openSettingsFromTheMainMenu() {
		appStarted(true);
		MainActivity main = start(MainActivity.class, new Intent());
		// Menu item 2 has to start SettingActivity, because follow fails the test if any other
		// screen was started.
		shadowOf(main).clickMenuItem(2);
		settings = follow(main, SettingActivity.class);
		rows = (ListView) settings.findViewById(R.id.listview);
	}

	@Test
	public void memorySettingsShowTheFreeMemoryAndKeepTheChosenUpdateInterval() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Robolectric's ActivityManager hands back this memory info, so the free figure is fixed
		// at 300 MB and the assertion below formats the same number to compare.
		info.availMem = 300L * 1024 * 1024;
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		clickRow(rows, 0);
		MemoryActivity memory = follow(settings, MemoryActivity.class);
		ListView memoryRows = (ListView) memory.findViewById(R.id.listview);
		// Row 0 is rendered straight from the adapter, so its text can be read without laying out
		// the list.
		String figures = textOf(memoryRows.getAdapter().getView(0, null, memoryRows));
		assertTrue(figures, figures.contains("\n" + Formatter.formatFileSize(context(), info.availMem) + " Free / "));
		clickRow(memoryRows, 1);
		// Item 3 of the interval dialog is picked and confirmed, and the stored update value must
		// then be 3, which makes the dialog index equal to the stored value.
		chooseInDialog(3);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, SpUtil.readUpdate(context()));

		// A fresh MemoryActivity has to read the saved interval back and show it in row 1, so the
		// choice outlasts the screen that made it.
		MemoryActivity again = start(MemoryActivity.class, new Intent());
		String shown = textOf(((ListView) again.findViewById(R.id.listview)).getAdapter().getView(1, null, null));
		assertTrue(shown, shown.contains("每3小时"));
	}

	@Test
	public void thePushRowTurnsPushOnAndOffAgain() {
		clickRow(rows, 1);
		assertTrue(SpUtil.readBoolean(context(), "openPush"));
		// Turning push on is recorded in two places: the openPush boolean and the string that
		// NetworkUtil.pushEnabled returns.
		assertEquals("true", NetworkUtil.pushEnabled(context()));
		CheckBox box = (CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkBox);
		assertTrue(box.isChecked());

		// A second tap on the same row flips the setting back and must show the push-off toast.
		clickRow(rows, 1);
		assertFalse(SpUtil.readBoolean(context(), "openPush"));
		assertEquals("推送服务已关闭", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachUnbindRowForgetsItsAccountOnly() {
		// All three accounts are saved first, so each unbind can be checked to clear only its own
		// token while the next account's token is still there.
		SpUtil.saveSinaToken(context(), "sina-token", "3600");
		SpUtil.saveQQToken(context(), "qq-token", "openid");
		SpUtil.savesohuToken(context(), "renren-token", "pin");

		clickRow(rows, 2);
		assertNull(SpUtil.readSinaToken(context()));
		assertNotNull(SpUtil.readQQToken(context()));
		clickRow(rows, 3);
		assertNull(SpUtil.readQQToken(context()));
		assertEquals("renren-token", SpUtil.readsohuToken(context()));
		clickRow(rows, 4);
		assertNull(SpUtil.readsohuToken(context()));
	}

	@Test
	public void theLastRowDeletesEverySavedItem() {
		DataBaseUtil db = new DataBaseUtil(context()).open();
		News news = new News();
		news.setId("a1");
		news.setTitle("saved");
		// The insert must succeed, otherwise the check below would pass on a table that was
		// already empty.
		assertTrue(db.insertData(news, "1"));
		db.closeDataBase();

		clickRow(rows, 5);
		db = new DataBaseUtil(context()).open();
		// When nothing is saved, selectAllData returns null rather than an empty list.
		assertNull(db.selectAllData());
		db.closeDataBase();
	}
}
