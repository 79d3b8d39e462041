/*
 * Callback whose run ignores its argument and does nothing; it only keeps the activity reference.
 */
package org.test.flashtest.systeminfo;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class NoOpCallback extends ExtrasHolder
{

    final SystemInfoAct activity;

    NoOpCallback(SystemInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run(Object obj)
    {
    }
}
