/*
 * Stand-in for the message builder of the TouchDown mail client library (outside code). Each
 * message is plain text: its kind on the first line, then one "name=value" line per argument.
 * Member names are the ones the callers use.
 */
package com.mdm.android.aidl;

public final class k {
    private k() {
    }

    /** Wipe message. */
    public static String a() {
        return "wipe";
    }

    /** Account message: user, password, email, host. */
    public static String a(String user, String password, String email, String host) {
        return "account\nuser=" + user + "\npassword=" + password + "\nemail=" + email + "\nhost=" + host;
    }

    /** Restriction message: copy-paste, storage card, attachments. */
    public static String a(String copyPaste, String storageCard, String attachments) {
        return "restrictions\ndisableCopyPaste=" + copyPaste + "\nallowStorageCard=" + storageCard
                + "\nattachmentsEnabled=" + attachments;
    }
}
