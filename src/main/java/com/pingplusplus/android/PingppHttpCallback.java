/*
 * Single-method callback that hands a PingppResponse to the implementer, so a lambda can implement
 * it.
 */
package com.pingplusplus.android;

import org.jetbrains.annotations.Nullable;

public interface PingppHttpCallback {
    /**
     * The result passed in may be null; implementations must handle it.
     */
    void onResult(@Nullable PingppResponse httpResult);
}
