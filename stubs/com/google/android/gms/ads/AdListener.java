// Stand-in for the ad library's AdListener: there is no ad network here. Only the member the app
// calls is kept.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
