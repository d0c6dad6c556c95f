// Stand-in for the ad service's initialisation status; it holds nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
