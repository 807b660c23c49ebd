/*
 * Empty type with no members; DeviceProfile holds one as its marker.
 */
package com.nq.mdm.net.response.wrapper;

public final class Marker {}
