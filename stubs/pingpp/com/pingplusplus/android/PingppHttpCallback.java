package com.pingplusplus.android;

/**
 * Stand-in for the Ping++ SDK's HTTP callback type (used by PingppUtil.httpPost).
 */
public interface PingppHttpCallback {
    void onResult(h_2 response);
}
