/*
 * Turns text into the lowercase hex form of its MD5 digest over UTF-8 bytes. The digest is 16
 * bytes, so the output array holds 32 characters, each byte giving its high nibble and then its
 * low one through the HEX table.
 */
package com.nq.mdm.policy;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes passwords (and file names) the way the server stores them: MD5 of the UTF-8 bytes as 32
 * lowercase hex characters.
 */
public final class PasswordHasher {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String hash(String text) throws NoSuchAlgorithmException {
        // A new MessageDigest is created on each call, so concurrent calls share no digest state.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest(text.getBytes(Charset.forName("UTF-8")));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The mask after the signed shift drops the sign-extended bits. Byte 0xAB (-85) gives
            // HEX[10] = 'a', then HEX[11] = 'b'.
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
