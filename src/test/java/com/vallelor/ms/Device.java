package com.vallelor.ms;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import android.os.Looper;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import stubserver.StubServer;

/** Test helper: the server up, and time passing as on a device (worker threads answer, the main looper runs). */
public final class Device {

	private Device() {
	}

	public static void serverUp() {
		StubServer.start();
	}

	/** Runs the main looper for the given time while the worker threads and the server answer. */
	public static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each round moves the looper clock 200 ms but takes at least 50 ms of real time. So
			// run(1500) may advance the looper up to about 6 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			answer();
		}
	}

	/** Runs the main looper until the condition holds (at most 10 s); true when it held. */
	public static boolean runUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// The condition is checked right after idling, before the workers get their next 50
			// ms.
			if (condition.call()) {
				return true;
			}
			answer();
		}
		return false;
	}

	/** The app's Volley queue swapped for one whose network answers as given; the old queue is returned for {@link #queueBack}. */
	public static RequestQueue answering(Network network) {
		TieXueAndroidApplication app = TieXueAndroidApplication.getInstance();
		RequestQueue queue = app.mQueue;
		// NoCache means no answer is served from a cache. start() is needed, or no request is ever
		// dispatched.
		app.mQueue = new RequestQueue(new NoCache(), network);
		app.mQueue.start();
		return queue;
	}

	/** The swapped queue stopped and the app's own queue back. */
	public static void queueBack(RequestQueue queue) {
		// Only the swapped queue is stopped. The one given back must be the queue that answering
		// returned.
		TieXueAndroidApplication.getInstance().mQueue.stop();
		TieXueAndroidApplication.getInstance().mQueue = queue;
	}

	/**
	 * Wakes the threads that the given screen (or an inner object of it) left sleeping, such as a poll that waits out
	 * its minute; false when none sleeps.
	 */
	public static boolean wakeSleeping(Object screen) throws Exception {
		boolean woke = false;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads that are themselves inner objects of the screen are found. A plain
			// Thread running an inner Runnable has none of its own outer fields.
			if (t.getState() == Thread.State.TIMED_WAITING && innerOf(t, screen)) {
				t.interrupt();
				woke = true;
			}
		}
		return woke;
	}

	private static boolean innerOf(Object o, Object screen) throws Exception {
		for (Field f : o.getClass().getDeclaredFields()) {
			// Outer-instance fields are named this$0, this$1 and so on. Only the first one found
			// is followed up the chain.
			if (f.getName().startsWith("this$")) {
				f.setAccessible(true);
				Object outer = f.get(o);
				return outer == screen || innerOf(outer, screen);
			}
		}
		return false;
	}

	/**
	 * Waits 50 ms for the worker threads, handing each answer they post to the main looper at once: loopj 1.4.4
	 * holds its response handler only weakly, so an answer left waiting through a garbage collection is lost.
	 */
	private static void answer() {
		// 50 ms is 50,000,000 ns.
		long end = System.nanoTime() + 50000000L;
		while (System.nanoTime() < end) {
			// idle() runs tasks already due, without moving the looper clock.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}
}
