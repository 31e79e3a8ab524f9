package com.solvirix.frame.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ThreadManagerTest {
	@Test
	public void runsSubmittedWorkSideBySide() throws Exception {
		// Each job waits for the other, so both finish only when the pool runs them at once
		CountDownLatch both = new CountDownLatch(2);
		Runnable job = () -> {
			both.countDown();
			try {
				both.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		Future<?> a = ThreadManager.getInstance().submitThread(job);
		Future<?> b = ThreadManager.getInstance().submitThread(job);
		a.get(10, TimeUnit.SECONDS);
		b.get(10, TimeUnit.SECONDS);
		assertTrue(both.getCount() == 0);
	}
}
