package com.drasatro.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasatro.common.utils.HashUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Issue 2 job 10: the client against a small echo server (status taken from the path). */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {
    private HttpServer echo;
    private String base;

    @Before
    public void startEcho() throws Exception {
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            byte[] out = (ex.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(in, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(1)), out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        echo.start();
        base = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    @Test
    public void postJsonWithSignWrapsStatusAndBodyAndAddsDesTag() throws Exception {
        JSONObject req = new JSONObject().put("upk", "100001").put("content", "记账");
        JSONObject resp = HttpClientUtil.postJsonWithSign(base + "200", "POST", req);
        assertEquals("200", resp.getString("code"));
        String[] ret = resp.getString("ret").split("\n", 2);
        assertEquals("application/json; charset=utf-8", ret[0]);
        JSONObject sent = new JSONObject(ret[1]);
        assertEquals("记账", sent.getString("content"));
        assertEquals(HashUtils.md5("100001" + HashUtils.buildTableString()), sent.getString("desTag"));
        assertFalse("the caller's object is not changed", req.has("desTag"));

        // a given desTag stays; an error status still gives {code, ret} with the error body
        resp = HttpClientUtil.postJsonWithSign(base + "500", "POST", new JSONObject().put("desTag", "x"));
        assertEquals("500", resp.getString("code"));
        assertEquals("x", new JSONObject(resp.getString("ret").split("\n", 2)[1]).getString("desTag"));

        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        assertNull(HttpClientUtil.postJsonWithSign("http://127.0.0.1:" + dead + "/x", "POST", req));
        assertNull(HttpClientUtil.postMultipartList("http://127.0.0.1:" + dead + "/x", null, "imgFiles", null));
    }

    @Test
    public void postMultipartListSendsPartsAndReturnsRawBody() throws Exception {
        File img = File.createTempFile("pic", ".jpg");
        Files.write(img.toPath(), new byte[]{1, 2, 3});
        Map<String, String> params = new LinkedHashMap<>();
        params.put("remark", "午饭");
        params.put("accountType", null);
        String body = HttpClientUtil.postMultipartList(base + "404", params, "imgFiles", Arrays.asList(img));
        String boundary = body.substring(body.indexOf("boundary=") + 9, body.indexOf('\n'));
        assertTrue(body.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"remark\"\r\n"));
        assertTrue(body.contains("\r\n\r\n午饭\r\n--" + boundary));
        assertFalse(body.contains("accountType"));
        assertTrue(body.contains("name=\"imgFiles\"; filename=\"" + img.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n\u0001\u0002\u0003\r\n"));
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
        assertFalse(body.contains("desTag"));
    }
}
