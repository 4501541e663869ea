/*
 * Drives the main screen's account dialogs through Robolectric. Each test starts MainActivity with
 * nobody logged in, fills fields through latestDialog and presses dialog buttons. It then checks
 * the latest toast and what SpUtil stored. Answers from the portal arrive on other threads, so
 * those steps wait on the toast text with waitUntil. Checks that the dialogs make before asking
 * the portal are asserted right after the press.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.appStarted;
import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.latestDialog;
import static com.welnoren.android.TestSupport.pressDialogButton;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private MainActivity main;

	/** A first start: nobody is logged in, so the main screen asks to register or log in. */
	@Before
	public void openMainLoggedOut() {
		appStarted(false);
		main = start(MainActivity.class, new Intent());
		// The first dialog after a start is the prompt to register or log in, recognized by the
		// start of its message.
		assertTrue(String.valueOf(shadowOf(latestDialog()).getMessage()).startsWith("成为注册用户"));
	}

	private static void type(int id, String text) {
		((TextView) latestDialog().findViewById(id)).setText(text);
	}

	/** Fills the registration dialog and submits it. */
	private void register(String surname, String name, String email, String password, String again) {
		// From the opening prompt, the positive button leads to the registration dialog; when that
		// dialog is already showing, as after a refused attempt, it is filled again directly.
		if (!"注册".equals(String.valueOf(shadowOf(latestDialog()).getTitle()))) {
			pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		}
		type(R.id.xing, surname);
		type(R.id.ming, name);
		type(R.id.surname, email);
		type(R.id.psw, password);
		type(R.id.confrim_psw, again);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	private void logIn(String email, String password) {
		// Likewise, the prompt's negative button leads to the login dialog.
		if (!"登录".equals(String.valueOf(shadowOf(latestDialog()).getTitle()))) {
			pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		}
		type(R.id.username, email);
		type(R.id.psw, password);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	private static void waitForToast(String text) {
		// The wait polls the newest toast, since the portal's answer arrives on another thread.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerThenLogInThenTurnPushOn() {
		register("张", "三", "zhangsan@mail.example", "pass1234", "pass1234");
		waitForToast("注册成功!");
		// A successful registration stores the email as the user name.
		assertEquals("zhangsan@mail.example", SpUtil.readString(context(), "username"));

		// With the stored name blanked, the next start shows the prompt again, so the login dialog
		// can be reached.
		SpUtil.saveString(context(), "username", "");
		main = start(MainActivity.class, new Intent());
		logIn("zhangsan@mail.example", "pass1234");
		waitForToast("登录成功!");
		AlertDialog push = latestDialog();
		assertEquals("是否开启推送服务?", String.valueOf(shadowOf(push).getMessage()));
		// Accepting the push question is what turns "openPush" on.
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(SpUtil.readBoolean(context(), "openPush"));
	}

	@Test
	public void aWrongPasswordOrAKnownEmailIsRefusedByThePortal() {
		logIn("reader@mail.example", "wrong");
		waitForToast("用户名或密码错误，请重试！");
		// A refused login leaves the login dialog open and stores no user name.
		assertEquals("登录", String.valueOf(shadowOf(latestDialog()).getTitle()));
		assertEquals("", SpUtil.readString(context(), "username"));

		// A new start brings back the prompt, from which register reaches the registration dialog.
		main = start(MainActivity.class, new Intent());
		register("读", "者", "reader@mail.example", "other", "other");
		waitForToast("Email已经存在!");
		assertEquals("注册", String.valueOf(shadowOf(latestDialog()).getTitle()));
	}

	@Test
	public void theForgottenPasswordMailGoesOnlyToARegisteredEmail() {
		// Empty fields leave the login dialog open; its negative button then opens the
		// password-reset dialog, whose email field also has the id username.
		logIn("", "");
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		type(R.id.username, "reader@mail.example");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitForToast("请查收邮件！");

		main = start(MainActivity.class, new Intent());
		logIn("", "");
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		type(R.id.username, "nobody@mail.example");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// An email the portal does not know gets the retry toast instead of a mail.
		waitForToast("请重试！");
	}

	@Test
	public void theDialogsRefuseEmptyFieldsBadEmailsAndPasswordsThatDifferWithoutAsking() {
		register("张", "", "li@mail.example", "pass", "pass");
		// These checks need no wait: the dialog refuses before any request, so the toast is
		// already there after the press.
		assertEquals("真实姓名、邮箱或密码不能为空", ShadowToast.getTextOfLatestToast());
		register("张", "三", "li-at-mail", "pass", "pass");
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		register("张", "三", "li@mail.example", "pass", "pas5");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		main = start(MainActivity.class, new Intent());
		logIn("li@mail.example", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

		// Had the mismatched registration reached the portal, this account would now exist.
		logIn("li@mail.example", "pass");
		waitForToast("用户名或密码错误，请重试！");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
