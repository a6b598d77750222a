// Stand-in for Google Play services' connection result (type only).
package com.google.android.gms.common;

public class ConnectionResult {
}
