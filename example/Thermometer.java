/*
 * Empty measured signal; calling it on ThermometerSignalSlot runs the connected slots.
 */
package example;

import net.sf.dalmerix.annotations.signal;
import net.sf.dalmerix.annotations.signalslot;

@signalslot
public class Thermometer
{
  @signal
  public void measured(String place, double degrees)
  {
  }
}
