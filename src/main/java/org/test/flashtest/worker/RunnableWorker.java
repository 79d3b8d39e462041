package org.test.flashtest.worker;

/**
 * 주어진 runnable을 쓰레드를 통해 실행시킨다.
 *
 */
public final class RunnableWorker extends QueueThread {

    public final void process(Object o) {
        // Anything other than a Runnable throws here and ends the worker thread. A runnable that
        // throws is reported and the next item still runs.
        Runnable runnable = (Runnable) o;
        try {
            runnable.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
