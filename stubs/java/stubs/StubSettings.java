// Settings of the stand-ins: /stubs/stubs.properties on the class path, each key overridable by a System property.
package stubs;

import java.io.InputStream;
import java.util.Properties;

public final class StubSettings {

    private static final Properties FILE = new Properties();

    static {
        try (InputStream in = StubSettings.class.getResourceAsStream("/stubs/stubs.properties")) {
            FILE.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/stubs.properties is missing from the class path", e);
        }
    }

    private StubSettings() {
    }

    /** The value of key, or null when it is unset or empty. */
    public static String get(String key) {
        String value = System.getProperty(key, FILE.getProperty(key));
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
