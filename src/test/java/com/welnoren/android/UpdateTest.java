/*
 * Exercises the version check behind the about screen's first row. In the first test the served
 * version counts as newer, so an offer dialog appears; accepting it downloads the package, which
 * the signature check then refuses. The second test changes only the installed version name, and
 * the check ends with a toast instead.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.appStarted;
import static com.welnoren.android.TestSupport.clickRow;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.pressDialogButton;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.textOf;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.welnoren.android.ui.AboutActivity;
import com.welnoren.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private AboutActivity about() {
		MainActivity main = start(MainActivity.class, new Intent());
		// Menu item 3 has to open the about screen, or follow fails.
		shadowOf(main).clickMenuItem(3);
		return follow(main, AboutActivity.class);
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndRefusedByTheSignatureCheck() {
		appStarted(true);
		AboutActivity about = about();
		clickRow((ListView) about.findViewById(R.id.listview), 0);
		// The check finishes asynchronously, so the test polls until the latest alert carries the
		// new-version message.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> textOf(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("安装包校验失败"));
		// After the refusal, the package file must not be left on external storage, and no install
		// screen may have been started.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "news-1.1.apk").exists());
		assertEquals(null, shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void theServedVersionIsNotNewerThanTheInstalledOne() {
		appStarted(true);
		// Only the package's versionName differs from the first test, so that value alone decides
		// that no update is offered.
		shadowOf(TestSupport.context().getPackageManager()).getInternalMutablePackageInfo("com.welnoren.android").versionName = "1.1";
		AboutActivity about = about();
		clickRow((ListView) about.findViewById(R.id.listview), 0);
		waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
