// Stand-in for the StartApp SDK's StartAppAd: only the type is used.
package com.startapp.sdk.adsbase;

public class StartAppAd {
}
