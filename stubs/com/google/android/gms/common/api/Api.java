// Stand-in for Google Play services' Api type (a client's API token).
package com.google.android.gms.common.api;

public class Api {
}
