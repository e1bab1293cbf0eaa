package com.cybero.sns.android.rpc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests that talk Hessian. Hessian's serializer registry reads its
 * serializer list through every parent of the class loader and checks each class against its own
 * Serializer interface; in a sandbox those would come from two loaders and never match. Leaving
 * com.caucho.hessian.io to the ordinary class loader keeps them one. org.apache.http is left to it too, so
 * that the served httpclient, not android-all's older copy, serves the app's uploads.
 */
public class HessianTestRunner extends RobolectricTestRunner {
	public HessianTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("com.caucho.hessian.io.")
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
