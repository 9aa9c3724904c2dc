package net.sf.dalmerix.processor;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.AnnotationProcessorFactory;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import net.sf.dalmerix.annotations.signalslot;

/**
 * Factory through which the annotation processing tool finds the signal/slot processor. It is
 * registered in META-INF/services/com.sun.mirror.apt.AnnotationProcessorFactory.
 */
public class SignalSlotProcessorFactory implements AnnotationProcessorFactory
{
  /**
   * No options are supported.
   */
  public Collection<String> supportedOptions()
  {
    return Collections.emptySet();
  }

  /**
   * Only the {@link signalslot} annotation is supported.
   */
  public Collection<String> supportedAnnotationTypes()
  {
    return Collections.singleton(signalslot.class.getName());
  }

  /**
   * Returns a processor handing every type declaration of the environment to a new
   * {@link ClassVisitor}.
   */
  public AnnotationProcessor getProcessorFor(Set<AnnotationTypeDeclaration> aTypes,
                                             final AnnotationProcessorEnvironment aEnv)
  {
    return new AnnotationProcessor()
    {
      public void process()
      {
        for (TypeDeclaration typeDeclaration : aEnv.getTypeDeclarations())
          typeDeclaration.accept(new ClassVisitor(aEnv));
      }
    };
  }
}
