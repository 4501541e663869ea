/*
 * Walks the app screen by screen, starting each activity from the intent that the previous one
 * fired. After a screen starts, the walk settles the looper and background threads before it reads
 * what the screen shows. The two counters keep their values across screens, so each dialog and
 * each newest toast is printed once, under the screen where it appeared. The loop ends when a
 * screen starts nothing, even after Back.
 */
package com.welnoren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric the way a phone does: the launcher activity that the manifest
 * names, then each screen the app opens, printing what each one shows (texts, list rows, dialogs,
 * the latest toast). A screen that opens nothing by itself gets the Back key, as a reader leaving it would
 * press it. Run by "mvn test -Dtest=StartApp"; its name keeps it out of the plain "mvn test".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * Counts how many entries of ShadowDialog's shown list have already been printed. The list
	 * only grows during the run, so starting from this index prints only dialogs that are new.
	 */
	private int dialogsShown;
	/**
	 * Holds the toast count at the last print. Only the latest toast text is printed when the
	 * count has grown, so if two toasts come between prints, only the second is listed.
	 */
	private int toastsShown;

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			// The component named by the intent must be an Activity subclass, otherwise asSubclass
			// throws and the run fails.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			settle();
			System.out.println("== " + screen.getSimpleName());
			print(TestSupport.textOf(activity.getWindow().getDecorView()));
			printDialogsAndToasts();
			intent = shadowOf(activity).getNextStartedActivity();
			// Back is sent only to a screen that started nothing and is not already finishing. A
			// screen that finished by itself has already left.
			if (intent == null && !activity.isFinishing()) {
				System.out.println("-- Back");
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				settle();
				printDialogsAndToasts();
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	/** Three seconds of the app's time, with its background threads running meanwhile. */
	private static void settle() throws InterruptedException {
		// Each of the 30 rounds sleeps 100 ms of real time so background threads can progress,
		// then runs the main looper over 100 ms of simulated time, so their posts and any timers
		// due get handled.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	private void printDialogsAndToasts() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsShown < dialogs.size(); dialogsShown++) {
			Dialog dialog = dialogs.get(dialogsShown);
			// Dialogs dismissed before this print are skipped but still counted, so they are never
			// printed later.
			if (dialog.isShowing()) {
				System.out.println("-- dialog");
				print(TestSupport.textOf(dialog.getWindow().getDecorView()));
			}
		}
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(String text) {
		// Blank lines are dropped, so empty text views add nothing to the output.
		for (String line : text.split("\n")) {
			if (line.trim().length() > 0) {
				System.out.println("   " + line);
			}
		}
	}
}
