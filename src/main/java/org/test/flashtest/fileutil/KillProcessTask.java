/*
 * Ends the current process by killing its own pid when run.
 */
package org.test.flashtest.fileutil;

import android.os.Process;

final class KillProcessTask implements Runnable {

    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
