/*
 * Marks show as a slot, which Example connects through the generated DisplaySignalSlot.
 */
package example;

import net.sf.dalmerix.annotations.signalslot;
import net.sf.dalmerix.annotations.slot;

@signalslot
public class Display
{
  @slot
  public void show(String place, double degrees)
  {
    System.out.println("slot got: " + place + " " + degrees);
  }
}
