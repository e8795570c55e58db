// Stand-in for Google Play services (the phone's Play services app can't be had here): only what the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
