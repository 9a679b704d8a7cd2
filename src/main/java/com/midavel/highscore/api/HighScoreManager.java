package com.midavel.highscore.api;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

/**
 * API Class.<br>
 * These are the API methods developers can call to facilitate the submission of
 * the High Scores. <br>
 * <br>
 * To begin: <br>
 * 1) private HighScoreManager mHighScoreMgr; <br>
 * 2) mHighScoreMgr = new HighScoreManager(this); <br>
 * 3) mHighScoreMgr.show(integer_score, display_score, sub_board); <br>
 * <br>
 * mHighScoreMgr.show(15, "First Pass Score 15", "sub_board"); <br>
 */
public final class HighScoreManager {
    public static final String PACKAGE = "com.midavel.highscore";
	public static final String CLASS_HIGHSCORE = "com.midavel.highscore.HighScore";
	public static final String CLASS_LISTSCORE = "com.midavel.highscore.ListScore";
	public static final String PREFS_NAME = "aHighScorePrefs";
	public static final String PREF_NEVER_ASK = "never_ask";

	private String TAG;

	private String mPkgName;
	private String mPrivateKey;

	private Context mContext;

	/**
	 * Constructor initializes all necessary data to pass into the
	 * HighScores app.
	 * 
	 * @param context
	 *            - pass in either (Activity) or (Context)
	 */
	public HighScoreManager(Context context) {
		mContext = context;
		// TAG joins the package name and the class simple name with no separator; it is used only
		// for log output.
		TAG = mContext.getPackageName() + getClass().getSimpleName();

		// A missing or empty key shows the dialog and ends construction here, so mPkgName stays
		// null for later calls.
		mPrivateKey = getPrivateKey();
		if (TextUtils.isEmpty(mPrivateKey)) {
			showErrorMessage();
			return;
		}
		mPkgName = mContext.getPackageName();
	}

	private void showErrorMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Error");
		builder.setMessage("Your private key has not been set in strings.xml");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		builder.setPositiveButton(android.R.string.ok, dialogClickListener);
		builder.show();
	}

	private String getPrivateKey() {
		Resources resources = mContext.getResources();
		final String uniqueStringName = "key_ahighscore";
		String packageName = mContext.getPackageName();
		// getIdentifier returns 0 when this app has no string resource named key_ahighscore, and
		// null then marks the key as absent.
		int id = resources.getIdentifier(uniqueStringName, "string",
				packageName);
		if (id == 0)
			return null;
		return resources.getString(id);
	}

	private boolean neverAskAgain() {
		// Defaults to false when the preference was never written, so the installer prompt appears
		// by default.
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(PREF_NEVER_ASK, false);
	}

	private boolean isInstalled() {
		try {
			// Throws NameNotFoundException when the HighScore package is absent. Flags 0 suffice
			// because only existence is checked.
			mContext.createPackageContext(PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/** Call this when you want to show the highscores */
	@Deprecated
	public void show() {
		showBoard();
	}

	/** Call this when you want to show the highscores */
	public void showBoard() {
		if (isInstalled()) {
			Intent intent = new Intent();
			// With CLEAR_TOP and SINGLE_TOP, an instance of the target activity already in the
			// task is reused and activities above it are closed, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClassName(PACKAGE, CLASS_LISTSCORE);

			intent.putExtra(HighScoreNames.PKG_NAME, mPkgName);

			try {
				mContext.startActivity(intent);

			} catch (ActivityNotFoundException e) {
				Log.e(TAG, e.toString());
			}
		} else {
			if (!neverAskAgain()) {
				HighScoreInstaller hsi = new HighScoreInstaller(mContext);
				hsi.show();
			}
		}

	}

	/** Call this when you DO NOT have a sub-board highscore table scenario */
	@Deprecated
	public void show(int newScoreInt) {
		submitScore(newScoreInt);
	}

	/** Call this when you DO have a sub-board highscore table scenario */
	@Deprecated
	public void show(int newScoreInt, String newScoreDisplay, String subBoard) {
		submitScore(newScoreInt, newScoreDisplay, subBoard);
	}

	/**
	 * Call this when you do not have a custom score display or sub-board
	 * highscore table.
	 * 
	 * @param newScoreInt
	 *            the actual score to be tracked by the highscore table
	 */
	public void submitScore(int newScoreInt) {
		submitScore(newScoreInt, "", "");
	}

	/**
	 * Call this when you have a custom score display but no sub-board
	 * highscore table.
	 * 
	 * @param newScoreInt
	 *            the actual score to be tracked by the highscore table, must be an 
	 *            integer.
	 * @param newScoreDisplay
	 *            this is the custom score that is displayed to the player
	 */
	public void submitScore(int newScoreInt, String newScoreDisplay) {
		submitScore(newScoreInt, newScoreDisplay, "");
	}

	/**
	 * Call this when you have both a custom score display and a sub-board
	 * highscore table scenario.
	 * 
	 * @param newScoreInt
	 *            the actual score to be tracked by the highscore table
	 * @param newScoreDisplay
	 *            this is the custom score that is displayed to the player
	 * @param subBoard
	 *            the string that separates/isolates highscore tables
	 */
	public void submitScore(int newScoreInt, String newScoreDisplay,
			String subBoard) {
		if (isInstalled()) {
			// Turns null into "" so the signed string below never contains the text "null".
			if (TextUtils.isEmpty(subBoard)) {
				subBoard = "";
			}

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClassName(PACKAGE, CLASS_HIGHSCORE);

			intent.putExtra(HighScoreNames.PKG_NAME, mPkgName);
			intent.putExtra(HighScoreNames.SUBBOARD, subBoard);
			intent.putExtra(HighScoreNames.SCORE_INTEGER, newScoreInt);
			intent.putExtra(HighScoreNames.SCORE_DISPLAY, newScoreDisplay);
			intent.putExtra(HighScoreNames.PRIVATE_KEY, mPrivateKey);

			/** assemble signature by encoding w/ private key */
			String originalString = mPkgName + newScoreInt + subBoard;
			// The signed string joins its parts with no separator, using the same values as the
			// extras above. For example, package "a.b", score 15 and sub-board "easy" give
			// "a.b15easy".
			String signature = HighScoreEncoder.encode(originalString,
					mPrivateKey);

			intent.putExtra(HighScoreNames.SIGNATURE, signature);

			// A failed launch is only logged; the caller gets no signal.
			try {
				mContext.startActivity(intent);

			} catch (ActivityNotFoundException e) {
				Log.e(TAG, e.toString());
			}
		} else {
			// Same fallback as showBoard when the HighScore app is not installed.
			if (!neverAskAgain()) {
				HighScoreInstaller hsi = new HighScoreInstaller(mContext);
				hsi.show();
			}
		}
	}
}
