package com.ug.sdk.bridge.unity;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import stubs.server.BackendServer;

/**
 * Robolectric with the backend stand-in: the server is up before the app (UGApplication) starts,
 * and it is loaded outside Robolectric's sandbox so that tests see the server's state.
 */
public class UnityHostRunner extends RobolectricTestRunner {

    /**
     * The /user/init config the server gives a test's app from its start: key and value pairs over the
     * stand-in's file, e.g. @ServerConfig({"payState", "0"}). Tests without it get the file's config.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ServerConfig {
        String[] value();
    }

    public UnityHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        BackendServer.start();
        HttpsURLConnection.setDefaultHostnameVerifier(UnityHostRunner::verifyAsAndroid);
    }

    /**
     * Android's default HostnameVerifier checks the host against the peer certificate's names (the SDK's
     * SniSocketFactory relies on it); the JDK's refuses every host.
     */
    private static boolean verifyAsAndroid(String host, SSLSession session) {
        try {
            for (List<?> name : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames()) {
                if (host.equalsIgnoreCase(String.valueOf(name.get(1)))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no certificate or no names: not verified
        }
        return false;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ServerConfig config = method.getAnnotation(ServerConfig.class);
        BackendServer.setConfig(config == null ? new String[0] : config.value());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                .build();
    }
}
