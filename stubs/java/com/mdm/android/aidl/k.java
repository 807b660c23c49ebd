/*
 * Stand-in for the message builder of the TouchDown mail client library (outside code). The mail
 * client is absent, so every message is empty. Member names are the ones the callers use.
 */
package com.mdm.android.aidl;

public final class k {
    private k() {
    }

    /** Wipe message. */
    public static String a() {
        return "";
    }

    /** Account message: user, password, email, host. */
    public static String a(String user, String password, String email, String host) {
        return "";
    }

    /** Restriction message: copy-paste, storage card, attachments. */
    public static String a(String copyPaste, String storageCard, String attachments) {
        return "";
    }
}
