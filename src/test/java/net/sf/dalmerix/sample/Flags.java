/*
 * Source for FlagsImpl: flags make it concrete and public; Lender adds one signal and one slot.
 */
package net.sf.dalmerix.sample;

import net.sf.dalmerix.annotations.signal;
import net.sf.dalmerix.annotations.signalslot;

@signalslot(force_concrete = true, force_public = true, generated_name = "%sImpl")
abstract class Flags implements Lender
{
  @signal(name = "ping")
  public abstract void ping(int count);

  public void took(String text)
  {
  }
}
