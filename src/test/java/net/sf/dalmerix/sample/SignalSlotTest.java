/*
 * Exercises SignalSlot.connect with the generated SenderSignalSlot, ReceiverSignalSlot and
 * FlagsImpl. It covers one signal reaching two slots, one of which takes fewer parameters than the
 * signal. It also checks the class modifiers the @signalslot flags give FlagsImpl, a signal
 * renamed with name and a signal declared by the Lender interface. Finally it covers each kind of
 * connection that connect refuses.
 */
package net.sf.dalmerix.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Modifier;
import java.util.Arrays;

import net.sf.dalmerix.SignalSlot;

import org.junit.Test;

/**
 * Runs the classes generated for this package's @signalslot classes at test compilation.
 */
public class SignalSlotTest
{
  @Test
  public void connectedSlotsReceiveTheSignalsValues()
  {
    SenderSignalSlot sender = new SenderSignalSlot();
    ReceiverSignalSlot receiver = new ReceiverSignalSlot();
    SignalSlot.connect(sender, SenderSignalSlot.Signals.CHANGED_STRING_INT, receiver, ReceiverSignalSlot.Slots.SHOW_STRING_INT);
    // LOG_STRING takes only the String, while CHANGED_STRING_INT sends (String, int). connect
    // checks only the slot's leading parameters, so the int is dropped for this slot.
    SignalSlot.connect(sender, SenderSignalSlot.Signals.CHANGED_STRING_INT, receiver, ReceiverSignalSlot.Slots.LOG_STRING);

    sender.changed("hello", 3);

    // The size and containsAll checks together prove that each slot ran once, without fixing which
    // slot runs first.
    assertEquals(2, receiver.received.size());
    assertTrue(receiver.received.containsAll(Arrays.asList("show hello 3", "log hello")));
  }

  @Test
  public void annotationFlagsShapeTheGeneratedClass()
  {
    int modifiers = FlagsImpl.class.getModifiers();
    assertFalse("force_concrete", Modifier.isAbstract(modifiers));
    assertTrue("force_public", Modifier.isPublic(modifiers));
  }

  @Test
  public void namedAndLentSignalsEmit()
  {
    FlagsImpl flags = new FlagsImpl();
    ReceiverSignalSlot receiver = new ReceiverSignalSlot();
    SignalSlot.connect(flags, FlagsImpl.Signals.LENT_STRING, receiver, ReceiverSignalSlot.Slots.LOG_STRING);
    // connect refuses a signal whose getSignalParameters is null, so this proves the renamed
    // signal is known to FlagsImpl.
    assertNotNull(flags.getSignalParameters(FlagsImpl.Signals.PING));

    // lent is declared in Lender, not in Flags, yet FlagsImpl emits it.
    flags.lent("lent");

    assertEquals(Arrays.asList("log lent"), receiver.received);
  }

  @Test
  public void connectRefusesWhatCannotBeJoined()
  {
    SenderSignalSlot sender = new SenderSignalSlot();
    ReceiverSignalSlot receiver = new ReceiverSignalSlot();
    FlagsImpl flags = new FlagsImpl();
    // Each case trips a different check in connect: a null slot, a plain Object as provider, a
    // FlagsImpl signal on sender, a Receiver slot on flags, one signal parameter against two slot
    // parameters, and PING's int against LOG's String.
    assertRefused("null", sender, SenderSignalSlot.Signals.CHANGED_STRING_INT, receiver, null);
    assertRefused("no provider", new Object(), SenderSignalSlot.Signals.CHANGED_STRING_INT, receiver, ReceiverSignalSlot.Slots.LOG_STRING);
    assertRefused("unknown signal", sender, FlagsImpl.Signals.PING, receiver, ReceiverSignalSlot.Slots.LOG_STRING);
    assertRefused("unknown slot", sender, SenderSignalSlot.Signals.CHANGED_STRING_INT, flags, ReceiverSignalSlot.Slots.LOG_STRING);
    assertRefused("fewer parameters", flags, FlagsImpl.Signals.LENT_STRING, receiver, ReceiverSignalSlot.Slots.SHOW_STRING_INT);
    assertRefused("other parameter type", flags, FlagsImpl.Signals.PING, receiver, ReceiverSignalSlot.Slots.LOG_STRING);
  }

  /**
   * Passes only when connect throws IllegalArgumentException. A normal return reaches fail(why),
   * and any other exception propagates and fails the test.
   */
  private static void assertRefused(String why, Object signalObject, Enum signal, Object slotObject, Enum slot)
  {
    try
    {
      SignalSlot.connect(signalObject, signal, slotObject, slot);
      fail(why);
    }
    catch (IllegalArgumentException expected)
    {
    }
  }
}
