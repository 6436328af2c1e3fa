// Stand-in for the ad library's AdRequest and its Builder: there is no ad network here, so a
// request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
