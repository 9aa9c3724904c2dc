/*
 * Holds, for one event type, the signal objects made for it and the handler objects registered for
 * it, each in a hash set so an object equal to one already held is ignored. The dispatcher adds
 * and removes both and reads the handlers when it emits.
 */
package net.sf.dalmerix;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class EventContainer<T> {
	private Set<T> signals = new HashSet<T>();
	private Set<T> slots = new HashSet<T>();
	
	private Class<T> type;
	
	public EventContainer(Class<T> type) {
		this.type = type;
	}
	
	public void addSignal(T signal){
		if(this.signals.contains(signal))
			return;
		this.signals.add(signal);
	}
	
	public void addSlot(T handler){
		this.slots.add(handler);
	}
	
	public void removeSignal(T signal){
		if(!this.signals.contains(signal))
			return;
		this.signals.remove(signal);
		
	}
	
	public void removeSlot(T handler){
		if(!this.slots.contains(handler))
			return;
		slots.remove(handler);
	}
	
	public void removeAll(){
		signals.clear();
		slots.clear();
	}
	
	/**
	 * The live set is returned, so the caller must copy it before iterating if handlers may change
	 * meanwhile.
	 */
	public Collection<T> getHandlers(){
		return this.slots;
	}
}
