/*
 * A JUnit runner that extends Robolectric's and changes one thing: the sandbox class loader must
 * not instrument ITelephony. That class then resolves from the test classpath, where it has
 * endCall. Tests that use ShadowEndCallTelephony through @Config need this runner.
 */
package com.talrezo.fullscreencallerid;

import android.telephony.TelephonyManager;
import com.android.internal.telephony.ITelephony;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Runs tests with the app's ITelephony stand-in (android-all's has no endCall). */
public class CallTestRunner extends RobolectricTestRunner {
	/**
	 * JUnit creates a runner through a constructor that takes the test class.
	 */
	public CallTestRunner(Class<?> test) throws InitializationError {
		super(test);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default instrumentation settings and adds only this exclusion.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
	}

	/** The phone's telephony service, counting endCall. */
	@Implements(TelephonyManager.class)
	public static class ShadowEndCallTelephony extends ShadowTelephonyManager {
		/**
		 * Shared by every test class that uses this shadow; tests reset it before they count.
		 */
		static int ends;

		@Implementation
		protected static ITelephony getITelephony() {
			// Each call to the lambda's single method, endCall, adds one to ends and returns true.
			return () -> ++ends > 0;
		}
	}
}
