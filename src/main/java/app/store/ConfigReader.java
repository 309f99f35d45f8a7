/*
 * Loads the bundled config asset again on every call and looks up one key, with no caching.
 */
package app.store;

import com.drasatro.common.utils.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's assets/config.properties.
 */
final class ConfigReader {

    /** The value of key, or null when the asset or the key is absent. */
    static String readValue(String key) {
        Properties props = new Properties();
        try {
            InputStream in = App.getInstance().getAssets().open("config.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An open or read failure is not reported, so callers cannot tell it from a missing
            // key.
            return null;
        }
        return props.getProperty(key);
    }
}
