/*
 * Serves a small red PNG from a local HttpServer and checks how ImageLoader displays it: the
 * placeholder first, the decoded image later on the main looper, and a cached copy reused when url
 * and etag match. The request counter shared with the handler is what tells cache hits apart from
 * downloads. Native graphics mode makes the decoded pixels and sizes real, so width and colour can
 * be asserted.
 */
package com.drasatro.common.utils.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.drasatro.testing.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import app.cache.CacheConfig;
import app.res.R;

/** Issue 2 job 9: placeholder, then the served image; the cache per url and etag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsImageLoaderTest {
    /**
     * Created inside the test and stopped after each run.
     */
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void showsPlaceholderThenImageAndReusesCacheForSameEtag() throws Exception {
        Bitmap image = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            boolean found = ex.getRequestURI().getPath().equals("/avatar.png");
            // Any path other than /avatar.png gets 404 with length -1, so the reply has no body.
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            ex.getResponseBody().write(found ? png.toByteArray() : new byte[0]);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";

        Context context = RuntimeEnvironment.getApplication();
        ImageLoader loader = new ImageLoader(context, CacheConfig.CacheType.HEAD_CACHE);
        ImageView view = new ImageView(context);
        // The -1 sizes keep the served 7 by 5 pixels, and the etag e1 is part of the cache key.
        loader.display(url, view, loader.new LoadOptions(R.drawable.default_avatar, -1, -1, "e1"));
        // The placeholder is set before display returns, and the download finishes later.
        assertTrue(isPlaceholder(view));
        assertTrue(Host.idleUntil(() -> width(view) == 7, 5000));
        // Point (3, 2) lies inside the 7 by 5 image, so a red read shows the downloaded bitmap is
        // on screen.
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(3, 2));

        // Same url and etag, another loader: the cached file, resized as asked.
        ImageLoader other = new ImageLoader(context, CacheConfig.CacheType.HEAD_CACHE);
        ImageView second = new ImageView(context);
        // Asking for 14 by 10 doubles the cached image, and the counter staying at 1 shows there
        // was no second download.
        other.display(url, second, other.new LoadOptions(R.drawable.default_avatar, 14, 10, "e1"));
        assertTrue(Host.idleUntil(() -> width(second) == 14, 5000));
        assertEquals(1, requests.get());

        // A new etag fetches again; a later empty url wins over that late result.
        loader.display(url, view, loader.new LoadOptions(R.drawable.default_avatar, -1, -1, "e2"));
        // This empty url is now the latest request for view, so the image fetched for e2 must not
        // replace the placeholder it sets.
        loader.display("", view, loader.new LoadOptions(R.drawable.default_avatar, -1, -1, ""));
        // A failed download keeps the placeholder.
        loader.display(url.replace("avatar", "missing"), second, loader.new LoadOptions(R.drawable.default_avatar, -1, -1, "e1"));
        // There are three requests in all: the first, the refetch for e2 and the 404.
        assertTrue(Host.idleUntil(() -> requests.get() == 3, 5000));
        // An extra 300 ms of looping lets any late result land before the placeholder checks.
        long end = System.currentTimeMillis() + 300;
        Host.idleUntil(() -> System.currentTimeMillis() > end, 1000);
        assertTrue(isPlaceholder(view));
        // second showed the 14-wide image before; display puts the placeholder back, and the 404
        // leaves it there.
        assertTrue(isPlaceholder(second));
    }

    private static boolean isPlaceholder(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.default_avatar;
    }

    private static int width(ImageView view) {
        // -1 stands for the placeholder, so a wait for a real width cannot match it.
        return isPlaceholder(view) ? -1 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }
}
