/*
 * Robolectric runner whose only change is the class-loader configuration. It starts from the
 * default configuration built for each test method and adds org.apache.http. as a package the
 * sandbox must not acquire.
 */
package com.PelnoZo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves org.apache.http.* to the normal class path.
 *
 * <p>android-all 35 still carries 13 classes of org.apache.http (conn.ssl.SSLSocketFactory,
 * params.HttpParams, ...). Robolectric's sandbox prefers android-all for every class it loads,
 * so without this the app would mix those 13 with httpclient 4.5's other classes, and HTTPS
 * through DefaultHttpClient fails with IncompatibleClassChangeError
 * ("SSLSocketFactory does not implement ... SchemeSocketFactory").
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Built on the default configuration for this method, so every other Robolectric rule
        // stays in force and only this exclusion is added.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
