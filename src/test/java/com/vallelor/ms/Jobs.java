package com.vallelor.ms;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import stubserver.StubServer;

/** Test helper: the server up, and time passing as on a device (worker threads answer, the main looper runs). */
public final class Jobs {

	private Jobs() {
	}

	public static void serverUp() {
		StubServer.start();
	}

	/** Runs the main looper for the given time while the worker threads and the server answer. */
	public static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
	}

	/** Runs the main looper until the condition holds (at most 10 s); true when it held. */
	public static boolean runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
