package cn.com.fensaza.mesale;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the gateway stand-in (and Gson, which its records are made of) left to the
 * JVM's own class loader, so that one gateway serves every sandbox and the tests read its records.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // These packages load once, from the JVM's loader, instead of once per sandbox. Without
        // this, each sandbox gets its own Gateway singleton, and the tests' Gson JsonObject is a
        // different class from the one the gateway returns.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("gateway.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
