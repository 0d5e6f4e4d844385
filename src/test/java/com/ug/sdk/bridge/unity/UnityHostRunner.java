package com.ug.sdk.bridge.unity;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.BackendServer;

/**
 * Robolectric with the backend stand-in: the server is up before the app (UGApplication) starts,
 * and it is loaded outside Robolectric's sandbox so that tests see the server's state.
 */
public class UnityHostRunner extends RobolectricTestRunner {

    public UnityHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        BackendServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                .build();
    }
}
