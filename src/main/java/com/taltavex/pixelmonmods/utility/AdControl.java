package com.taltavex.pixelmonmods.utility;

import com.google.android.gms.ads.AdRequest;

/**
 * The ad request that the app's AdMob loads share.
 */
public class AdControl {
    /**
     * Built once when the class loads. Every ad load reuses this same request.
     */
    public static AdRequest adRequest = new AdRequest.Builder().build();
}
