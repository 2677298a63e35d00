package cn.dordelin.newgetway.socket;

/**
 * Socket连接监听;
 * 
 *
 */
public interface onSocketLinkListener {

	/**
	 * 连接回调函数;
	 * @param event
	 * 	连接后创建连接的事件;
	 * @see SocketConnectEvent
	 * 	
	 */
	public void onConnectCallback(int event);
}
