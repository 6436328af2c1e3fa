package com.talrezo.fullscreencallerid.Commonclasses;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The one shared interstitial. SettingScreen's LoadAdListener keeps it once it has loaded; the
 * settings and call screens show it when it is loaded.
 */
public class AdManager {

	public static InterstitialAd interstitial;
}
