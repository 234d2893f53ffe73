/*
 * Keeps one lazily created, shared pool of three worker threads; execute hands non-null tasks to
 * it, and cancelTask shuts it down so the next call builds a fresh pool.
 */
package com.elveza.www.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadManager {

	private static ThreadPoolExecutor mThreadPool;

	public synchronized static ThreadPoolExecutor getThreadPool() {
		if (mThreadPool == null) {
				mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
		}
		return mThreadPool;
	}

	public static void execute(Runnable mRunnable) {
		if (mRunnable != null) {
			getThreadPool().execute(mRunnable);
		}
	}

	public synchronized static void cancelTask() {
		if (mThreadPool != null) {
			// shutdownNow interrupts running tasks and drops queued ones; nulling the field lets
			// getThreadPool recreate the pool.
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
	}
}
