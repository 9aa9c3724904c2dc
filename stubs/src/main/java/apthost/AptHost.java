/*
 * Stand-in for the apt tool, which left the JDK in Java 8 and which no served package implements.
 * It is a javac annotation processor that, in every round, finds the com.sun.mirror
 * AnnotationProcessorFactory services and runs the processor each one gives, for an
 * AnnotationProcessorEnvironment wrapping the round. Its declarations and types wrap
 * javax.lang.model through java.lang.reflect.Proxy and answer only the members this project
 * calls; any other member throws UnsupportedOperationException.
 */
package apthost;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.AnnotationProcessorFactory;
import com.sun.mirror.apt.Filer;
import com.sun.mirror.apt.Messager;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.ConstructorDeclaration;
import com.sun.mirror.declaration.InterfaceDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.PackageDeclaration;
import com.sun.mirror.declaration.ParameterDeclaration;
import com.sun.mirror.type.ClassType;
import com.sun.mirror.type.InterfaceType;
import com.sun.mirror.type.PrimitiveType;
import com.sun.mirror.type.VoidType;
import com.sun.mirror.util.DeclarationVisitor;

import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.QualifiedNameable;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes("*")
public class AptHost extends AbstractProcessor {

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment round) {
		Messager messager = proxy(Messager.class, (p, method, args) -> {
			// Only the one-argument printError is answered here, as a javac error. apt's Messager
			// also had printError with a source position, printWarning and printNotice, which
			// throw in this stub.
			if (!method.getName().equals("printError") || args.length != 1)
				throw unsupported(method);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, (String) args[0]);
			return null;
		});
		Filer filer = proxy(Filer.class, (p, method, args) -> {
			// Only createSourceFile is answered. apt's Filer also created class, text and binary
			// files, which throw in this stub.
			if (!method.getName().equals("createSourceFile"))
				throw unsupported(method);
			return new PrintWriter(processingEnv.getFiler().createSourceFile((String) args[0]).openWriter());
		});
		List<Object> types = declarations(ElementFilter.typesIn(round.getRootElements()));
		AnnotationProcessorEnvironment env = proxy(AnnotationProcessorEnvironment.class, (p, method, args) -> {
			switch (method.getName()) {
			case "getMessager": return messager;
			case "getFiler": return filer;
			case "getTypeDeclarations": return types;
			default: throw unsupported(method);
			}
		});
		for (AnnotationProcessorFactory factory : ServiceLoader.load(AnnotationProcessorFactory.class, AptHost.class.getClassLoader()))
			factory.getProcessorFor(Collections.emptySet(), env).process();
		return false;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(AptHost.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static UnsupportedOperationException unsupported(Method method) {
		return new UnsupportedOperationException(method.toString());
	}

	private static List<Object> declarations(Collection<? extends Element> elements) {
		List<Object> result = new ArrayList<Object>();
		for (Element element : elements)
			result.add(declaration(element));
		return result;
	}

	private static Object declaration(Element element) {
		Class<?> type;
		if (element.getKind().isInterface())
			type = InterfaceDeclaration.class;
		else if (element.getKind().isClass())
			type = ClassDeclaration.class;
		else switch (element.getKind()) {
			case METHOD: type = MethodDeclaration.class; break;
			case CONSTRUCTOR: type = ConstructorDeclaration.class; break;
			case PACKAGE: type = PackageDeclaration.class; break;
			// Any other kind, such as a field or an enum constant, is wrapped as a
			// ParameterDeclaration, where apt gave a declaration of that element's own kind.
			default: type = ParameterDeclaration.class; break;
		}
		return proxy(type, new Wrapper(element));
	}

	private static List<Object> types(Collection<? extends TypeMirror> mirrors) {
		List<Object> result = new ArrayList<Object>();
		for (TypeMirror mirror : mirrors)
			result.add(type(mirror));
		return result;
	}

	private static Object type(TypeMirror mirror) {
		Class<?> type = com.sun.mirror.type.TypeMirror.class;
		if (mirror.getKind().isPrimitive())
			type = PrimitiveType.class;
		else if (mirror.getKind() == TypeKind.VOID)
			type = VoidType.class;
		else if (mirror.getKind() == TypeKind.DECLARED && ((DeclaredType) mirror).asElement().getKind().isInterface())
			type = InterfaceType.class;
		else if (mirror.getKind() == TypeKind.DECLARED)
			type = ClassType.class;
		return proxy(type, new Wrapper(mirror));
	}

	/**
	 * Answers for one javax.lang.model element or type.
	 */
	private static final class Wrapper implements InvocationHandler {
		private final Object target;

		Wrapper(Object target) {
			this.target = target;
		}

		@SuppressWarnings("unchecked")
		public Object invoke(Object proxy, Method method, Object[] args) {
			switch (method.getName()) {
			case "equals":
				return args[0] != null && Proxy.isProxyClass(args[0].getClass())
						&& Proxy.getInvocationHandler(args[0]) instanceof Wrapper other && target.equals(other.target);
			case "hashCode":
				return target.hashCode();
			case "toString":
				return target.toString();
			case "getKind":
				return PrimitiveType.Kind.valueOf(((TypeMirror) target).getKind().name());
			case "getDeclaration":
				return declaration(((DeclaredType) target).asElement());
			}
			if (!(target instanceof Element element))
				throw unsupported(method);
			switch (method.getName()) {
			case "getModifiers":
				EnumSet<com.sun.mirror.declaration.Modifier> modifiers = EnumSet.noneOf(com.sun.mirror.declaration.Modifier.class);
				for (com.sun.mirror.declaration.Modifier modifier : com.sun.mirror.declaration.Modifier.values())
					if (element.getModifiers().contains(javax.lang.model.element.Modifier.valueOf(modifier.name())))
						modifiers.add(modifier);
				return modifiers;
			case "getSimpleName":
				return element.getSimpleName().toString();
			case "getQualifiedName":
				return ((QualifiedNameable) element).getQualifiedName().toString();
			case "getAnnotation":
				return element.getAnnotation((Class<? extends Annotation>) args[0]);
			case "getPackage":
				Element enclosing = element;
				while (!(enclosing instanceof PackageElement))
					enclosing = enclosing.getEnclosingElement();
				return declaration(enclosing);
			case "getMethods":
				return declarations(ElementFilter.methodsIn(element.getEnclosedElements()));
			case "getConstructors":
				return declarations(ElementFilter.constructorsIn(element.getEnclosedElements()));
			case "getSuperinterfaces":
				return types(((TypeElement) element).getInterfaces());
			case "getParameters":
				return declarations(((ExecutableElement) element).getParameters());
			case "getThrownTypes":
				return types(((ExecutableElement) element).getThrownTypes());
			case "getReturnType":
				return type(((ExecutableElement) element).getReturnType());
			case "getType":
				return type(element.asType());
			case "accept":
				// accept calls only visitInterfaceDeclaration or visitClassDeclaration. apt called
				// the visitor method for the declaration's own kind, while here, for example,
				// accept on a method throws ClassCastException.
				if (element.getKind().isInterface())
					((DeclarationVisitor) args[0]).visitInterfaceDeclaration((InterfaceDeclaration) proxy);
				else
					((DeclarationVisitor) args[0]).visitClassDeclaration((ClassDeclaration) proxy);
				return null;
			default:
				throw unsupported(method);
			}
		}
	}
}
