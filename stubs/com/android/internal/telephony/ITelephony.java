// Stand-in for the platform's hidden ITelephony interface, with the one call the app makes. The
// android-all jar the app compiles against holds an ITelephony without endCall.
package com.android.internal.telephony;

public interface ITelephony {

	boolean endCall();
}
