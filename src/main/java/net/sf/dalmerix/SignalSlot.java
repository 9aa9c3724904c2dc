package net.sf.dalmerix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.sf.dalmerix.annotations.signalslot;
import net.sf.dalmerix.common.GenerateRule;

/**
 * Class used to establish connections between signals and slots. Signals and slots are local enumeration entries in the 
 * signal and slot object providers, respectively. Internal use only.
 */
public class SignalSlot 
{
  /**
   * Name of the generated method that runs a slot.
   */
  public static final String RUN_SLOT_METHOD = "runSlot";
  
  /**
   * List of all slot objects connected to a given signal.
   */
  private static class SignalSlotMap extends WeakHashMap<Enum,SlotPairList>
  {
  }

  /**
   * Connection map between signals and slot object pairs
   */
  private static class ConnectionMap extends WeakHashMap<Object,SignalSlotMap>
  {
  }

  /**
   * Caches each generated class's runSlot method, and each event interface's single method, so
   * reflection runs once per class. Shared by every dispatcher. The get and put are separate
   * calls, so two threads missing at once both look it up and store an equal Method.
   */
  private static Map<Class,Method> _runSlotMethodMap = 
    Collections.synchronizedMap( new HashMap<Class,Method>() );
  
  /**
   * Keys are signal provider objects held weakly, so a provider's connections go away once it is
   * collected. WeakHashMap is not synchronized, so every access below locks this map.
   */
  private static ConnectionMap _connectionMap = new ConnectionMap();

  
  /**
   * Private constructor preventing creation of utility classes.
   */
  private SignalSlot()
  {
  }

  /**
   * Connects a signal to a slot. Relies on signal and slot data obtained from 
   * the {@link ISignalSlotProvider} interface. 
   * @param signalObject Object with the ISignalSlotProvider interface, with a given signal.
   * @param signal Signal (enum) to be emitted.
   * @param slotObject Object with the ISignalSlotProvider interface, with a given slot.
   * @param slot Slot (enum) to be executed.
   */
  public static void connect(Object signalObject,
                             Enum signal,
                             Object slotObject,
                             Enum slot)
  {
    // Check parameters (no null values allowed)
    if (signalObject == null || signal == null || slotObject == null || slot == null)
      throw new IllegalArgumentException("cannot connect null signals/slots");

    // Check if both objects implement the interface used to get signal/slot information 
    if (!(signalObject instanceof ISignalSlotProvider))
      throw new IllegalArgumentException("signal provider must implement ISignalSlotProvider");
    else if (!(slotObject instanceof ISignalSlotProvider))
      throw new IllegalArgumentException("slot provider must implement ISignalSlotProvider");

    // Convert to our provider interface
    ISignalSlotProvider signalProvider = (ISignalSlotProvider)signalObject;
    // The checks below compare only the first slotParameters.length signal parameters, by
    // assignability, and ignore extra signal parameters. For example, a signal (String, Integer)
    // connects to a slot (Object) or to a slot with none.
    ISignalSlotProvider slotProvider = (ISignalSlotProvider)slotObject;
    
    // Get signal/slot parameters
    Class[] signalParameters = signalProvider.getSignalParameters(signal),
            slotParameters = slotProvider.getSlotParameters(slot);
    
    // Check if the signal/slot are defined in parameters
    if (signalParameters == null)
      throw new IllegalArgumentException("signal not in signal provider");
    else
    if (slotParameters == null)
      throw new IllegalArgumentException("slot not in slot provider");
    
    // Check the number of parameters
    if (signalParameters.length < slotParameters.length)
      throw new IllegalArgumentException("signal signature not compatible with slot");
    
    // Make sure each slot parameter can be instantiated from the signal
    for(int i=0;i<slotParameters.length;i++)
      if (!slotParameters[i].isAssignableFrom(signalParameters[i]))
        throw new IllegalArgumentException("signal signature not compatible with slot");
    
    // Prevent multiple creation of the entire connection map
    synchronized(_connectionMap)
    {
      // Find or create the signal container
      SignalSlotMap signalMap = _connectionMap.get(signalProvider);
      if (signalMap == null)
      {
        signalMap = new SignalSlotMap();
        _connectionMap.put(signalProvider,signalMap);
      }
      
      // Find or create the correspondent slot list
      SlotPairList slotList = signalMap.get(signal);
      if (slotList == null)
      {
        slotList = new SlotPairList();
        signalMap.put(signal,slotList);
      }
      
      // Prevent multiple insertion into the slot list
      synchronized(slotList)
      {
        // Add the new pair 
        SlotPair slotPair = new SlotPair(slotProvider, slot);
        // Connecting the same pair twice adds a second entry, so that slot then runs twice per
        // emit.
        slotList.add(slotPair);
      }
    }
  }
  
  /**
   * Returns the slot list corresponding to a given signal provider and signal pair.
   * @param signalProvider Signal provider to which the signal belongs.
   * @param signal Signal to get the slot list from.
   * @return List, null if signal has no slot/list.
   */
  public static SlotPairList getSlotList(Object signalProvider, Enum signal)
  {
    SlotPairList slotList = null;
    
    synchronized(_connectionMap)
    {
      // Try to find the signal provider
      SignalSlotMap signalMap = _connectionMap.get(signalProvider);
      if (signalMap == null)
        return null;
      
      // Try to find the corresponding slot list from the signal
      slotList = signalMap.get(signal);
      if (slotList == null)
        return null;
      
      // Purge all dead references from the slot list
      synchronized(slotList)
      {
        Iterator<SlotPair> iter = slotList.iterator();
        while(iter.hasNext())
        {
          SlotPair item = iter.next();
          // A cleared weak reference means the slot provider was collected, so its pair is
          // dropped.
          if (item.slotProvider.get()==null)
            iter.remove();
        }
        
        // Purge all signals that have no slot associated
        if (slotList.isEmpty())
        {
          // An emptied list is unlinked so a later connect creates a fresh one. Callers get null,
          // the same as for a signal that was never connected.
          signalMap.remove(signal);
          return null;
        }
      }
    }
    
    // This is the shared list, not a copy, so it must be iterated under synchronized(slotList), as
    // the generated emit does.
    return slotList; 
  }
  
  /**
   * Returns the slot method corresponding to a slot provider, retrieved 
   * from a cache or using reflection.
   * @param slotProvider
   * @return method
   * @throws SecurityException
   * @throws NoSuchMethodException
   */
  public static Method getSlotMethod(Object slotProvider) 
    throws SecurityException, NoSuchMethodException
  {
    // Null arrives when the weak reference clears between the purge and the emit loop, and emit
    // then skips the call.
    if (slotProvider == null)
      return null;
    
    Class providerClass = slotProvider.getClass();
    Method runSlotMethod = _runSlotMethodMap.get(providerClass);
    if (runSlotMethod == null)
    {
      // getMethod finds only public methods. The generated runSlot is public static with a
      // trailing Object[] varargs parameter, so invoke(null, ...) matches it.
      runSlotMethod = providerClass.getMethod(RUN_SLOT_METHOD,Enum.class,Object.class,Object[].class);
      _runSlotMethodMap.put(providerClass,runSlotMethod);
    }
    return runSlotMethod;
  }

  /**
   * 获取运行槽
   * @param type 信号类型
   * @return 运行槽方法
   * @throws NoSuchMethodException 
   * @throws SecurityException 
   */
  static <T> Method getSlotMethod(Class<T> type) throws SecurityException, NoSuchMethodException{
    checkClass(type);
    
    Method runSlotMethod = _runSlotMethodMap.get(type);
    if ( runSlotMethod == null ){
      // checkClass has just ensured exactly one public void method, so index 0 is the slot.
      runSlotMethod = type.getMethods()[0];//取该接口的第一个方法
      //存储运行槽
      _runSlotMethodMap.put(type, runSlotMethod);
    }
    return runSlotMethod;
  }

  /**
   * 创建信号对象
   *
   */
  @SuppressWarnings("unchecked")
  static <T> T createSignal(Class<T> type,IEventDispatcher dispatcher){
    checkClass(type);
    
    // The generated class must sit in the interface's own package, e.g. a.b.Foo gives "a.b."
    // plus GenerateRule's name for "Foo".
    String fullName = new StringBuilder(type.getPackage().getName())
                .append(".")
                .append(GenerateRule.getGeneratedSignalClassName(type.getSimpleName()))
                .toString();
    
    
    Class generatedClass;
    try {
      
      generatedClass = Class.forName(fullName);
      
      Constructor con = generatedClass.getConstructor(new Class[] { IEventDispatcher.class});
      con.setAccessible(true);
      return  (T)con.newInstance(new Object[]{dispatcher});
    } catch (Exception e) {
      throw new IllegalArgumentException(fullName + " could not be created.", e);
    }
    
  }
  
  /**
   * 验证类
   * @param type
   */
  private static <T> void checkClass(Class<T> type){
    /**判断是否为接口**/
    if (!type.isInterface())
      throw new IllegalArgumentException("Can only handle interface type.");
    
    /**判断有否SignalSlot注解**/
    signalslot ss = type.getAnnotation(signalslot.class);
    if (ss == null)
      throw new IllegalArgumentException(type.getName() + " don't have a signalslot annotation." );
    
    /**判断有否且唯一一个方法**/
    Method[] methods = type.getMethods();
    // getMethods includes inherited interface methods, so a parent's method counts toward this
    // limit.
    if (methods.length != 1)
      throw new IllegalArgumentException("Can only handle the class which has and only has one method that return by void value.");
    if (!methods[0].getReturnType().equals(void.class)){
      throw new IllegalArgumentException("Can only handle the class which has and only has one method that return by void value.");
    }
  }
}
