/*
 * Each method builds its whole request body, opens a connection through open, and sends the body
 * in fixed-length mode through write. It then reads the reply with readBody, which switches to the
 * error stream for failing statuses. The connection is disconnected in finally whether the call
 * succeeded or failed.
 */
package com.drasatro.common.web;

import android.util.Log;

import com.drasatro.common.utils.HashUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST calls to the app's API server. Both methods block, so callers run them on a worker
 * thread; neither throws: a transport failure gives null.
 */
public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Sends a copy of json (with desTag added when absent) as UTF-8 JSON. Returns
	 * {"code": "&lt;HTTP status&gt;", "ret": "&lt;response body&gt;"} for any status, null on a transport failure.
	 */
	public static JSONObject postJsonWithSign(String url, String method, JSONObject json) {
		HttpURLConnection conn = null;
		try {
			// Round-tripping through toString copies the caller's object, so adding desTag never
			// changes it.
			JSONObject body = json == null ? new JSONObject() : new JSONObject(json.toString());
			if (!body.has("desTag")) {
				// desTag is HashUtils.md5 of upk, or "0" when upk is missing, followed by
				// HashUtils.buildTableString(); a desTag the caller supplies is sent unchanged.
				body.put("desTag", HashUtils.md5(body.optString("upk", "0") + HashUtils.buildTableString()));
			}
			conn = open(url, method == null ? "POST" : method);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			write(conn, body.toString().getBytes(StandardCharsets.UTF_8));
			int status = conn.getResponseCode();
			JSONObject resp = new JSONObject();
			// The status is stored as a string, for example "200", so callers compare it as text.
			resp.put("code", String.valueOf(status));
			resp.put("ret", readBody(conn, status));
			return resp;
		} catch (Exception e) {
			Log.w(TAG, "POST " + url + " failed", e);
			// Malformed json, an unreachable host and a timeout all end here and give null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart/form-data POST: one text part per non-null param, one file part named fileField
	 * per file. Returns the response body as is, null on a transport failure.
	 */
	public static String postMultipartList(String url, Map<String, String> params, String fileField, List<File> files) {
		HttpURLConnection conn = null;
		try {
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			// The whole body is built in memory first, so its exact length is known for
			// fixed-length streaming; each file is therefore held in memory in full.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Null values are skipped rather than sent as empty parts.
					if (e.getValue() == null) {
						continue;
					}
					ascii(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
							+ "Content-Type: text/plain; charset=utf-8\r\n\r\n");
					out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
					ascii(out, "\r\n");
				}
			}
			if (files != null) {
				for (File f : files) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
							+ "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(StandardCharsets.UTF_8));
					// A file that cannot be opened throws, and the call returns null before any
					// connection is made.
					try (InputStream in = new FileInputStream(f)) {
						copy(in, out);
					}
					ascii(out, "\r\n");
				}
			}
			// The closing boundary ends with two dashes; with no params and no files, the body is
			// this line alone.
			ascii(out, "--" + boundary + "--\r\n");
			conn = open(url, "POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			write(conn, out.toByteArray());
			return readBody(conn, conn.getResponseCode());
		} catch (Exception e) {
			Log.w(TAG, "POST " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	private static void write(HttpURLConnection conn, byte[] data) throws Exception {
		// Fixed-length mode sets Content-Length up front and streams the data without the
		// connection buffering it again.
		conn.setFixedLengthStreamingMode(data.length);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(data);
		}
	}

	private static String readBody(HttpURLConnection conn, int status) throws Exception {
		// For a status of 400 or more, getInputStream throws, so the error stream is read instead;
		// that stream may be null, which gives "".
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static void ascii(OutputStream out, String s) throws Exception {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}
}
