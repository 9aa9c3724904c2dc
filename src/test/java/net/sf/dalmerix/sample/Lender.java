package net.sf.dalmerix.sample;

import net.sf.dalmerix.annotations.signal;
import net.sf.dalmerix.annotations.signalslot;
import net.sf.dalmerix.annotations.slot;

/**
 * Lends a signal and a slot to the classes that implement it.
 */
@signalslot
public interface Lender
{
  @signal
  void lent(String text);

  @slot
  void took(String text);
}
