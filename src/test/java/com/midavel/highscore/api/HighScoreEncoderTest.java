/*
 * Checks that HighScoreEncoder.encode gives a known HMAC-SHA256 result, as the full 64-character
 * lowercase hex string, for a short key and message.
 */
package com.midavel.highscore.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreEncoderTest {
	/** RFC 4231, test case 2 */
	@Test
	public void encodeIsHmacSha256Hex() {
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				HighScoreEncoder.encode("what do ya want for nothing?", "Jefe"));
	}
}
