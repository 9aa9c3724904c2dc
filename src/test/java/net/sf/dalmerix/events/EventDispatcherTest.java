/*
 * Tests EventDispatcher through the signal class generated for Alarm. Every registered handler
 * runs on each emit, and unregistering stops later calls, even when a handler removes itself
 * during an emit. registerEvent rejects a class, an interface without @signalslot, and interfaces
 * with two methods or a non-void one. An emit for a type that was never registered must return
 * without throwing.
 */
package net.sf.dalmerix.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.dalmerix.EventDispatcher;
import net.sf.dalmerix.annotations.signalslot;

import org.junit.Test;

/**
 * Runs the signal class generated for {@link Alarm} at test compilation.
 */
public class EventDispatcherTest {

	/**
	 * Handler that records each ring as "why level", so assertions can compare the exact calls and
	 * their order.
	 */
	static class Recorder implements Alarm {
		final List<String> rings = new ArrayList<String>();

		public void ring(String why, int level) {
			rings.add(why + " " + level);
		}
	}

	@signalslot
	interface TwoMethods {
		void first();

		void second();
	}

	@signalslot
	interface Valued {
		int value();
	}

	@Test
	public void signalRunsEveryRegisteredHandler() {
		EventDispatcher dispatcher = new EventDispatcher();
		Alarm alarm = dispatcher.registerEvent(Alarm.class);
		Recorder h1 = new Recorder(), h2 = new Recorder();
		dispatcher.registerHandler(Alarm.class, h1);
		dispatcher.registerHandler(Alarm.class, h2);

		alarm.ring("fire", 2);
		// h2 is removed between the two emits, so it should hold only the first ring.
		dispatcher.unregisterHandler(Alarm.class, h2);
		alarm.ring("smoke", 1);

		assertEquals(Arrays.asList("fire 2", "smoke 1"), h1.rings);
		assertEquals(Arrays.asList("fire 2"), h2.rings);
	}

	@Test
	public void handlersMayUnregisterThemselvesWhileRunning() {
		final EventDispatcher dispatcher = new EventDispatcher();
		Alarm alarm = dispatcher.registerEvent(Alarm.class);
		final List<String> runs = new ArrayList<String>();
		// Each handler unregisters itself during its own call. Both still see "fire", so removing
		// one handler mid-emit does not skip the other, and "smoke" then reaches neither.
		for (int i = 0; i < 2; i++)
			dispatcher.registerHandler(Alarm.class, new Alarm() {
				public void ring(String why, int level) {
					runs.add(why);
					dispatcher.unregisterHandler(Alarm.class, this);
				}
			});

		alarm.ring("fire", 2);
		alarm.ring("smoke", 1);

		assertEquals(Arrays.asList("fire", "fire"), runs);
	}

	@Test
	public void registerEventRefusesWhatIsNoEventType() {
		EventDispatcher dispatcher = new EventDispatcher();
		// Each type breaks one rule: Recorder is a class, Runnable has no @signalslot, TwoMethods
		// has two methods and Valued returns int.
		for (Class<?> type : Arrays.asList(Recorder.class, Runnable.class, TwoMethods.class, Valued.class))
			assertThrows(type.getName(), IllegalArgumentException.class, () -> dispatcher.registerEvent(type));
	}

	@Test
	public void emitOfAnUnregisteredTypeDoesNothing() {
		new EventDispatcher().emit(Runnable.class, new Object[0]);
	}
}
