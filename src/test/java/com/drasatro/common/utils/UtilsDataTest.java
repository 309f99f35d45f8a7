/*
 * Exercises stored settings and login state, then the DatabaseManager wrapper over the local bill
 * table. The session checks go from cleared to logged in and back, and VIP status depends on the
 * stored expiry millis. The database test points DatabaseHelper at a new file before the first
 * getInstance call, so the table starts empty, and every later step depends on the rows inserted
 * here.
 */
package com.drasatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import app.data.AppPrefs;
import app.data.UserSession;
import app.model.User;

/** Issue 2 jobs 5-6: preferences and the user session; the local bill database. */
@RunWith(RobolectricTestRunner.class)
public class UtilsDataTest {

    @Test
    public void preferencesAndSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same key in the system and user-data stores keeps two separate values.
        PrefsUtils.putSystemString("k", "system");
        PrefsUtils.putUserDataString("k", "user");
        assertEquals("system", PrefsUtils.getSystemString("k", ""));
        assertEquals("user", PrefsUtils.getUserDataString("k", ""));
        SecureSettingUtils.putSecureString("s", context, SecureSettingUtils.passwordKey, "1234");
        assertEquals("1234", SecureSettingUtils.getSecureString("s", context, SecureSettingUtils.passwordKey));
        // A protocol state that was never set reads as "0".
        assertEquals("0", AppPrefs.getProtocolState());
        AppPrefs.setProtocolState("1");
        assertEquals("1", AppPrefs.getProtocolState());
        AppPrefs.setLoginPhone("13800000000");
        assertEquals("13800000000", AppPrefs.getLoginPhone());

        UserSession.clearCurrentUser();
        assertFalse(UserSession.isLoggedIn());
        // With no user saved, the id reads as "0" and not null.
        assertEquals("0", UserSession.getUserId());
        User user = new User();
        user.upk = "100001";
        // The expiry is a millis string one day ahead, so the user counts as VIP.
        user.vipExpireTime = String.valueOf(System.currentTimeMillis() + 86400000L);
        UserSession.saveCurrentUser(user);
        assertTrue(UserSession.isLoggedIn());
        assertTrue(UserSession.isVip());
        // An expiry one second in the past and the value "0" both make isVip false.
        for (String expired : new String[]{String.valueOf(System.currentTimeMillis() - 1000L), "0"}) {
            user.vipExpireTime = expired;
            UserSession.saveCurrentUser(user);
            assertFalse(UserSession.isVip());
        }
        UserSession.clearCurrentUser();
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void billDatabase() {
        // A fresh file, so the first getInstance creates bill_record from db_create_script.
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "utils-" + System.nanoTime() + ".db");
        // This must run before getInstance, so that the manager opens this file.
        DatabaseHelper.setDatabasePath(db.getPath());
        DatabaseManager dbm = DatabaseManager.getInstance();
        // An empty where text counts every row.
        assertEquals(0, dbm.queryCount("bill_record", ""));

        long jan1 = new GregorianCalendar(2025, 0, 1).getTimeInMillis();
        long feb1 = new GregorianCalendar(2025, 1, 1).getTimeInMillis();
        // The four moments are one minute before the month starts, its first instant, a late-month
        // morning and the next month's first instant; they become rows a to d.
        long[] days = {jan1 - 60000, jan1, new GregorianCalendar(2025, 0, 31, 10, 0).getTimeInMillis(), feb1};
        for (int i = 0; i < days.length; i++) {
            assertTrue(dbm.insertRow("bill_record", bill("abcd".substring(i, i + 1), days[i])));
        }
        // A second row with detailId a is refused, so insertRow reports false on a duplicate id.
        assertFalse(dbm.insertRow("bill_record", bill("a", jan1)));

        // BillFragment.loadLocalBills' query for January 2025.
        Cursor cur = dbm.rawQuery("select * from bill_record where day >=" + jan1 + " and day <" + feb1 + " order by day desc");
        List<String> ids = new ArrayList<String>();
        // rawQuery hands back a cursor already on its first row, so the loop reads before it
        // moves.
        do {
            ids.add(cur.getString(cur.getColumnIndex("detailId")));
        } while (cur.moveToNext());
        cur.close();
        assertEquals("[c, b]", ids.toString());
        // A query with no rows gives null rather than an empty cursor, so callers must check
        // before reading.
        assertNull(dbm.rawQuery("select * from bill_record where day < 0"));

        ContentValues synced = new ContentValues();
        synced.put("syncState", 1);
        assertTrue(dbm.updateRows("bill_record", synced, "detailId=?", new String[]{"b"}));
        // Rows inserted without syncState read as 0, so once b is marked only a, c and d remain
        // unsynced.
        assertEquals(3, dbm.queryCount("bill_record", "where syncState=0"));
        // queryValue returns the column as text.
        assertEquals("12.5", dbm.queryValue("bill_record", "amount", "where detailId='a'"));
        // Deleting the unsynced rows leaves only b.
        assertTrue(dbm.deleteRows("bill_record", "syncState=?", new String[]{"0"}));
        assertFalse(dbm.rowExists("bill_record", "where detailId='a'"));
        assertTrue(dbm.rowExists("bill_record", "where detailId='b'"));
    }

    /**
     * The amount is stored as text, and syncState is not set here.
     */
    private static ContentValues bill(String id, long day) {
        ContentValues values = new ContentValues();
        values.put("detailId", id);
        values.put("amount", "12.5");
        values.put("day", day);
        return values;
    }
}
