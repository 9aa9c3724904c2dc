package net.sf.dalmerix.common;

/**
 * 生成规则. Names of the classes generated for @signalslot types, shared by the processor that
 * writes them and by SignalSlot, which loads them.
 */
public class GenerateRule {

	/**
	 * Private constructor preventing creation of utility classes.
	 */
	private GenerateRule() {
	}

	/**
	 * 获取信号类名
	 * @param interfaceSimpleName simple name of a @signalslot interface
	 * @return simple name of its generated signal class, e.g. Alarm gives AlarmSignal
	 */
	public static String getGeneratedSignalClassName(String interfaceSimpleName) {
		return interfaceSimpleName + "Signal";
	}
}
