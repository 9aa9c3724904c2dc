package net.sf.dalmerix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.dalmerix.annotations.signalslot;
import net.sf.dalmerix.common.GenerateRule;

/**
 * 信号槽.负责创建信号对象、获取信号槽等操作
 *
 */
class SignalSlot {
	
	/**
	 * Shared by every dispatcher; two threads racing on a miss both store the same method.
	 */
	private static Map<Class, Method> _runSlotMethodMap = Collections.synchronizedMap(new HashMap<Class, Method>());
	
	/**
	 * 获取运行槽
	 * @param type 信号类型
	 * @return 运行槽方法
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 */
	static <T> Method getSlotMethod(Class<T> type) throws SecurityException, NoSuchMethodException{
		checkClass(type);
		
		Method runSlotMethod = _runSlotMethodMap.get(type);
		if ( runSlotMethod == null ){
			// checkClass has just ensured exactly one public void method, so index 0 is the slot.
			runSlotMethod = type.getMethods()[0];//取该接口的第一个方法
			//存储运行槽
			_runSlotMethodMap.put(type, runSlotMethod);
		}
		return runSlotMethod;
	}

	 /**
     * 创建信号对象
     *
     */
	@SuppressWarnings("unchecked")
	static <T> T createSignal(Class<T> type,IEventDispatcher dispatcher){
		checkClass(type);
		
		// The generated class must sit in the interface's own package, e.g. a.b.Foo gives "a.b."
		// plus GenerateRule's name for "Foo".
		String fullName = new StringBuilder(type.getPackage().getName())
							  .append(".")
							  .append(GenerateRule.getGeneratedSignalClassName(type.getSimpleName()))
							  .toString();
		
		
		Class generatedClass;
		try {
			
			generatedClass = Class.forName(fullName);
			
			Constructor con = generatedClass.getConstructor(new Class[] { IEventDispatcher.class});
			con.setAccessible(true);
			return  (T)con.newInstance(new Object[]{dispatcher});
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * 验证类
	 * @param type
	 */
	private static <T> void checkClass(Class<T> type){
		/**判断是否为接口**/
		if (!type.isInterface())
			throw new IllegalArgumentException("Can only handle interface type.");
		
		/**判断有否SignalSlot注解**/
		signalslot ss = type.getAnnotation(signalslot.class);
		if (ss == null)
			throw new IllegalArgumentException(type.getName() + " don't have a signalslot annotation." );
		
		/**判断有否且唯一一个方法**/
		Method[] methods = type.getMethods();
		// getMethods includes inherited interface methods, so a parent's method counts toward this
		// limit.
		if (methods.length != 1)
			throw new IllegalArgumentException("Can only handle the class which has and only has one method that return by void value.");
		if (!methods[0].getReturnType().equals(void.class)){
			throw new IllegalArgumentException("Can only handle the class which has and only has one method that return by void value.");
		}
	}


}
