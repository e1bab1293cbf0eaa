package com.cybero.sns.android.rpc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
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

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return AppLifecycle.class;
	}

	/**
	 * Each test creates the application anew in the same sandbox, where Picasso's singleton, set once by
	 * Anywhered.onCreate, would still stand.
	 */
	public static class AppLifecycle extends DefaultTestLifecycle {
		@Override
		public void afterTest(Method method) {
			super.afterTest(method);
			try {
				Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
				singleton.setAccessible(true);
				singleton.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
