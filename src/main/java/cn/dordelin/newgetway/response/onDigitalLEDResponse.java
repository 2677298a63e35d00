package cn.dordelin.newgetway.response;

/**
 * 数码管命令响应接口;
 *
 */
public interface onDigitalLEDResponse {

	/**
	 * 数码管显示数据响应;
	 * @param data 显示的数据;
	 */
	public void onData(String data);
	/**
	 * 数码开关状态;
	 * @param isOpen 开关状态;(开:true;关:false);
	 */
	public void onLEDState(boolean isOpen);
}
