package com.pingplusplus.android;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Ping++ SDK's HTTP result: status code, body, response headers and the callback it is handed to.
 */
public class PingppResponse {
    public final int statusCode;
    public final String body;
    public final Map<String, List<String>> headers;
    public final PingppHttpCallback callback;

    public PingppResponse(int statusCode, String body, Map<String, List<String>> headers, PingppHttpCallback callback) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }
}
