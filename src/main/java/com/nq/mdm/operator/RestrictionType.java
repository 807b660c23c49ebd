/*
 * Lists the device features a restriction policy can switch, each with a fixed integer code read
 * through getCode. The codes are distinct but not contiguous and do not equal ordinal(), so a code
 * must never be taken from or compared with ordinal().
 */
package com.nq.mdm.operator;

/**
 * Device features a restriction policy can allow or forbid, with the flag code the device
 * control / admin services take. SDCARD to GPS follow the DeviceControl flags (10 is roaming
 * there); the others take free codes.
 */
public enum RestrictionType {
    SDCARD(1),
    BLUETOOTH(2),
    WIFI(3),
    CAMERA(4),
    MICROPHONE(5),
    NFC(6),
    GPS(7),
    USB(8),
    VPN(9),
    NET(11),
    OSUPDATE(12),
    SETTING(13),
    NATIVEBROWSER(14),
    LIMIT_GPS(15);

    private final int code;

    private RestrictionType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
