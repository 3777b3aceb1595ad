/*
 * Checks ThreadPoolManager with tasks that record when they start, block on a shared latch and
 * record on which thread their result was delivered. The first test counts starts while tasks are
 * held, to see the three-at-a-time limit and start order. The second releases at once and checks
 * that pause holds new tasks, restart lets them run and shutdown drops those still waiting.
 */
package com.aldero.thread;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.aldero.ServerTestBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The queue AsyncImageLoader loads its images through: tasks start in the order added, at most three at a
 * time, each result reaches onPostExecute on the main thread; pause/restart/shutdown as clearQuery, pause and
 * restart use them.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest extends ServerTestBase {

	/**
	 * Vectors, because pool threads add to these lists while the test thread reads them.
	 */
	private final List<String> started = new Vector<String>();
	private final List<String> delivered = new Vector<String>();
	/**
	 * Every task's perform blocks on this one latch, so started tasks keep their slots until the
	 * test counts it down.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	private IThreadPoolTask task(final String name) {
		return new IThreadPoolTask() {
			public Object perform() {
				started.add(name);
				try {
					// An interrupt ends the wait early, and the task still returns its name as the
					// result.
					release.await();
				} catch (InterruptedException e) {
				}
				return name;
			}

			public void onPostExecute(Object result) {
				// The thread is recorded with the result, so the delivery assertions can require
				// the main looper.
				delivered.add(result + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
			}
		};
	}

	@Test
	public void runsThreeAtATimeInOrderAndDeliversOnMainThread() throws Exception {
		ThreadPoolManager pool = new ThreadPoolManager();
		pool.addTask(task("a"));
		// Waiting for each start before adding the next fixes the start order of a and b.
		waitFor(() -> started.size() == 1);
		pool.addTask(task("b"));
		waitFor(() -> started.size() == 2);
		pool.addTask(task("c"));
		pool.addTask(task("d"));
		waitFor(() -> started.size() == 3);
		// d gets 200 ms to start if a fourth slot existed, so three starts after that show the
		// limit.
		Thread.sleep(200);
		assertEquals(3, started.size());
		release.countDown();
		waitFor(() -> delivered.size() == 4);
		assertEquals(Arrays.asList("a", "b", "c", "d"), started);
		// Released tasks finish in any order, so deliveries are sorted and only their set and
		// thread are checked.
		Collections.sort(delivered);
		assertEquals(Arrays.asList("a@main", "b@main", "c@main", "d@main"), delivered);
	}

	@Test
	public void pauseHoldsTasksUntilRestartAndShutdownDropsWaiting() throws Exception {
		// Released up front, so every task returns as soon as it starts and only pause can hold
		// it.
		release.countDown();
		ThreadPoolManager pool = new ThreadPoolManager();
		pool.pause();
		pool.addTask(task("a"));
		Thread.sleep(200);
		assertEquals(0, started.size());
		pool.restart();
		waitFor(() -> delivered.size() == 1);
		pool.pause();
		pool.addTask(task("b"));
		// b is queued while paused and dropped by shutdown, so after restart only c runs. This
		// gives started = a, c.
		pool.shutdown();
		pool.restart();
		pool.addTask(task("c"));
		waitFor(() -> delivered.size() == 2);
		Thread.sleep(200);
		assertEquals(Arrays.asList("a", "c"), started);
		assertEquals(Arrays.asList("a@main", "c@main"), delivered);
	}
}
