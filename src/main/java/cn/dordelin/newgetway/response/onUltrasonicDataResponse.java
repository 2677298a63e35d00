package cn.dordelin.newgetway.response;

/**
 * 超声波测距命令响应接口;
 *
 */
public interface onUltrasonicDataResponse {

	/**
	 * 超声波检测到的距离;
	 * @param distance 距离;
	 */
	public void onData(double distance);
}
