/*
 * Every call reads the whole properties file again. Saving merges the new entries into what is
 * stored and rewrites the file. Both methods lock on the class, so a save never interleaves with
 * another save or a read made through this class in the same process.
 */
package app.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Key/value entries in a properties file; a relative path lives under the app's files folder.
 */
final class CacheStore {

    static synchronized void saveValues(Context context, String path, Map<String, String> values) throws IOException {
        File file = resolve(context, path);
        Properties props = load(file);
        // Keys already stored are overwritten and the rest are kept; a missing file starts from an
        // empty set.
        props.putAll(values);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
    }

    static synchronized String getValue(Context context, String path, String key, String def) throws IOException {
        return load(resolve(context, path)).getProperty(key, def);
    }

    private static File resolve(Context context, String path) {
        File file = new File(path);
        // An absolute path is used as given; "a/b.properties" resolves to
        // getFilesDir()/a/b.properties.
        return file.isAbsolute() ? file : new File(context.getFilesDir(), path);
    }

    private static Properties load(File file) throws IOException {
        Properties props = new Properties();
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }
        return props;
    }
}
