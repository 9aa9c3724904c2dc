/*
 * Test event interface: one void method under @signalslot, the shape registerEvent accepts.
 */
package net.sf.dalmerix.events;

import net.sf.dalmerix.annotations.signalslot;

@signalslot
public interface Alarm {
	void ring(String why, int level);
}
