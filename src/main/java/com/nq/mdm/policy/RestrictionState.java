/*
 * Plain mutable holder of five disable flags, one per feature. The constructor sets all five in
 * the order mam, mcm, mem, camera, sdCard. toString prints them in that order for logging.
 */
package com.nq.mdm.policy;

/**
 * Which features the active restrictions keep disabled: the store (MAM), the MCM and MEM
 * companion apps, the camera and the SD card.
 */
public final class RestrictionState {
    public boolean mamDisabled;
    public boolean mcmDisabled;
    public boolean memDisabled;
    public boolean cameraDisabled;
    public boolean sdCardDisabled;

    /**
     * Arguments follow the field order. Swapping two of the booleans at a call site still
     * compiles, so callers must keep this order.
     */
    public RestrictionState(boolean mam, boolean mcm, boolean mem, boolean camera, boolean sdCard) {
        this.mamDisabled = mam;
        this.mcmDisabled = mcm;
        this.memDisabled = mem;
        this.cameraDisabled = camera;
        this.sdCardDisabled = sdCard;
    }

    @Override
    public String toString() {
        return "RestrictionState [mam=" + mamDisabled + ", mcm=" + mcmDisabled + ", mem="
                + memDisabled + ", camera=" + cameraDisabled + ", sdCard=" + sdCardDisabled + "]";
    }
}
