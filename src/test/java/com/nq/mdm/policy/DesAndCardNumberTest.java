/*
 * Checks that DesUtil turns text into lowercase hex and back to the same text, and that
 * CardNumberValidator rejects short codes and a zero second segment. It also checks that a code
 * with one of the listed prefixes may keep a zero third segment.
 */
package com.nq.mdm.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The account-file cipher and the region-code check. */
public class DesAndCardNumberTest {

    @Test
    public void desRoundTripsThroughHex() {
        String plain = "<accounts><a>44190012345601</a></accounts>";
        String hex = DesUtil.encrypt(plain);
        assertNotEquals(plain, hex);
        // The cipher text is written only in lowercase hex digits, so it can be stored as plain
        // text.
        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals(plain, DesUtil.decrypt(hex));
    }

    @Test
    public void regionCodeSegmentsMustNotBeZero() {
        // A full 14-digit code with no zero segment passes.
        assertTrue(CardNumberValidator.isValid("11010510100101"));
        assertFalse(CardNumberValidator.isValid("11000510100101"));   // second segment "00"
        assertFalse(CardNumberValidator.isValid("1101"));             // too short
        // the listed prefixes may have "00" as third segment
        assertTrue(CardNumberValidator.isValid("44190010100101"));
    }
}
