/*
 * Stand-in for the registration bean of the TouchDown mail client library (outside code). Field
 * names are the ones the callers use.
 */
package com.mdm.android.aidl;

public class RegisterRequest {
    public int a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
}
