/*
 * A single accessor, so any class can expose its Handler by implementing it.
 */
package com.drasatro.common.components;

import android.os.Handler;

/**
 * Supplies the Handler on which a RepeatingTask posts its next tick.
 */
public interface HandlerHost {

	Handler getHandler();
}
