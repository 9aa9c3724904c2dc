/*
 * Empty changed signal; calling it on SenderSignalSlot runs the connected slots.
 */
package net.sf.dalmerix.sample;

import net.sf.dalmerix.annotations.signal;
import net.sf.dalmerix.annotations.signalslot;

@signalslot
public class Sender
{
  @signal
  public void changed(String text, int count)
  {
  }
}
