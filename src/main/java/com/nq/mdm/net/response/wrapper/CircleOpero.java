/*
 * Groups five public Circle slots as plain fields: scanStra, onNetStra and three backup slots for
 * short messages, contacts and call records. It has no behaviour of its own.
 */
package com.nq.mdm.net.response.wrapper;

import com.nq.mdm.net.response.info.Circle;

public final class CircleOpero {
    public Circle scanStra;
    public Circle onNetStra;
    public Circle backupShortMessage;
    public Circle backupContacts;
    public Circle backupCallRecord;

   /**
    * All five slots start null, so a consumer must null-check each one, scanStra included,
    * before use.
    */
   public CircleOpero () {
       super();
        onNetStra = null;
        backupContacts = null;
        backupCallRecord = null;
        backupShortMessage = null;
        scanStra = null;
   }
}
