/*
 * Robolectric tests that build a fresh Main for each test and check its quit dialog, its
 * keep-screen-on flag, its unlicensed dialog, the intents it starts and its answers to engine
 * queries. Work that Main posts back to the main looper only takes effect once a test drains the
 * looper, through tick after a pause or through click right after a button press. latestDialog
 * reads whichever dialog was shown last and checks its title and body against string resources
 * before a test presses one of its buttons.
 */
package com.jalnomex.sprinkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Kept past setup so a test can pause, stop and destroy the same activity later on.
	 */
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void launch() {
		// QuitChecker runs until its Main is destroyed: each Main's checker gets a thread of its own.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		controller = Robolectric.buildActivity(Main.class).create().start().resume();
		main = controller.get();
	}

	/**
	 * The sleep comes first so background threads have 150 ms to post their results; idling the
	 * looper first would miss anything they post during the pause.
	 */
	private void tick() throws InterruptedException {
		Thread.sleep(150);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the dialog only after its title and message match the given resources, so each
	 * caller's button checks act on the dialog it expects.
	 */
	private AlertDialog latestDialog(int title, int body) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals(main.getString(title), shadow.getTitle());
		assertEquals(main.getString(body), shadow.getMessage());
		return dialog;
	}

	@Test
	public void launches() throws InterruptedException {
		tick();
		assertFalse(main.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void quitRequestOpensOneDialogWhoseQuitFinishesAndCancelDoesNot() throws InterruptedException {
		// Two ticks pass before counting, so a dialog that opens late or a second time is counted
		// too, and the count of one holds.
		main.backRequestQuit("");
		tick();
		tick();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = latestDialog(R.string.quit_dialog_title, R.string.quit_dialog_body);
		assertEquals(main.getString(R.string.cancel_button), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		main.backRequestQuit("");
		tick();
		dialog = latestDialog(R.string.quit_dialog_title, R.string.quit_dialog_body);
		assertEquals(main.getString(R.string.quit_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	private boolean screenKeptOn() {
		return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void keepScreenOnCommandsSetAndClearTheFlagOnTheNextTick() throws InterruptedException {
		// The command answers "ok" at once but the flag changes only after the next tick, so the
		// window change happens on the main looper.
		assertEquals("ok", main.command("keepscreenon true"));
		assertFalse(screenKeptOn());
		tick();
		assertTrue(screenKeptOn());
		// "off" is also answered "ok" yet leaves the flag set; only "false" clears it.
		assertEquals("ok", main.command("keepscreenon off"));
		tick();
		assertTrue(screenKeptOn());
		assertEquals("ok", main.command("keepscreenon false"));
		tick();
		assertFalse(screenKeptOn());
	}

	@Test
	public void denialsRaiseTheCountUntilTheUnlicensedDialogWhoseBuyOpensTheMarket() {
		// Setting 3 reads back as 4 with no dialog; feeding that 4 back in opens the unlicensed
		// dialog and leaves gLegacyAPK at 3.
		main.setMask(3);
		assertEquals(4, main.getMask());
		assertNull(ShadowDialog.getLatestDialog());

		main.setMask(main.getMask());
		assertEquals(3, Main.gLegacyAPK);
		AlertDialog dialog = latestDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		// The dialog cannot be cancelled, so its buttons are the only way out.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(main.getString(R.string.buy_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=com.jalnomex.sprinkle", market.getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void unlicensedQuitFinishesAndDestroyReleasesTheCheckers() throws InterruptedException {
		// Setting 4 directly opens the unlicensed dialog, and pressing its negative button
		// finishes without starting any activity.
		main.setMask(4);
		AlertDialog dialog = latestDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Once Main is destroyed and a tick has passed, its quit checker must report FINISHED,
		// which is why launch gives each checker a thread of its own.
		controller.pause().stop().destroy();
		tick();
		assertEquals(AsyncTask.Status.FINISHED, ((AsyncTask<?, ?, ?>) main.quitChecker).getStatus());
	}

	@Test
	public void launchUrlStartsAViewIntent() {
		main.launchURL("http://example.com/sprinkle");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/sprinkle", intent.getDataString());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void answersTheEnginesQueries() {
		// The xhdpi qualifier makes the reported density 320.
		assertEquals(320, main.getDensity(""));
		assertEquals(Build.VERSION.RELEASE, main.getOsVersion());
		assertEquals(Build.MODEL, main.getModel());
		assertEquals(1, main.hasLicense(""));
		// gLegacyAPK is a static field, so setting it here shows hasLegacyProperties answering 1
		// for 329 and 0 for 3.
		Main.gLegacyAPK = 329;
		assertEquals(1, main.hasLegacyProperties(""));
		Main.gLegacyAPK = 3;
		assertEquals(0, main.hasLegacyProperties(""));
	}
}
