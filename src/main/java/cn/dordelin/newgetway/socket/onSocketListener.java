package cn.dordelin.newgetway.socket;

/**
 * Socket连接接口;
 * 
 *
 */
public interface onSocketListener {

	/**
	 * 创建Socket链接成功;
	 */
	public void onCreateLinkSuccess();
	/**
	 * 创建连接超时;
	 */
	public void onCreateLinkTimeOut();
	/**
	 * 创建Socket连接异常;
	 */
	public void onConnectException();
	/**
	 * Socket传输的数据;
	 * @param data 数据
	 */
	public void onData(byte[] data);
	/**
	 * 连接断开回调;
	 */
	public void onLinkDisconnect();
}
