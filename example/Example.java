package example;

import net.sf.dalmerix.EventDispatcher;
import net.sf.dalmerix.SignalSlot;

public class Example
{
  public static void main(String[] args)
  {
    // Signals and slots: the generated subclasses join a signal of one object to a slot of another
    ThermometerSignalSlot thermometer = new ThermometerSignalSlot();
    DisplaySignalSlot display = new DisplaySignalSlot();
    SignalSlot.connect(thermometer, ThermometerSignalSlot.Signals.MEASURED_STRING_DOUBLE,
                       display, DisplaySignalSlot.Slots.SHOW_STRING_DOUBLE);
    thermometer.measured("kitchen", 21.5);

    // Event dispatcher: the signal object runs every registered handler
    EventDispatcher dispatcher = new EventDispatcher();
    Alarm alarm = dispatcher.registerEvent(Alarm.class);
    dispatcher.registerHandler(Alarm.class, (why, level) -> System.out.println("handler got: " + why + " " + level));
    alarm.ring("fire", 2);
  }
}
