package com.midavel.highscore.api;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/** Offers to install the HighScore app when it is missing */
public final class HighScoreInstaller {
	private String TAG;

	private Context mContext;

	public HighScoreInstaller(Context context) {
		mContext = context;
		// The log tag is the app's package name joined directly to the class name, with no
		// separator between them.
		TAG = mContext.getPackageName() + getClass().getSimpleName();
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("HighScore");
		builder.setMessage("The HighScore app is needed to record and show the scores. Install it?");
		builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + HighScoreManager.PACKAGE));
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, e.toString());
				}
			}
		});
		builder.setNeutralButton("Never ask again", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit() writes the flag synchronously before returning, so the flag is already
				// stored when the click handler ends.
				mContext.getSharedPreferences(HighScoreManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
						.putBoolean(HighScoreManager.PREF_NEVER_ASK, true).commit();
			}
		});
		builder.setNegativeButton("Later", null);
		builder.show();
	}
}
