/*
 * Routes events by interface type: each type maps to a container of signals and handlers, created
 * on the first registration of either kind. registerEvent returns a signal object built by
 * SignalSlot for the type. emit asks SignalSlot for the type's slot method and invokes it
 * reflectively on every registered handler with the given arguments. Unregistering for a type
 * never registered does nothing, and destory empties everything.
 */
package net.sf.dalmerix;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EventDispatcher implements IEventDispatcher {

	/**
	 * Keyed by the event interface's Class; an entry stays until destory.
	 */
	@SuppressWarnings("unchecked")
	private Map<Class, EventContainer> events = new HashMap<Class, EventContainer>();
	
	
	@SuppressWarnings("unchecked")
	public <T> T registerEvent(Class<T> type) {
		EventContainer container = events.get(type );
		if (container==null){
			container = new EventContainer<T>(type);
			events.put(type, container);
		}
		// The generated signal receives this dispatcher through its constructor; if creation fails
		// this throws IllegalArgumentException.
		T signal = SignalSlot.createSignal(type,this);
		container.addSignal(signal);
		return signal;
	}

	
	@SuppressWarnings("unchecked")
	public <T> void unregisterEvent(Class<T> type, T signal) {
		EventContainer container = events.get(type );
		if (container==null){
			return ;
		}
		container.removeSignal(signal);
	}

	
	@SuppressWarnings("unchecked")
	public <T> void registerHandler(Class<T> type, T handler) {
		// Same lookup-or-create as registerEvent, so handlers may be registered before any signal
		// exists for the type.
		EventContainer container = events.get(type );
		if (container==null){
			container = new EventContainer<T>(type);
			events.put(type, container);
		}
		container.addSlot(handler);
	}

	
	@SuppressWarnings("unchecked")
	public <T> void unregisterHandler(Class<T> type, T handler) {
		EventContainer container = events.get(type );
		if (container==null){
			return ;
		}
		
		container.removeSlot(handler);
	}

	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Clears all containers and the map when the dispatcher is collected.
		destory();
	}

    /**
     * 销毁 清空所有信号和处理函数
     *
     */
	public void destory(){
		for (EventContainer container : events.values()) {
			container.removeAll();
		}
		events.clear();
	}

	
	public <T> void emit(Class<T> type,Object[] params ) {
		
		EventContainer container = events.get(type);
		if (container == null){
			return;
		}
		
		Method method = null;
		try {
			// If the lookup throws, the trace is printed and method stays null, so no handler is
			// called.
			method = SignalSlot.getSlotMethod(type);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		if(method == null)
			return;
		
		@SuppressWarnings("unchecked")
		Collection<T> handlers = container.getHandlers();
		// A failing handler is only printed, so the remaining handlers still run. A copy is walked,
		// so a handler may register or unregister handlers while it runs.
		for (Object handler : new ArrayList<T>(handlers)) {
			try {
				// The params array goes straight to Method.invoke, so its length and element types
				// must fit the slot method; otherwise invoke throws, and the exception is caught
				// below.
				invokeHandler(handler, method, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
	}
	
	
	/**
	 * 调用信号
	 * @param handler
	 * @param method
	 * @param params
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	protected void invokeHandler(Object handler,Method method,Object[] params) throws IllegalAccessException, InvocationTargetException{
		// Null method or handler is skipped silently.
		if (method==null)
			return ;
		if (handler==null)
			return ;
		method.invoke(handler, params);
	}
	

}
