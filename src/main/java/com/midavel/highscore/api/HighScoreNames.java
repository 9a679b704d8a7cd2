package com.midavel.highscore.api;

/** Intent extra keys shared with the HighScore app */
public class HighScoreNames {
	/**
	 * These values travel as intent extra names, so renaming one breaks any receiver using the old
	 * name.
	 */
	public static final String PKG_NAME = "pkg_name"; // string
	public static final String SUBBOARD = "subboard"; // string
	public static final String SCORE_INTEGER = "score_integer"; // int
	public static final String SCORE_DISPLAY = "score_display"; // string
	public static final String PRIVATE_KEY = "private_key";
	public static final String SIGNATURE = "signature";
}
