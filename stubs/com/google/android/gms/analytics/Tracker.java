// Stand-in for Google Analytics' tracker (Google's service can't be had here).
package com.google.android.gms.analytics;

public class Tracker {
}
