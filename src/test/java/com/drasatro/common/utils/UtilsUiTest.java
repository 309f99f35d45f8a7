/*
 * Drives DialogUtils, ProgressDialogUtils, ToastUtils and ThreadUtils against a live Robolectric
 * activity and uses the shadow registries to find the latest dialog or toast. It then checks how
 * DeviceUtils builds and keeps the device id. Button clicks go through the click helper, which
 * idles the main looper so that listeners and dismissals posted there have run before the asserts.
 * The device test clears the static DeviceId.deviceId to act as a fresh process, so the id must
 * then come from shared preferences or be built again.
 */
package com.drasatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.drasatro.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.res.R;

/** Issue 2 jobs 3-4: dialogs, progress, toasts, worker threads; device facts. */
@RunWith(RobolectricTestRunner.class)
public class UtilsUiTest {

    @Test
    public void dialogsProgressToastsAndThreads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<String>();
        // Each listener appends a tag to calls, so the final list shows which buttons fired and in
        // what order.
        DialogUtils.showDialog(activity, R.string.dialog_title, R.string.login_expired, R.string.ok,
                (d, w) -> calls.add("ok"), R.string.cancel, (d, w) -> calls.add("cancel"));
        AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已失效，请重新登录", shadowOf(two).getMessage().toString());
        click(two, DialogInterface.BUTTON_NEGATIVE);
        // Clicking a button both runs its listener and closes the dialog.
        assertFalse(two.isShowing());
        // A null listener is allowed: the click closes the dialog and adds nothing to calls.
        DialogUtils.showDialogMessagePositiveOnly(activity, R.string.dialog_title, "保存成功", R.string.ok, null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        DialogUtils.showDialogThreeButtons(activity, R.string.dialog_title, "三选一", R.string.ok, (d, w) -> calls.add("1"),
                R.string.confirm, (d, w) -> calls.add("2"), R.string.cancel, (d, w) -> calls.add("3"));
        // The neutral button carries the second text and listener, so it records "2".
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("[cancel, 2]", calls.toString());

        ProgressDialogUtils.showProgressDialog(activity, R.string.progress_title, R.string.progress_message);
        Dialog first = ShadowDialog.getLatestDialog();
        ProgressDialogUtils.showProgressDialogWithMessage(activity, R.string.progress_title, "上传中");
        Dialog second = ShadowDialog.getLatestDialog();
        // Showing a second progress dialog closes the first, so at most one is open at a time.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        ProgressDialogUtils.dismissProgressDialog();
        assertFalse(second.isShowing());
        // A second dismiss with nothing open must not throw.
        ProgressDialogUtils.dismissProgressDialog();

        ToastUtils.showToast(activity, "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        ToastUtils.showToastRes(activity, R.string.network_error);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // A null text shows nothing, so only two toasts are counted.
        ToastUtils.showToast(activity, null);
        assertEquals(2, ShadowToast.shownToastCount());

        CountDownLatch done = new CountDownLatch(1);
        Thread main = Thread.currentThread();
        // The task counts down only when it runs off the test thread, so a successful wait proves
        // that execute hands the work to another thread.
        ThreadUtils.execute(() -> {
            if (Thread.currentThread() != main) {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));

        // A finishing activity gets neither dialog nor progress.
        activity.finish();
        DialogUtils.showTextDialog(activity, "提示", "不显示", "确定", null, "取消", null);
        ProgressDialogUtils.showProgressDialog(activity, R.string.progress_title, R.string.progress_message);
        // Neither call adds a dialog while the activity is finishing, so the latest dialog is
        // still the earlier progress dialog.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deviceIdIsStableAndStored() {
        Host.setUpDevice();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the cached value makes getDeviceId read or build the id.
        DeviceId.deviceId = null;
        String id = DeviceUtils.getDeviceId(activity);
        // The id is 32 hex characters, an underscore, then 36 characters of hex digits and dashes.
        assertTrue(id, id.matches("[0-9a-f]{32}_[0-9a-f-]{36}"));
        assertEquals(id, DeviceUtils.getDeviceId(activity));

        // After a restart the stored id wins, even if the host's ANDROID_ID changed.
        DeviceId.deviceId = null;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The id stored earlier is returned even though ANDROID_ID has changed.
        assertEquals(id, DeviceUtils.getDeviceId(activity));
        activity.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
        DeviceId.deviceId = null;
        // With device_id.xml cleared and the cache reset, a new id is built, and it differs from
        // the stored one.
        assertNotEquals(id, DeviceUtils.getDeviceId(activity));

        String summary = DeviceUtils.getDeviceSummary(activity);
        assertTrue(summary, summary.startsWith("DENSITY: ") && summary.contains("MODEL: " + Build.MODEL));
        assertEquals("1.0", DeviceUtils.getVersionName(activity));
    }

    /**
     * performClick posts its work to the main looper, and idling runs that work before the caller
     * asserts.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
