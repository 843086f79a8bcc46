package com.taltavex.pixelmonmods.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote config, as SplashActivity.callJSON loads it: the ad flags and ids, the Subscription
 * flag and the mods.
 */
public class GlobalVariable {
    /**
     * These values are static, so they outlive an activity and carry over between tests in one
     * process. AppTestBase resets Ads, Subscription and mods_list.
     */
    public static boolean Ads = false;
    public static boolean Subscription = false;
    public static boolean startapp_test = false;

    public static String app_open_id = "";
    public static String banner_id = "";
    public static String interstitiel_id = "";
    public static String native_id = "";
    public static String rewarded_id = "";
    public static String startapp_id = "";
    public static String ironsource_id = "";
    public static String unity_id = "";
    public static String unity_rew = "";
    public static String unity_int = "";

    /**
     * Empty until the config loads. A position in this list is the ModModel index.
     */
    public static List<ModModel> mods_list = new ArrayList<>();
}
