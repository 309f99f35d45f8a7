/*
 * Resolves the path against the external storage root on each call and buffers the whole file in
 * memory before decoding it as UTF-8.
 */
package app.store;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads config files kept under the external storage root.
 */
final class SystemConfigs {

    /** The trimmed text of that file, or "" when it is missing or unreadable. */
    static String readSystemConfig(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        if (!file.isFile()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                // The whole file is decoded only after every chunk is copied, so a multi-byte
                // UTF-8 character split across two 1 KB reads still decodes whole.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                // Trimming drops surrounding whitespace, so a file holding "abc\n" yields "abc".
                return out.toString("UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
