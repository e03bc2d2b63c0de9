// Stand-in for the ad service (not served here): only what the app calls. Every load succeeds.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
