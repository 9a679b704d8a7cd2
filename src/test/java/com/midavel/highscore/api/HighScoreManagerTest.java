/*
 * Robolectric tests drive HighScoreManager against a freshly built Activity, using shadows to fake
 * the installed HighScore app, capture started intents and read the latest alert dialog. With the
 * app faked as installed, submitting a score and showing the board must launch its activities with
 * the game's package, key and signature extras. Without it, the installer dialog appears and its
 * buttons are checked. A context reporting another package name checks the missing-key error
 * dialog.
 */
package com.midavel.highscore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HighScoreManagerTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Registers a package under HighScoreManager.PACKAGE with the shadow package manager so the
	 * HighScore app appears installed. Tests that skip this get the installer dialog instead.
	 */
	private void installHighScoreApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = HighScoreManager.PACKAGE;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * With the app not installed, submitting a score must show the installer dialog and start no
	 * activity. Clicking the chosen button and then idling the main looper runs its click handler
	 * before the caller checks the results.
	 */
	private AlertDialog clickInstallerButton(int button) {
		new HighScoreManager(activity).submitScore(7);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void submitScoreStartsSignedHighScore() {
		installHighScoreApp();
		new HighScoreManager(activity).submitScore(42, "42 points", null);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HighScoreManager.CLASS_HIGHSCORE, intent.getComponent().getClassName());
		assertEquals(HighScoreManager.PACKAGE, intent.getComponent().getPackageName());
		assertEquals("com.example.game", intent.getStringExtra(HighScoreNames.PKG_NAME));
		// Passing null as the sub-board must arrive as an empty string extra.
		assertEquals("", intent.getStringExtra(HighScoreNames.SUBBOARD));
		assertEquals(42, intent.getIntExtra(HighScoreNames.SCORE_INTEGER, 0));
		assertEquals("42 points", intent.getStringExtra(HighScoreNames.SCORE_DISPLAY));
		assertEquals("game-private-key", intent.getStringExtra(HighScoreNames.PRIVATE_KEY));
		// The signature is the HMAC of the package name followed directly by the score,
		// "com.example.game" + "42", keyed with the private key.
		assertEquals(HighScoreEncoder.encode("com.example.game42", "game-private-key"),
				intent.getStringExtra(HighScoreNames.SIGNATURE));
	}

	@Test
	public void showBoardStartsListScore() {
		installHighScoreApp();
		new HighScoreManager(activity).showBoard();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HighScoreManager.CLASS_LISTSCORE, intent.getComponent().getClassName());
		assertEquals("com.example.game", intent.getStringExtra(HighScoreNames.PKG_NAME));
	}

	@Test
	public void missingPrivateKeyShowsError() {
		// Only getPackageName is overridden, so the manager looks up a key for a package that has
		// none. The error dialog must come from the constructor alone, since no method is called
		// afterwards.
		new HighScoreManager(new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.example.nokey";
			}
		});

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Your private key has not been set in strings.xml",
				shadowOf(dialog).getMessage());
	}

	@Test
	public void installOpensStore() {
		clickInstallerButton(AlertDialog.BUTTON_POSITIVE);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + HighScoreManager.PACKAGE,
				intent.getDataString());
	}

	@Test
	public void neverAskAgainIsKept() {
		AlertDialog dialog = clickInstallerButton(AlertDialog.BUTTON_NEUTRAL);
		new HighScoreManager(activity).showBoard();

		// After Never ask again, a new manager must neither show another dialog, which would
		// replace the latest one, nor start any activity.
		assertEquals(dialog, ShadowAlertDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
