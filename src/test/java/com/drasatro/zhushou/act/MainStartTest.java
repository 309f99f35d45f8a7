/*
 * Drives the launch flow and the main screen under Robolectric with native graphics, and each test
 * starts from Host.setUpDevice. The splash test walks through refusing consent, the two agreement
 * links, acceptance and the delayed jump to ActMain. It then checks that a second launch skips the
 * consent overlay because the stored protocol state is now "1". The main-screen test clicks each
 * tab and checks that exactly one tab is highlighted, then covers the add-bill button and the
 * timed double-back exit. The last test runs LaunchApp into a temporary folder and reads back the
 * screenshot and text dump it writes.
 */
package com.drasatro.zhushou.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatro.common.utils.App;
import com.drasatro.testing.Host;
import com.drasatro.zhushou.LaunchApp;
import com.drasatro.zhushou.fragment.BillFragment;
import com.drasatro.zhushou.fragment.MineFragment;
import com.drasatro.zhushou.fragment.StatisticsFragment;
import com.drasatro.zhushou.fragment.ToolsFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.data.AppPrefs;
import app.res.R;

/** The start (ActSplash, the launcher) and the main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStartTest {

    /**
     * Gives the launcher test a fresh directory for each test, deleted afterwards, so saved
     * screens never mix between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.setUpDevice();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, which steps the
     * splash and back-press timers without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Finds each clickable span whose covered text equals name and calls its onClick. If none
     * matches, nothing happens and the following intent check fails on null. The view's text must
     * be a Spanned, or the cast throws.
     */
    private static void clickSpan(TextView view, String name) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.toString().substring(text.getSpanStart(span), text.getSpanEnd(span)).equals(name)) {
                span.onClick(view);
            }
        }
    }

    @Test
    public void consentOnFirstRunOnly() {
        // Refusing on a first run must close the splash and store "0", so the next build still
        // shows consent.
        ActSplash refused = Robolectric.buildActivity(ActSplash.class).setup().get();
        refused.findViewById(R.id.protocol_disagree).performClick();
        assertTrue(refused.isFinishing());
        assertEquals("0", AppPrefs.getProtocolState());

        // Since "0" is not acceptance, the overlay is shown again on this build.
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        View overlay = splash.findViewById(R.id.protocol_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        TextView text = splash.findViewById(R.id.protocol_text);
        clickSpan(text, "《用户协议》");
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/sczs/page/user_agreement.html", web.getStringExtra("url"));
        clickSpan(text, "《隐私政策》");
        assertEquals("https://app.example/sczs/page/privacy.html", shadowOf(splash).getNextStartedActivity().getStringExtra("url"));

        // Agreeing stores "1" and hides the overlay, and the jump to ActMain is put on a timer.
        splash.findViewById(R.id.protocol_agree).performClick();
        assertEquals("1", AppPrefs.getProtocolState());
        assertEquals(View.GONE, overlay.getVisibility());
        // The jump falls due between 1100 ms and 1300 ms after agreeing: nothing is started after
        // 1100 ms, and the ActMain intent is there after a further 200 ms.
        idle(1100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertEquals(ActMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With "1" stored, the overlay is hidden at once and the same timer alone leads to
        // ActMain.
        ActSplash later = Robolectric.buildActivity(ActSplash.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.protocol_layout).getVisibility());
        idle(1300);
        assertEquals(ActMain.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsAddButtonAndDoubleBack() {
        ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
        ActMain main = screen.get();
        // The four arrays run in parallel: index t names one tab's click target, label, icon,
        // selected drawable and fragment class.
        int[] tabs = {R.id.tab_stat, R.id.tab_tools, R.id.tab_mine, R.id.tab_bill};
        int[] texts = {R.id.tab_stat_text, R.id.tab_tools_text, R.id.tab_mine_text, R.id.tab_bill_text};
        int[] icons = {R.id.tab_stat_icon, R.id.tab_tools_icon, R.id.tab_mine_icon, R.id.tab_bill_icon};
        int[] selected = {R.drawable.tab_stat_selected, R.drawable.tab_tools_selected, R.drawable.tab_mine_selected, R.drawable.tab_bill_selected};
        Class<?>[] shown = {StatisticsFragment.class, ToolsFragment.class, MineFragment.class, BillFragment.class};
        int accent = main.getResources().getColor(R.color.text_selected);
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            // Runs the fragment transaction the click posted, before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[t], main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
            // For every tab o, the accent colour and the selected icon must hold exactly when o is
            // the tab just clicked, so a tab left highlighted fails here.
            for (int o = 0; o < tabs.length; o++) {
                assertEquals(o == t, ((TextView) main.findViewById(texts[o])).getCurrentTextColor() == accent);
                int icon = shadowOf(((ImageView) main.findViewById(icons[o])).getDrawable()).getCreatedFromResId();
                assertEquals(o == t, icon == selected[o]);
            }
        }

        main.findViewById(R.id.btn_add_bill).performClick();
        assertEquals(ActJizhang.class.getName(), Host.started(screen).getComponent().getClassName());

        // The same ACTION_DOWN event is dispatched three times.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the first press has expired, so this press only opens a new window. The
        // third press, 1500 ms later, falls inside that window and finishes the activity, which
        // puts the window between 1500 ms and 2100 ms.
        idle(2100);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        idle(1500);
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherSavesTheConsentScreen() throws Exception {
        File dir = tmp.newFolder("screens");
        // Builds the splash through LaunchApp with the real App class. It expects a PNG of more
        // than 1000 bytes and a UTF-8 text dump holding the consent texts.
        ActSplash splash = (ActSplash) LaunchApp.launch(dir);
        assertEquals(App.class, splash.getApplication().getClass());
        assertTrue(new File(dir, "ActSplash.png").length() > 1000);
        String texts = new String(Files.readAllBytes(new File(dir, "ActSplash.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(texts, texts.contains("同意") && texts.contains("《隐私政策》"));
    }
}
