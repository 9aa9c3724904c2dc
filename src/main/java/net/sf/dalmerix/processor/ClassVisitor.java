package net.sf.dalmerix.processor;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.ConstructorDeclaration;
import com.sun.mirror.declaration.InterfaceDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.Modifier;
import com.sun.mirror.declaration.ParameterDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.type.InterfaceType;
import com.sun.mirror.type.PrimitiveType;
import com.sun.mirror.type.ReferenceType;
import com.sun.mirror.type.VoidType;
import com.sun.mirror.util.SimpleDeclarationVisitor;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;

import net.sf.dalmerix.annotations.signal;
import net.sf.dalmerix.annotations.signalslot;
import net.sf.dalmerix.annotations.slot;
import net.sf.dalmerix.common.GenerateRule;

/**
 * The {@link ClassVisitor} class implements the necessary functionality to inspect candidate (closed)
 * classes for signal/slot information and to generate the necessary code to enforce access to
 * these classes according to the signal/slot mechanism.
 */
class ClassVisitor extends SimpleDeclarationVisitor
{
  //-----------------------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------------------

  /**
   * Standard TAB in 3 spaces
   */
  private static final String TAB = "   ";
  
  /**
   * Standard TAB in 6 spaces
   */
  private static final String TAB2 = TAB + TAB; 
    
  /**
   * emit method that transfers the signal object/enum and data into all slot objects connected to the signal
   */
  private static final String EMIT_DECLARATION =
    TAB+"private void emit(Object signalProvider, Enum signal, Object... signalData)%n" +
    TAB+"{%n" +
    TAB2+"SlotPairList slotList = SignalSlot.getSlotList(signalProvider, signal);%n" +
    TAB2+"if (slotList == null)%n" +
    TAB2+"   return;%n" +
    TAB2+"synchronized (slotList)%n" +
    TAB2+"{%n" +
    TAB2+"   for (SlotPair slotPair : slotList)%n" +
    TAB2+"   {%n"+
    TAB2+"      try%n" +
    TAB2+"      {%n" +
    TAB2+"         // Invoke the method to run the slot%n" +
    TAB2+"         Object slotProvider = slotPair.slotProvider.get();%n" +
    TAB2+"         Method method = SignalSlot.getSlotMethod(slotProvider);%n" +
    TAB2+"         if (method != null)%n" +
    TAB2+"            method.invoke(null, new Object[] { slotPair.slot, slotProvider,%n" +
    TAB2+"                  signalData });%n" +
    TAB2+"      }%n" +
    TAB2+"      catch (Exception ignored)%n" +
    TAB2+"      {%n" +
    TAB2+"      }%n" +
    TAB2+"   }%n" +
    TAB2+"}%n" +
    TAB+"}%n";

  /**
   * Signal enumeration name.
   */
  private static final String SIGNAL_ENUM = "Signals";

  /**
   * Slot enumeration name.
   */
  private static final String SLOT_ENUM = "Slots";
  
  //-----------------------------------------------------------------------------------------
  // Members
  //-----------------------------------------------------------------------------------------

  /**
   * Environment used to access the annotation processing framework (requester)
   */
  private final AnnotationProcessorEnvironment _env;
 
   //-----------------------------------------------------------------------------------------
  // Public methods
  //-----------------------------------------------------------------------------------------

  /**
   * Constructor
   * @param aEnv Environment used to access the annotation processing framework
   */
  public ClassVisitor(AnnotationProcessorEnvironment aEnv)
  {
    _env = aEnv;
  }
  
  /**
   * Implementation specific to {@link ClassDeclaration} processing.
   */
  public void visitClassDeclaration(ClassDeclaration aClassDeclaration)
  {
    // Make sure no null references are passed
    if (_env == null || aClassDeclaration == null)
      return;
    
    // Verify if it is final. If yes, issue error
    if (aClassDeclaration.getModifiers().contains(Modifier.FINAL))
      _env.getMessager().printError("Signal slot class " + aClassDeclaration.getQualifiedName() + " cannot be final.");

    // Collect signal slot information from the class declaration and superinterfaces
    Collection<MethodDeclaration> signals = new HashSet<MethodDeclaration>(5);
    // HashSets drop a declaration seen twice. Their iteration order, not source order, decides
    // enum constant order.
    Collection<MethodDeclaration> slots = new HashSet<MethodDeclaration>(5);
    collectSignalsAndSlots(aClassDeclaration,signals,slots);
    // Only directly implemented interfaces that carry @signalslot contribute signals and slots.
    // Their own superinterfaces are not walked.
    for(InterfaceType superinterface : aClassDeclaration.getSuperinterfaces())
    {
      InterfaceDeclaration interfaceDeclaration = superinterface.getDeclaration();
      if (interfaceDeclaration.getAnnotation(signalslot.class) != null)
        collectSignalsAndSlots(interfaceDeclaration,signals,slots);
    }

    // Create the new class and populate it all signals and slots
    try 
    {
      // printError above only reports, so a final class still gets a generated subclass attempt.
      writeNewClass(aClassDeclaration,signals,slots);
    } 
    catch(IOException e) 
    {
      _env.getMessager().printError("Failed to create signal slot for class " +
                                    aClassDeclaration.getQualifiedName() + 
                                    ": " +
                                    e.getMessage());
    }
  }
  
  /**
   * Implementation specific to {@link InterfaceDeclaration} processing. A @signalslot interface
   * with exactly one method, returning void, is an event type and gets its signal class; other
   * @signalslot interfaces only lend their signals and slots to the classes implementing them.
   */
  public void visitInterfaceDeclaration(InterfaceDeclaration aInterfaceDeclaration)
  {
    // Make sure no null references are passed
    if (_env == null || aInterfaceDeclaration == null)
      return;

    Collection<? extends MethodDeclaration> methods = aInterfaceDeclaration.getMethods();
    if (aInterfaceDeclaration.getAnnotation(signalslot.class) == null || methods.size() != 1 ||
        !(methods.iterator().next().getReturnType() instanceof VoidType))
      return;

    try
    {
      writeSignalClass(aInterfaceDeclaration, methods.iterator().next());
    }
    catch(IOException e)
    {
      _env.getMessager().printError("Failed to create signal for interface " +
                                    aInterfaceDeclaration.getQualifiedName() +
                                    ": " +
                                    e.getMessage());
    }
  }

  //-----------------------------------------------------------------------------------------
  // Non-public methods
  //-----------------------------------------------------------------------------------------

  /**
   * Collects signal and slot information from a type declaration 
   * @param aTypeDeclaration Declaration from which information should be extracted
   * @param signals Signal method collection where to add found signals, if any
   * @param slots Slot method collection where to add found slots, if any
   */
  private void collectSignalsAndSlots(TypeDeclaration aTypeDeclaration,
                                      Collection<MethodDeclaration> signals,
                                      Collection<MethodDeclaration> slots)
  {
    // Only class and interface declarations can have signals and slots
    if (!(aTypeDeclaration instanceof ClassDeclaration) && 
        !(aTypeDeclaration instanceof InterfaceDeclaration))
      return;

    // Go through the methods, get those with @slot and @signal and store them
    for(MethodDeclaration methodDeclaration : aTypeDeclaration.getMethods())
    { 
      // Verify if it is a signal. If so, store it
      if (methodDeclaration.getAnnotation(signal.class) != null)
      {
        // Verify if signal definitions are valid
        if (methodDeclaration.getModifiers().contains(Modifier.PRIVATE) ||
            methodDeclaration.getModifiers().contains(Modifier.FINAL) ||
            methodDeclaration.getModifiers().contains(Modifier.STATIC))
          _env.getMessager().printError("Signal method " +
                                        methodDeclaration + 
                                        " from class " + 
                                        aTypeDeclaration.getQualifiedName() + 
                                        " cannot be private, static nor final.");
        
        // Check return void type
        if (!(methodDeclaration.getReturnType() instanceof VoidType))
          _env.getMessager().printError("Signal method " +
                                        methodDeclaration + 
                                        " from class " + 
                                        aTypeDeclaration.getQualifiedName() + 
                                        " return type should be void.");

        // Add it to the signal list
        signals.add(methodDeclaration);
      }
      // Else, verify if it is a slot. If so, store it
      else
      if (methodDeclaration.getAnnotation(slot.class) != null)
      {
        // Verify if slot definitions are valid 
        if (methodDeclaration.getModifiers().contains(Modifier.PRIVATE))
        _env.getMessager().printError("Slot method " +
                                      methodDeclaration + 
                                      " from class " + 
                                      aTypeDeclaration.getQualifiedName() + 
                                      " cannot be private.");
        
        // OK, add it to the slot list.
        slots.add(methodDeclaration);
      }
    }
  }

  /**
   * Populates the new class with all signal/slots and implements the ISignalSlotProvider interface.
   * @param aClassDeclaration Declaration of the existing class to create an inheriting class 
   * @param aSignals Collection of signal method declarations, coming from either the original class or from any of its 
   * implemented interfaces with the @signalslot annotation. 
   * @param aSlots Collection of slot method declarations, coming from either the original class or from any of its 
   * implemented interfaces with the @signalslot annotation.  
   * @throws IOException
   */
  private void writeNewClass(ClassDeclaration aClassDeclaration,
                             Collection<MethodDeclaration> aSignals,
                             Collection<MethodDeclaration> aSlots) 
    throws IOException
  {
    // Make sure no null classes are passed
    if (aClassDeclaration == null)
      return;
    
    // Make sure the class contains the signalslot annotation
    signalslot signalSlotAnnot = aClassDeclaration.getAnnotation(signalslot.class);
    // Without @signalslot on the class itself nothing is generated, even if an interface supplied
    // signals.
    if (signalSlotAnnot == null)
      return;

    // Store the annotation flags
    Boolean force_concrete = signalSlotAnnot.force_concrete(), 
            force_abstract = signalSlotAnnot.force_abstract(),
            force_public   = signalSlotAnnot.force_public();

    // Retrieve the generated name
    String generated_name = signalSlotAnnot.generated_name();
    
    // Create the new class file, in the same package as the original
    String packageString = aClassDeclaration.getPackage().getQualifiedName();
    // generated_name is a format pattern whose %s takes the simple name, so Foo gives
    // FooSignalSlot by default. A pattern without %s ignores the class name.
    String newClassName  = String.format(generated_name,aClassDeclaration.getSimpleName());
    PrintWriter writer = createSourceFile(packageString, newClassName);
    
    // Import necessary object/classes
    writer.println("import java.util.*;");
    writer.println("import java.lang.reflect.*;");
    writer.println();
    writer.println("import net.sf.dalmerix.*;");
    writer.println();
    
    // Add the suppress warnings annotation
    writer.println("@SuppressWarnings(\"all\")");
    
    // Set the class and class modifiers if the closed class allows it
    for (Modifier modifier : aClassDeclaration.getModifiers()) 
    {
      // Strip the abstract if the concrete flag is true
      if (modifier == Modifier.ABSTRACT)
      {
        // force_concrete drops abstract here and force_public drops private or protected. The
        // public and abstract forced below are added only when missing, so neither is written
        // twice.
        if (!force_concrete)
          writer.print(modifier + " ");
      }
      // Strip the private/protected to allow brand new scope
      else 
      if (modifier == Modifier.PRIVATE || modifier == Modifier.PROTECTED)
      {
        if (!force_public)
          writer.print(modifier + " ");
      }
      // Write the modifier
      else
        writer.print(modifier + " ");
    }
    
    // Add abstract/public if forced and not already present
    if (!aClassDeclaration.getModifiers().contains(Modifier.ABSTRACT) && force_abstract)
      writer.print(Modifier.ABSTRACT + " ");
    if (!aClassDeclaration.getModifiers().contains(Modifier.PUBLIC) && force_public)
      writer.print(Modifier.PUBLIC + " ");

    // Write the class/interface definition
    writer.format("class %s extends %s implements ISignalSlotProvider {%n",newClassName, aClassDeclaration.getSimpleName());
    
    // Create all super constructors
    Collection<ConstructorDeclaration> constructors = aClassDeclaration.getConstructors();
    // Private constructors are skipped because the subclass cannot call them. Every other
    // constructor is mirrored and forwards its arguments to super.
    for (ConstructorDeclaration constr : constructors) 
    {
      // Write tab
      writer.print(TAB);
      
      // Only create non-private constructors
      if (!constr.getModifiers().contains(Modifier.PRIVATE))
      {
        // Write the constructor
        for (Modifier modifier : constr.getModifiers())
          writer.print(modifier + " ");
        
        // Write the constructor and parameter list
        writer.print(newClassName + "(");
        // The comma test reads count before the increment, so only the first parameter has no
        // leading comma.
        int count = 0;
        for (ParameterDeclaration p : constr.getParameters()) 
          writer.format("%s%s %s",count++==0? "" : ",",p.getType(),p.getSimpleName());
        writer.print(")");
        count = 0;
        for (ReferenceType t : constr.getThrownTypes())
          writer.format("%s%s",count++==0? " throws " : ",",t);
        writer.println(" {");
        writer.print(TAB2+"super(");
        
        // Write the parameters
        count = 0;
        for (ParameterDeclaration p : constr.getParameters()) 
          writer.format("%s%s",count++==0? "" : ",",p.getSimpleName());
        writer.println(");");
        writer.println(TAB+"}");
        writer.println();     
      }
    }
    
    // Write the signal/slot enumerations
    writeEnumFromMethod(writer, SIGNAL_ENUM, aSignals, signal.class);
    writeEnumFromMethod(writer, SLOT_ENUM, aSlots, slot.class);
    
    // Write each signal along with its enumeration 
    for (MethodDeclaration signalMethod : aSignals) 
    {
      // Write modifiers
      writer.print(TAB);
      // Abstract is dropped so the override has a body. The added final keeps subclasses from
      // replacing the emitting body.
      for (Modifier modifier : signalMethod.getModifiers()) 
        if (modifier != Modifier.ABSTRACT)
          writer.print(modifier + " ");
      
      // Write method and its parameters
      writer.format(" final %s %s(",signalMethod.getReturnType(),signalMethod.getSimpleName());
      int count = 0;
      for (ParameterDeclaration p : signalMethod.getParameters()) 
        writer.format("%s%s %s",count++==0? "" : ",",p.getType(),p.getSimpleName());
      
      // write the signal emitter
      writer.println(") {");
      // Passes this, the signal constant and every argument in order, and primitives are boxed by
      // varargs. For example, changed(int v) emits emit(this,Signals.CHANGED_INT, v).
      writer.format(TAB2+"emit(this,%s.%s", SIGNAL_ENUM, getEnumName(signalMethod,signal.class));
      for (ParameterDeclaration p : signalMethod.getParameters()) 
        writer.format(", %s", p.getSimpleName());
      writer.println(");");
      writer.println(TAB+"}");
    }
    
    // Create the reflection method to run every slot
    writer.println(TAB+"public static void runSlot(Enum slot, Object o, Object ... params) { ");
    // The Slots enum exists only when there are slots, so the switch is written only then.
    // Otherwise runSlot keeps an empty body.
    if (aSlots.size() > 0)
    {
      // Slots are invoked on the provider cast to the original class, which is why slot methods
      // may not be private.
      writer.format(TAB2+"%s casted = (%<s)o;%n",aClassDeclaration.getSimpleName());
      writer.format(TAB2+"switch((%s)slot) {%n",SLOT_ENUM);
      for (MethodDeclaration slotMethod : aSlots) 
      {
        writer.format(TAB+TAB2+"case %s:%n",getEnumName(slotMethod,slot.class));
        writer.format(TAB+TAB2+"casted.%s(",slotMethod.getSimpleName());
        int count = 0;
        for (ParameterDeclaration p : slotMethod.getParameters()) 
        {
          // If primitive type, use boxed objects
          if (p.getType() instanceof PrimitiveType)
          {
             String type;
             // emit boxed the primitives, so each is cast back to its wrapper and unboxed by the
             // call. For example, an int parameter at position 0 becomes (Integer)params[0].
             switch(((PrimitiveType)p.getType()).getKind())
             {
               case BOOLEAN:
                 type = "Boolean"; 
                 break;
               case BYTE:
                 type = "Byte";
                 break;
               case SHORT:
                 type = "Short";
                 break;
               case INT:
                 type = "Integer";
                 break;
               case LONG:
                 type = "Long";
                 break;
               case CHAR:
                 type = "Character";
                 break;
               case FLOAT:
                 type = "Float";
                 break;
               case DOUBLE:
                 type = "Double";
                 break;
               default:
                 type = "Object";
                 break;
             }
             // Format arguments evaluate left to right, so the comma test sees count before
             // count++ advances it to the next params index.
             writer.format("%s(%s)params[%d]",count==0? "" : ",",type,count++);
          }
          else
            writer.format("%s(%s)params[%d]",count==0? "" : ",",p.getType(),count++);
        }
        writer.println(");");
        // The break prevents fall-through into the next slot's case.
        writer.format(TAB+TAB2+"break;%n");
      }
      writer.println(TAB2+"}");
    }
    writer.println(TAB+"}");
    
    // Write the signal parameter map
    writer.println(TAB+"private static final Map<Enum,Class []> signalParameters;");
    writer.println(TAB+"static {");
    writer.println(TAB2+"signalParameters = new HashMap<Enum,Class[]>();");
    for (MethodDeclaration signalMethod : aSignals) 
    {
      // Each entry is a literal like new Class[]{java.lang.String.class,int.class}. Primitives
      // stay primitive classes, so connect only pairs int with int, never with Integer.
      writer.format(TAB2+"signalParameters.put(%s.%s,new Class[]{%s});%n",
                    SIGNAL_ENUM,
                    getEnumName(signalMethod,signal.class),
                    getParametersArray(signalMethod.getParameters()));
    }
    writer.println(TAB+"}");
    writer.println(TAB+"public Class [] getSignalParameters(Enum signal) { ");
    // An enum that is not one of this class's signals yields null, which connect reports as
    // "signal not in signal provider".
    writer.println(TAB2+"return signalParameters.get(signal);");
    writer.println(TAB+"};");
    writer.println();
    
    // Write the slot parameter map
    writer.println(TAB+"private static final Map<Enum,Class []> slotParameters;");
    writer.println(TAB+"static {");
    writer.println(TAB2+"slotParameters = new HashMap<Enum,Class[]>();");
    for (MethodDeclaration slotMethod : aSlots) 
    {
      writer.format(TAB2+"slotParameters.put(%s.%s,new Class[]{%s});%n",
                    SLOT_ENUM,
                    getEnumName(slotMethod,slot.class),
                    getParametersArray(slotMethod.getParameters()));
    }
    writer.println(TAB+"}");
    writer.println(TAB+"public Class [] getSlotParameters(Enum slot) { ");
    writer.println(TAB2+"return slotParameters.get(slot);");
    writer.println(TAB+"};");
    
    // Write the emit method
    writer.println();
    // Passed through format so each %n becomes a line separator, which means the template must
    // hold no other % sequence. Exceptions thrown by a slot are discarded, so one failing slot
    // does not stop the rest.
    writer.format(EMIT_DECLARATION);
    
    // Close the file
    writer.println("}");
    writer.close();
  }  
  
  /**
   * Writes the signal class of an event interface: it implements the interface and its method
   * hands the arguments, in order, to the emit of the {@link net.sf.dalmerix.IEventDispatcher}
   * given to its constructor.
   * @param aInterfaceDeclaration Declaration of the @signalslot interface
   * @param aMethod The interface's only method
   * @throws IOException
   */
  private void writeSignalClass(InterfaceDeclaration aInterfaceDeclaration, MethodDeclaration aMethod)
    throws IOException
  {
    String newClassName = GenerateRule.getGeneratedSignalClassName(aInterfaceDeclaration.getSimpleName());
    PrintWriter writer = createSourceFile(aInterfaceDeclaration.getPackage().getQualifiedName(), newClassName);
    writer.println("import net.sf.dalmerix.*;");
    writer.println();
    writer.println("@SuppressWarnings(\"all\")");
    writer.format("public class %s implements %s {%n", newClassName, aInterfaceDeclaration.getSimpleName());
    writer.println(TAB+"private final IEventDispatcher dispatcher;");
    writer.println();
    writer.format(TAB+"public %s(IEventDispatcher dispatcher) {%n", newClassName);
    writer.println(TAB2+"this.dispatcher = dispatcher;");
    writer.println(TAB+"}");
    writer.println();

    // Write the method, emitting its arguments in order
    writer.format(TAB+"public void %s(", aMethod.getSimpleName());
    int count = 0;
    for (ParameterDeclaration p : aMethod.getParameters())
      writer.format("%s%s %s",count++==0? "" : ",",p.getType(),p.getSimpleName());
    writer.println(") {");
    writer.format(TAB2+"this.dispatcher.emit(%s.class, new Object[]{", aInterfaceDeclaration.getSimpleName());
    count = 0;
    for (ParameterDeclaration p : aMethod.getParameters())
      writer.format("%s%s",count++==0? "" : ",",p.getSimpleName());
    writer.println("});");
    writer.println(TAB+"}");
    writer.println("}");
    writer.close();
  }

  /**
   * Creates a generated source file and writes its header and package.
   * @param packageString Package of the new class, the same as the original's
   * @param newClassName Simple name of the new class
   * @return Writer positioned after the package declaration
   * @throws IOException
   */
  private PrintWriter createSourceFile(String packageString, String newClassName)
    throws IOException
  {
    PrintWriter writer = _env.getFiler().createSourceFile(packageString + "." + newClassName);
    
    // Write initial information, mainly comments and imports
    writer.println("// This class is automatically generated. Any changes will be erased.");
    writer.println();
    
    // write package
    writer.format("package %s;%n", packageString);
    writer.println();
    return writer;
  }

  /**
   * Generates string with a list of comma separated parameters (object types) from an existing list of parameters. 
   * @param aParameters Collection of parameters from a given method (slot or signal)
   * @return String of comma separated parameters.
   */
  private String getParametersArray(Collection<ParameterDeclaration> aParameters)
  {
    StringBuffer buffer = new StringBuffer(100);

    int count = 0;
    for (ParameterDeclaration p : aParameters) 
    {
       // p.getType() prints the qualified type name; without its type arguments the text compiles
       // as a class literal in the generated file.
       buffer.append(p.getType().toString().replaceAll("<.*>", "") + ".class");
       count++;
       if (count != aParameters.size())
         buffer.append(",");
    }
    
    return buffer.toString();
  }
  
  /**
   * Returns method enum representing a signal or slot.
   * @param aMethodDecl Method declaration to get enum information from
   * @param declClass Declaring class (signal or slot)
   * @return String with enum value.
   */
  private <T extends Annotation> String getEnumName(MethodDeclaration aMethodDecl, Class<T> declClass)
  {
    String declaredName = null;
    try 
    {
      // Any failure, such as a missing name element or an absent annotation, leaves declaredName
      // null and falls back to the derived name.
      Method method = declClass.getMethod("name");
      declaredName = (String)method.invoke(aMethodDecl.getAnnotation(declClass));
    } 
    catch (Exception e) 
    {
    }
    
    // Use the declared name if defined
    if (declaredName != null && declaredName.trim().length() > 0)
      return declaredName.toUpperCase();
    
    // The derived name is the method name plus the last dotted segment of each parameter type, in
    // upper case. For example, foo(java.lang.String s, int n) becomes FOO_STRING_INT, so overloads
    // get distinct constants. Type arguments are dropped and each [] becomes _ARRAY, so
    // foo(java.util.List<java.lang.String>[] l) becomes FOO_LIST_ARRAY.
    StringBuffer enumName = new StringBuffer(30);
    enumName.append(aMethodDecl.getSimpleName());
    for (ParameterDeclaration p : aMethodDecl.getParameters()) 
    {
      // A type with no dot, such as int, gives a one-element array holding itself.
      String[] packages = p.getType().toString().replaceAll("<.*>", "").replace("[]", "_ARRAY").split("\\.");
      String paramType;
      if (packages.length == 0)
        paramType = "";
      else
        paramType = packages[packages.length-1];
      enumName.append("_" + paramType);
    }    
    
    return enumName.toString().toUpperCase();
  }

  /**
   * Writes an enumeration associated with the methods passed as arguments. Warning: overloading is emphasized so 
   * different signal/slots will be created for each argument combination (even if return type differs).
   * @param aWriter Writer to output the file content
   * @param enumName Enum name to be used
   * @param aMethodList Collection of methods from which to extract the signal/slot name and parameters
   * @param declClass Enumeration method type, signal or slot.
   */
  private <T extends Annotation> void writeEnumFromMethod(PrintWriter aWriter, 
                                                          String enumName,
                                                          Collection<MethodDeclaration> aMethodList,
                                                          Class<T> declClass)
  {
    int count = 0;
    // No enum is written for an empty list. The runSlot guard and the loops that fill the maps
    // rely on this and never name a constant then.
    if (aMethodList.size() > 0)
    {
      aWriter.format("%spublic enum %s{%n",TAB,enumName);
      for (MethodDeclaration method : aMethodList)
      {
        // A comma goes before every constant but the first. No trailing semicolon is needed
        // because the enum has no body.
        if ((count++) != 0)
          aWriter.println(",");
        
        aWriter.format("%s%s",TAB2,getEnumName(method,declClass));
      }
      aWriter.format("%n%s}%n%n",TAB);      
    }
  }
}
