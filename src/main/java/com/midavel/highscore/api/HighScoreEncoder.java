/*
 * Computes an HMAC-SHA256 of a UTF-8 string under a UTF-8 key and returns it as lowercase hex, so
 * the 32-byte MAC becomes 64 characters. Any security-provider failure is rethrown as an unchecked
 * IllegalStateException.
 */
package com.midavel.highscore.api;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs the submitted score with the game's private key (HMAC-SHA256, hex) */
public final class HighScoreEncoder {
	private static final String ALGORITHM = "HmacSHA256";

	public static String encode(String original, String key) {
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8),
					ALGORITHM));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(original.getBytes(StandardCharsets.UTF_8))) {
				// The %02x format keeps leading zeros and prints negative bytes as two digits, so
				// 0x05 gives "05" and -1 gives "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
