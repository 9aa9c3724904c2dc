/*
 * Compiles source strings with the system javac against the test's own classpath, so the
 * annotation processors registered there run on them, and collects the ERROR diagnostics. One case
 * checks that each misuse in a bad class is reported as its own error. The other checks that
 * generic and array parameters and a constructor with a throws clause compile with no error at
 * all.
 */
package net.sf.dalmerix.processor;

import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * Compiles @signalslot classes with javac against the test classpath, as a user does.
 */
public class ClassVisitorTest
{
  @Test
  public void reportsInvalidSignalsAndSlots() throws Exception
  {
    // The class is final, four signals each break one rule (private, static, final, non-void
    // return) and secret() is a private slot, so a single compile should yield all six errors.
    List<String> errors = compile("Bad",
        "package bad;\n" +
        "import net.sf.dalmerix.annotations.*;\n" +
        "@signalslot public final class Bad {\n" +
        "  @signal private void hidden() {}\n" +
        "  @signal public static void shared() {}\n" +
        "  @signal public final void fixed() {}\n" +
        "  @signal public int valued() { return 0; }\n" +
        "  @slot private void secret() {}\n" +
        "}\n");

    // contains compares exact text, so any change to a message's wording fails this test.
    for (String expected : Arrays.asList(
        "Signal slot class bad.Bad cannot be final.",
        "Signal method hidden() from class bad.Bad cannot be private, static nor final.",
        "Signal method shared() from class bad.Bad cannot be private, static nor final.",
        "Signal method fixed() from class bad.Bad cannot be private, static nor final.",
        "Signal method valued() from class bad.Bad return type should be void.",
        "Slot method secret() from class bad.Bad cannot be private."))
      assertTrue(expected + " in " + errors, errors.contains(expected));
  }

  @Test
  public void compilesGenericAndArrayParametersAndThrowingConstructors() throws Exception
  {
    List<String> errors = compile("Good",
        "package good;\n" +
        "import net.sf.dalmerix.annotations.*;\n" +
        "@signalslot public class Good {\n" +
        "  public Good() throws java.io.IOException {}\n" +
        "  @signal public void listed(java.util.List<String> names, String[] words) {}\n" +
        "  @slot public void take(java.util.List<String> names, String[] words) {}\n" +
        "}\n");

    // Any error, including one from compiling the generated class, fails here and is shown in the
    // message.
    assertTrue(errors.toString(), errors.isEmpty());
  }

  private static List<String> compile(String className, final String source) throws Exception
  {
    // In-memory source. The URI must end in the public class's name plus .java, or javac reports
    // that the class belongs in a file of that name.
    JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///" + className + ".java"), JavaFileObject.Kind.SOURCE)
    {
      public CharSequence getCharContent(boolean ignoreEncodingErrors)
      {
        return source;
      }
    };
    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
    // The test classpath lets javac find the annotations, the runtime classes and the registered
    // processors. Each call gets a new temp output directory, so class files from different calls
    // never mix.
    List<String> options = Arrays.asList("-classpath", System.getProperty("java.class.path"),
                                         "-d", Files.createTempDirectory("signalslot").toString());
    // The null writer, file manager and class list give javac's defaults: extra output goes to
    // System.err. call's boolean result is ignored; the test reads only the collected diagnostics.
    ToolProvider.getSystemJavaCompiler().getTask(null, null, diagnostics, options, null, Arrays.asList(file)).call();
    List<String> errors = new ArrayList<String>();
    for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics())
      if (diagnostic.getKind() == Diagnostic.Kind.ERROR)
        errors.add(diagnostic.getMessage(null));
    return errors;
  }
}
