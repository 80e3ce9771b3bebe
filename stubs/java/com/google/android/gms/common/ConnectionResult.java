// Stand-in for Google Play services' ConnectionResult (a device service): the result code the
// login screen compares with.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
