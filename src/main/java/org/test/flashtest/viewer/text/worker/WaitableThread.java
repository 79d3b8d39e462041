package org.test.flashtest.viewer.text.worker;

import android.util.Log;

//-------------------------------------------------------------------------
// WaitableThread

/**
 * This is a Thread that blocks for a notification and then does work.
 * To use this class do the following:
 * <ol>
 * <li> Create a child class and override the doWork() method.
 * <li> Call wake() to let the thread know there is work to be done.
 * <li> Call waitUntilFinished() to block and wait until the thread ends.
 * </ol>
 *
 */
public abstract class WaitableThread extends Thread
{
  /**
   * This method is called while waiting for the thread to end. It
   * should handle all work that is waiting for the thread.
   */
  public abstract void doWork();

  /**
   * Blocks until the thread is no longer alive.
   */
  public final void waitUntilFinished(Logger logger, String resource)
  {
    // The first warning comes after 2 seconds, then every 5 seconds while the thread stays alive.
    long lastMsg = System.currentTimeMillis() + 2000;

    while (true)
    {
    	// doWork runs on the calling thread every cycle, so it can handle work the other thread is
    	// waiting on while we wait for it.
    	doWork();

    	try
    	{
    		// Interrupts are ignored; the loop exits only once the thread has ended.
    		join(100);
    	}
    	catch (InterruptedException e)
    	{
    		// no need to do anything
    	}

    	if (!isAlive()) break;

    	long currentTime = System.currentTimeMillis();
    	if (currentTime >= lastMsg)
    	{
    		lastMsg = currentTime + 5000;
    		logger.logLevel("waiting end of %s", new Object[]{resource}, Log.WARN);
    	}

    }

    //------------------------//
    // wait for thread to end //
    //------------------------//
    try
    {
      // The thread is already dead here, so this join returns at once.
      join(100);
    }
    catch (Throwable t)
    {
    }
  }


  /**
   * Notify the thread
   */
  public final synchronized void wake()
  {
    // notify needs the object's monitor, which synchronized provides. Only one waiting thread is
    // woken.
    notify();
  }
}
