/*
 * Boots the app as a launcher would inside Robolectric and records where it ends up. launch sets
 * up the device and the server, resolves the launcher activity through the package manager, then
 * steps the main looper in fixed slices and switches to any screen the current one starts. save
 * draws that final screen's decor view into a PNG and walks its visible views for their text. The
 * server is stopped in finally, so launch leaves no port open whether it returns or throws.
 */
package com.drasatro.zhushou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatro.stub.StubApiServer;
import com.drasatro.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The start: does a device's part and no more. It gives the host an ANDROID_ID, starts the
 * stand-in server with api.base.url pointing at it, starts the activity that the manifest's
 * MAIN/LAUNCHER intent resolves to (the application is the manifest's App), runs the main looper
 * (following any screen the app starts, as the system would) and saves a screenshot and the
 * visible texts of the screen it reaches into target/screens/.
 * Run it with: mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // The path is relative, so the folder lands under the working directory of the test run.
        Activity reached = launch(new File("target/screens"));
        System.out.println("LaunchApp: reached " + reached.getClass().getSimpleName() + " in " + reached.getApplication().getClass().getName());
    }

    /** Starts the app as the launcher does and returns the screen it reaches, saved into dir. */
    public static Activity launch(File dir) throws Exception {
        Host.setUpDevice();
        StubApiServer server = Host.startServer();
        try {
            // setPackage limits the match to this app's own activities.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // The first match is taken, and get(0) throws if the app has none; the intent gets an
            // explicit class, so the built activity receives it as launched.
            Activity activity = start(Class.forName(found.get(0).activityInfo.name), intent.setClassName(
                    found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
            // The looper runs for 3 s of app time; a screen that the app opens replaces the current one.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Only intents that name a component are followed, and earlier screens are not
                // finished.
                if (next != null && next.getComponent() != null) {
                    activity = start(Class.forName(next.getComponent().getClassName()), next);
                }
            }
            save(activity, dir);
            return activity;
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> cls, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views are laid out before idling.
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        // Runs the work that the new screen posted during start-up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void save(Activity activity, File dir) throws Exception {
        dir.mkdirs();
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.write(new File(dir, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("LaunchApp: saved " + new File(dir, name + ".png") + "\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and typed text are included;
        // empty ones add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so texts come out in the order of the
            // view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
