/*
 * Robolectric tests for two storage helpers: EncryptedStore, which writes key/value pairs into a
 * file and reads them back, and StoragePath.getConfigPath, which reads a named value from a file
 * under external storage. The first test mixes writes from EncryptedStore and CacheWriter into one
 * file. It checks that missing keys and missing files read as null, that the raw file never holds
 * a value as plain text, and that an absolute path works as well as a relative one. The second
 * writes a padded config file and checks the trimming and the empty-string result for an unknown
 * key.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Issue 2 job 7: the encrypted key/value store and the config path lookup. */
@RunWith(RobolectricTestRunner.class)
public class UtilsStoreTest {

    @Test
    public void encryptedValuesRoundTripAndMerge() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedStore.saveEncryptedValue(context, "cfg/secure.dat", "token", "tk-记账");
        EncryptedStore.saveEncryptedValue(context, "cfg/secure.dat", "phone", "13800000000");
        // CacheWriter writes into the same file, and the read through getEncryptedValue must find
        // its value beside the two earlier ones, so both writers share one format and add keys
        // rather than replace the file.
        CacheWriter.saveValue(context, "cfg/secure.dat", "upk", "100001");
        assertEquals("tk-记账", EncryptedStore.getEncryptedValue(context, "cfg/secure.dat", "token"));
        assertEquals("13800000000", EncryptedStore.getEncryptedValue(context, "cfg/secure.dat", "phone"));
        assertEquals("100001", EncryptedStore.getEncryptedValue(context, "cfg/secure.dat", "upk"));
        assertNull(EncryptedStore.getEncryptedValue(context, "cfg/secure.dat", "none"));
        // A different relative path is a different file, so a key stored in secure.dat is not
        // found there.
        assertNull(EncryptedStore.getEncryptedValue(context, "cfg/other.dat", "token"));

        // Relative paths resolve under getFilesDir; the raw UTF-8 content doubles as the failure
        // message if the phone number appears in it.
        String stored = new String(Files.readAllBytes(new File(context.getFilesDir(), "cfg/secure.dat").toPath()), StandardCharsets.UTF_8);
        assertFalse(stored, stored.contains("13800000000"));

        // A path under the cache dir is absolute, so the store must use it as given rather than
        // place it under getFilesDir.
        File absolute = new File(context.getCacheDir(), "abs.dat");
        EncryptedStore.saveEncryptedValue(context, absolute.getPath(), "k", "v");
        assertEquals("v", EncryptedStore.getEncryptedValue(context, absolute.getPath(), "k"));
    }

    @Test
    public void configPathFallsBackToSystemConfigFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig/dataDir");
        file.getParentFile().mkdirs();
        // The spaces and trailing newline are deliberate: getConfigPath must trim them.
        Files.write(file.toPath(), "  /sdcard/zhushou \n".getBytes(StandardCharsets.UTF_8));
        assertEquals("/sdcard/zhushou", StoragePath.getConfigPath("dataDir"));
        // An unknown key yields an empty string, not null.
        assertEquals("", StoragePath.getConfigPath("none"));
    }
}
