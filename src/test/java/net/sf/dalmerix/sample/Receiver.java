/*
 * Two slots, one public and one package-private, that append each call to received, so tests see
 * which slots a signal reached and with what values.
 */
package net.sf.dalmerix.sample;

import java.util.ArrayList;
import java.util.List;

import net.sf.dalmerix.annotations.signalslot;
import net.sf.dalmerix.annotations.slot;

@signalslot
public class Receiver
{
  final List<String> received = new ArrayList<String>();

  @slot
  public void show(String text, int count)
  {
    received.add("show " + text + " " + count);
  }

  @slot
  void log(String text)
  {
    received.add("log " + text);
  }
}
