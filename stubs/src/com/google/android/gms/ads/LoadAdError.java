// Stand-in for the AdMob SDK's LoadAdError: loads never fail here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
