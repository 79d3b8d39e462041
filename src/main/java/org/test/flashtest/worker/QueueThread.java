package org.test.flashtest.worker;

import java.util.ArrayList;

/**
 * Items are processed one at a time, in execute order, on this thread.
 */
public abstract class QueueThread extends Thread {

    public abstract void process(Object o);
    
    protected ArrayList queue = new ArrayList();
    protected boolean running = true;
    
    /**
     * Items still queued are never processed; the caller waits at most 5 seconds for the thread to
     * end.
     */
    public final void halt() {
        synchronized(this) {
            running = false;
            notify();
        }
        try {
            join(5000);
        } catch (InterruptedException e) {
        }
    }

    public final void execute(Object o) {
        synchronized(this) {
            queue.add(o);
            notify();
        }
    }

    /**
     * queue에 담겨있는 항목을 쓰레드를 통해 차례로 처리한다.
     */
    public void run() {
        while(true) {
            Object o = null;
            synchronized(this) {
                if (!running)
                    return;
                
                try {
                    if (queue.isEmpty())
                        wait();
                } catch (InterruptedException e) {
                }
                
                if (!running)
                    return;
                
                o = queue.remove(0);
            }
            
            // Runs outside the lock so execute callers are not blocked while an item is processed.
            process(o);
        }
    }
}
