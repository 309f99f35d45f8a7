package com.pingplusplus.android;

import org.jetbrains.annotations.Nullable;

public interface d_2 {
    /**
     * The result passed in may be null; implementations must handle it.
     */
    void a(@Nullable h_2 httpResult);
}
