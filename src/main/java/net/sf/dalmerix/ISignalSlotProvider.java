package net.sf.dalmerix;

/**
 * Interface used internally to provide signal-slot functionality to objects.
 */
public interface ISignalSlotProvider 
{
  /**
   * Returns an array with the parameters of a signal, indexed by the signal enum.
   * @param signal
   * @return Array containing the classes of the parameter types. Zero-length array if signal has no parameters, null if signal does not exist.
   */
  Class[] getSignalParameters(Enum signal);
  
  /**
   * Returns an array with the parameters of a slot, indexed by the slot enum.
   * @param slot
   * @return Array containing the classes of the parameter types. Zero-length array if slot has no parameters, null if slot does not exist.
   */
  Class[] getSlotParameters(Enum slot);
}
