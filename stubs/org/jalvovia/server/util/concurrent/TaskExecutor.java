// Thin class under the name the code uses, handing on to org.simpleframework:simple.
package org.jalvovia.server.util.concurrent;

import org.simpleframework.util.thread.Scheduler;

/**
 * Stand-in for the renamed server library's thread pool: org.simpleframework.util.thread.Scheduler
 * (simple 4.1.21) with a fixed number of threads; execute(Runnable) and stop() come from it.
 */
public final class TaskExecutor extends Scheduler {

	public TaskExecutor(int threads) {
		super(threads);
	}
}
