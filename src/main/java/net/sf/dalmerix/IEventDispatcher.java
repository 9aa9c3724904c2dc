package net.sf.dalmerix;

/**
 *  事件中心
 *
 */
public interface IEventDispatcher {
	
	
	/**
	 * 注册事件
	 * @param <T> 信号类型
	 * @param type 信号类型
	 * @return T
	 */
	@SuppressWarnings("unchecked")
	public abstract <T> T registerEvent(Class<T> type);
	
	
	/**
	 * 注销事件
	 * @param type 信号类型
	 * @param signal 信号
	 */
	public abstract <T> void unregisterEvent(Class<T> type,T signal);
	
	
	/**
	 * 注册处理函数
	 * @param type 信号类型
	 * @param handler 处理函数
	 */
	public abstract <T> void registerHandler(Class<T> type, T handler);


	/**
	 * 注销处理函数
	 * @param type 信号类型
	 * @param handler 处理函数
	 */
	public abstract <T> void unregisterHandler(Class<T> type, T handler);
	
	
	
	
	/**
	 * 触发信号
	 * @param type 信号类型
	 * @param params 参数
	 */
	abstract public <T> void emit(Class<T> type,Object[] params );

}
