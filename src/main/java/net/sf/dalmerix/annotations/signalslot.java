package net.sf.dalmerix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type annotation enabling the class to implement the signal/slot mechanism via code generation.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface signalslot 
{
  /**
   * Force the generation of a concrete implementation for abstract classes (strips the abstract modifier). 
   * @return false
   */
  boolean force_concrete() default false;

  /**
   * Force an abstract implementation (useful for abstract derivation)
   * @return false
   */
  boolean force_abstract() default false;

  /**
   * Force a public implementation when the original class has package access or is protected/private.
   * @return false
   */
  boolean force_public() default false;  
  
  /**
   * Name of the generated class to implement the signal/slot mechanism. Default is the original class name appended with "SignalSlot"
   * @return "%sSignalSlot"
   */
  String generated_name() default "%sSignalSlot";  
}
