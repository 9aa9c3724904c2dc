package net.sf.dalmerix;

import java.lang.ref.WeakReference;

/**
 * Class defining a combination of a slot and a slot provider, which
 * can be associated to any signal provider/signal pair.
 */
public class SlotPair 
{
  /**
   * Held weakly so a connection never keeps the slot provider alive.
   */
  public final WeakReference<Object>  slotProvider;
  public final Enum slot;

  /**
   * Constructor
   * @param slotProvider
   * @param slot
   */
  public SlotPair(Object slotProvider, Enum slot)
  {
    this.slotProvider = new WeakReference<Object>(slotProvider);
    this.slot = slot;
  }
}
