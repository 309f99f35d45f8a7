/*
 * A Runnable whose run calls the subclass's execute; the view given to the constructor is not
 * stored.
 */
package com.drasatro.common.components;

import android.view.View;

public abstract class ViewDelayedAction
    implements Runnable
{
    protected ViewDelayedAction(View view) {}

    public void run()
    {
        execute();
    }

    public abstract void execute();
}
