package com.nq.mdm.net.response.wrapper;

import com.nq.mdm.net.response.info.Slot;

public final class Bundle2 {
    public Slot fallbackSlot;
    public Slot primarySlot;
    public Slot quaternarySlot;
    public Slot secondarySlot;
    public Slot tertiarySlot;

   /**
    * All five slots start null, so a consumer must null-check each one, fallbackSlot included,
    * before use.
    */
   public Bundle2 () {
       super();
        primarySlot = null;
        secondarySlot = null;
        tertiarySlot = null;
        quaternarySlot = null;
        fallbackSlot = null;
   }
}
