// Stand-in for the AdMob SDK's AdError: no ad network here, so none is ever made.
package com.google.android.gms.ads;

public class AdError {
}
