/*
 * Helpers that all the Robolectric tests share. Each tap helper idles the main looper afterwards,
 * so handlers posted by the click have run before the caller asserts anything. appStarted sets up
 * what the splash would leave; mainListed and openArticle build on it to reach a loaded list and
 * an open article. follow consumes the start log of the activity it is given, so each call sees
 * the next started screen.
 */
package com.welnoren.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoren.android.bean.APIContants;
import com.welnoren.android.ui.DetailActivity;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.util.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's threads, and the app's state at start. */
public final class TestSupport {

	/**
	 * The class holds only static helpers, so it is never instantiated.
	 */
	private TestSupport() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The state the splash leaves: the image folder set and, when loggedIn, a user who has seen the
	 * guide (so the main screen asks for no login).
	 */
	public static void appStarted(boolean loggedIn) {
		// The trailing slash matters because callers append a file name directly, as in
		// imageCachePath + "picsn101a.jpg" in the share tests.
		APIContants.imageCachePath = context().getFilesDir().getAbsolutePath() + "/";
		// Sets a fixed current version for the app's update checks to compare against.
		APIContants.CURR_VERSION = "1.0";
		if (loggedIn) {
			SpUtil.saveBoolean(context(), "frist", true);
			SpUtil.saveString(context(), "username", "reader@mail.example");
		}
	}

	/** Main as a reader who has seen the guide finds it, once the first category is listed. */
	public static MainActivity mainListed() {
		appStarted(true);
		MainActivity main = start(MainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.listview);
		// The adapter is only set once the first category has been loaded by the app's background
		// work, so a non-null adapter means the list is filled.
		waitUntil(() -> list.getAdapter() != null);
		return main;
	}

	/** Taps the row at position of main's list and opens the article it starts. */
	public static DetailActivity openArticle(MainActivity main, int position) {
		clickRow((ListView) main.findViewById(R.id.listview), position);
		return follow(main, DetailActivity.class);
	}

	/** Runs the main looper while the app's background threads work, until condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		// The limit is 15 seconds of wall-clock time. Each round sleeps 20 ms so background
		// threads run, so a load taking 2 s needs about 100 rounds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Interruption is turned into an assertion error, so callers need no throws
				// clause.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives create, start, resume and making the window visible, so views exist and
		// resume-time work has run before the caller uses the activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so a second follow on the same
		// activity sees the screen started after this one.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Robolectric logs each start in a second list too, with its request code: take it there as well.
		shadowOf(from).getNextStartedActivityForResult();
		// When the last started screen is not the expected one, the test fails and reports the
		// intent actually seen, or null. Starting from that same intent keeps its extras.
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return start(expected, next);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at position of a list on screen, as a finger would. */
	public static void clickRow(ListView listView, int position) {
		// populateItems makes the list build its rows before the click. The clicked view is a
		// fresh adapter view, and its id equals its position.
		shadowOf(listView).populateItems();
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The alert dialog shown last that is still showing, leaving out progress dialogs. */
	public static AlertDialog latestDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog back, so a dialog stacked over another is found first.
		// The two helpers below use the result directly, so they need an alert dialog that is
		// still showing.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog dialog = shown.get(i);
			// ProgressDialog extends AlertDialog, so it has to be excluded by its own check.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Taps item which of the list of the latest alert dialog. */
	public static void chooseInDialog(int which) {
		ListView items = latestDialog().getListView();
		items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest alert dialog. */
	public static void pressDialogButton(int which) {
		latestDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every text shown under view (a hint in brackets where a field is empty), joined by new lines. */
	public static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// A view that is invisible or gone is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// For example, an empty field with hint X yields "[X]", while a field holding text
			// yields that text.
			boolean hintOnly = textView.getText().length() == 0 && textView.getHint() != null;
			text.append(hintOnly ? "[" + textView.getHint() + "]" : textView.getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are visited depth first in child order, so text comes out in layout
				// order.
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
