package net.sf.dalmerix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method annotation marking a slot of a @signalslot class or interface; read by the processor only.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface slot 
{
  /**
   * Name of the slot's enum constant. When blank, the name is derived from the method name and its parameter types.
   * @return ""
   */
  String name() default "";
}
