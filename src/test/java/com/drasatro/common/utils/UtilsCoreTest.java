/*
 * Checks the static helpers for time, digests, JSON reads, Base64 and hex colours, then the file
 * helpers that copy folders, single files and packaged assets under the app's files folder. Both
 * tests write real files through the two private helpers, which use UTF-8 both ways, so the
 * content read back matches the text written.
 */
package com.drasatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Issue 2 jobs 1-2: dates, hashes, JSON, Base64, colours; file, folder and asset copies. */
@RunWith(RobolectricTestRunner.class)
public class UtilsCoreTest {

    @Test
    public void datesHashesJsonBase64AndColours() throws Exception {
        // The compact yyyyMMddHHmmss text is parsed into a Date, and its millis feed every date
        // check below.
        long t = DateUtils.parseDateTime("20240229134500").getTime();
        assertEquals("2024-02-29 13:45", DateUtils.formatTime(t, DateUtils.FORMAT_DATE_HOUR_MINUTE));
        // getMonth is zero-based, so February gives 1.
        assertEquals(1, DateUtils.getMonth(t));
        // Adding one day to the leap day rolls into the next month, so the arithmetic follows the
        // calendar.
        assertEquals("20240301", DateUtils.formatDateCompact(DateUtils.addDaysToTime(t, 1)));
        assertEquals("周四", DateUtils.getChineseWeekday("2024-02-29"));

        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtils.md5("123456"));
        File file = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "h.txt"), "123456");
        assertEquals(HashUtils.md5("123456"), HashUtils.fileMd5(file));
        // A file that does not exist gives null, not an exception.
        assertNull(HashUtils.fileMd5(new File(file + ".missing")));

        JSONObject json = new JSONObject("{\"a\":\"x\",\"e\":\"\",\"l\":\"12\",\"b\":true}");
        assertEquals("x", JsonUtils.optString(json, "a", "d"));
        // An empty string value counts as absent and yields the default, as a missing key and a
        // null object do.
        assertEquals("d", JsonUtils.optString(json, "e", "d"));
        assertEquals("d", JsonUtils.optString(json, "missing", "d"));
        assertEquals("d", JsonUtils.optString(null, "a", "d"));
        // optLong accepts a number written as a string, and a non-numeric string such as "x" falls
        // back to the default.
        assertEquals(Long.valueOf(12), JsonUtils.optLong(json, "l", 0L));
        assertEquals(Long.valueOf(5), JsonUtils.optLong(json, "a", 5L));
        assertTrue(JsonUtils.optBoolean(json, "b", false));

        assertEquals("YWJj", Base64Util.encodeBase64("abc"));
        assertEquals("记账 note", Base64Util.decodeBase64(Base64Util.encodeBase64("记账 note")));
        // Six hex digits get a full alpha byte added.
        assertEquals(0xFF1A2B3C, ColorParser.parseHexColor("1a2b3c"));
        // Three digits are read as a plain number with full alpha and are not expanded digit by
        // digit.
        assertEquals(0xFF000FFF, ColorParser.parseHexColor("fff"));
    }

    @Test
    public void copiesFilesFoldersAndAssets() throws Exception {
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        File src = new File(root, "src");
        write(new File(src, "a.txt"), "A");
        write(new File(src, "sub/deep/c.txt"), "C");
        File existing = new File(root, "existing");
        existing.mkdirs();
        // The same source goes once to a destination whose parents do not exist yet and once to an
        // existing empty folder, and both must end up holding the nested file.
        for (File dest : new File[]{new File(root, "new/dest"), existing}) {
            assertTrue(FileUtils.copyDirectory(src.getPath(), dest.getPath()));
            assertEquals("A", read(new File(dest, "a.txt")));
            assertEquals("C", read(new File(dest, "sub/deep/c.txt")));
        }
        assertFalse(FileUtils.copyDirectory(new File(root, "none").getPath(), existing.getPath()));

        File dir = new File(root, "one/two");
        // The target starts longer than the source, so reading back exactly "A" shows that the
        // copy truncates it.
        write(new File(dir, "x.txt"), "old and longer");
        assertTrue(FileUtils.copyFileToDir(new File(src, "a.txt").getPath(), dir.getPath(), "x.txt"));
        assertEquals("A", read(new File(dir, "x.txt")));
        // A missing source returns false and leaves no y.txt behind.
        assertFalse(FileUtils.copyFileToDir(new File(src, "none").getPath(), dir.getPath(), "y.txt"));
        assertFalse(FileUtils.fileExists(new File(dir, "y.txt").getPath()));

        // The platform's own assets (images/*.png) stand in for app assets.
        FileUtils files = new FileUtils(RuntimeEnvironment.getApplication());
        assertTrue(files.copyAssetFile("images/clock_font.png", dir.getPath(), "clock.png"));
        assertTrue(FileUtils.fileExists(new File(dir, "clock.png").getPath()));
        int count = files.copyAssetDirectory("images", new File(root, "images").getPath());
        assertTrue(count > 0);
        // The count must equal the entries in the new folder, so each copied asset is counted
        // once.
        assertEquals(count, new File(root, "images").list().length);
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), text.getBytes("UTF-8")).toFile();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
