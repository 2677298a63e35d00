package cn.dordelin.newgetway.socket;

/**
 * Socket连接事件;
 * 
 *
 */
public class SocketConnectEvent {
	
	/**
	 * 顺利创建连接;
	 */
	public static final int SUCCESS=1;
	/**
	 * 创建连接超时;
	 */
	public static final int TIMEOUT=2;
	/**
	 * 连接异常;
	 */
	public static final int CONNECT_EXCEPTION=3;

}
